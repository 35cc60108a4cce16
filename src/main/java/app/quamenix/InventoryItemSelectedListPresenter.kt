/*
 * Keeps the list of chosen inventory items and turns it into one purchase request. Adding an item
 * wraps it, records it at once, and loads its unit conversions on an IO thread. On the main thread
 * the view then gets the wrapper with the sale unit chosen, or with a single unit built from the
 * item's own unit when the list is empty or loading fails. Saving builds one master and one detail
 * per item, nests them as JSON strings, posts them through the model, and clears the selection
 * only on a successful response.
 */
package app.quamenix

import android.text.TextUtils
import app.api.EditMode
import app.core.AppController
import app.ui.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.builder.CompareToBuilder
import ui.inventoryitem.InventoryItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostData
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostDataParam
import vn.com.cyretro.qlnh.kdsbarcom.model.PURequest
import vn.com.cyretro.qlnh.kdsbarcom.model.PURequestDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno.IInventoryItemSelectedListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.util.ArrayList
import java.util.Date

class InventoryItemSelectedListPresenter(model: IInventoryItemSelectedListContract.IModel) :
    BasePresenter<IInventoryItemSelectedListContract.IView, IInventoryItemSelectedListContract.IModel>(model),
    IInventoryItemSelectedListContract.IPresenter {
    /**
     * Order of addition becomes each detail's sortOrder on save; the same wrapper objects go to
     * the view, so units loaded later show up here too.
     */
    val selectedItems: MutableList<InventoryItemWrapper> = ArrayList<InventoryItemWrapper>()

    /**
     * Runs only after a successful save: empties the list and tells the view to clear and show its
     * empty state.
     */
    private fun clearSelection() {
        selectedItems.clear()
        view?.clearUI()
        view?.onEmpty()
    }

    /**
     * Fallback used when no conversions come back: a fresh conversion with a generated id copies
     * the item's base unit, so the view always has exactly one unit to show and select.
     */
    fun addItemWithDefaultUnit(selectedItem: InventoryItemWrapper) {
        val unitConverts = ArrayList<InventoryItemUnitConvert>()
        val defaultUnit = InventoryItemUnitConvert()
        defaultUnit.inventoryItemUnitConvertID = SystemUtils.generateUuid()
        defaultUnit.unitID = selectedItem.inventoryItem.unitID
        defaultUnit.unitName = selectedItem.inventoryItem.unitName
        unitConverts.add(defaultUnit)
        selectedItem.selectedUnit = defaultUnit
        selectedItem.unitConverts = unitConverts
        view?.addInventoryItemSelected(selectedItem)
    }

    override fun addInventoryItemSelected(item: InventoryItem) {
        val selectedItem = InventoryItemWrapper(item)
        val itemId = item.inventoryItemID
        var single: Observable<List<InventoryItemUnitConvert>>? = null
        if (itemId != null) {
            single = model?.getInventoryItemUnitConvertList(itemId)
        }
        // The lookup runs only when the item has an id and the model returns an observable.
        if (single != null) {
            val disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                            val unitConverts = list.toMutableList()
                            // A sale unit, if present, must sit at index 0 before it is picked as
                            // the default below.
                            if (!unitConverts.isNullOrEmpty()) {
                                // Sort unit convert list: Put SaleUnit to 0 index
                                unitConverts.sortWith { unitConvert, unitConvert1 ->
                                    CompareToBuilder()
                                        .append(unitConvert1.isSaleUnit, unitConvert.isSaleUnit)
                                        .toComparison()
                                }
                                // Sorting swaps the comparison order so true comes before false,
                                // e.g. sale flags [false, true, false] become [true, false,
                                // false]; sortWith is stable, so the other units keep their
                                // returned order.
                                selectedItem.selectedUnit = unitConverts[0]
                                selectedItem.unitConverts = unitConverts
                                view?.addInventoryItemSelected(selectedItem)
                            } else {
                                // An empty result and a failed lookup, handled in the error
                                // callback, both end here.
                                addItemWithDefaultUnit(selectedItem)
                            }
                        }
                ) { throwable -> addItemWithDefaultUnit(selectedItem) }
            // Tracked with the presenter's other subscriptions in disposables.
            disposables.add(disposable)
        }
        // Added before the units arrive, so a save in the meantime sees selectedUnit as null and
        // the detail falls back to the item's own unit.
        selectedItems.add(selectedItem)
    }

    /**
     * Removes only the first wrapper whose id matches; TextUtils.equals treats two nulls as equal,
     * and no match leaves the list unchanged. The view is not notified here.
     */
    override fun removeInventoryItemSelected(itemId: String) {
        var selectedItem: InventoryItemWrapper
        for (i in selectedItems.indices) {
            selectedItem = selectedItems[i]
            if (TextUtils.equals(
                    selectedItem.inventoryItem.inventoryItemID,
                    itemId
                )
            ) {
                selectedItems.removeAt(i)
                // Stopping right after removeAt avoids reading indices that shifted down.
                break
            }
        }
    }

    override fun saveData() {
        // Nothing is sent and the view gets no callback when nothing is selected.
        if (selectedItems.isEmpty()) {
            return
        }
        val param = PUPostDataParam()
        val postData = PUPostData()

        // Build Master data
        val dataStore: DataMemoryStore = AppController.getInstance().dataStore
        val master = PURequest()
        val masters: MutableList<PURequest> = ArrayList()
        master.refID = SystemUtils.generateUuid()
        // A missing branch or user leaves these fields null instead of failing.
        master.branchID = dataStore.branchSelected?.branchID
        master.employeeID = dataStore.userInfo?.employeeID
        master.employeeName = dataStore.userInfo?.fullName
        master.journalMemo = ""
        master.editMode = EditMode.ADD.value
        masters.add(master)

        // Build Detail data
        var selectedItem: InventoryItemWrapper
        var detail: PURequestDetail
        val details: MutableList<PURequestDetail> = ArrayList()
        // Starts at 1, so three selected items get sort orders 1, 2 and 3.
        var sortOrder = 1
        for (i in selectedItems.indices) {
            selectedItem = selectedItems[i]
            detail = PURequestDetail()
            detail.refDetailID = SystemUtils.generateUuid()
            detail.refID = master.refID
            detail.inventoryItemID = selectedItem.inventoryItem.inventoryItemID
            detail.inventoryItemName = selectedItem.inventoryItem.inventoryItemName
            detail.unitID = selectedItem.selectedUnit?.unitID ?: selectedItem.inventoryItem.unitID
            detail.unitName = selectedItem.selectedUnit?.unitName ?: selectedItem.inventoryItem.unitName
            // The selected quantity fills both the needed and the requested quantity.
            detail.quantityNeed = selectedItem.quantity
            detail.quantity = selectedItem.quantity
            detail.sortOrder = sortOrder
            detail.editMode = EditMode.ADD.value
            detail.createdDate = Date()
            details.add(detail)
            sortOrder++
        }
        // Master and detail lists become JSON strings first; the holder is then serialized again
        // below, so the posted JSON carries string fields that themselves contain JSON arrays.
        val masterData: String = GsonHelper.getInstance().toJson(masters, MutableList::class.java)
        postData.master = masterData
        val detailData: String = GsonHelper.getInstance().toJson(details, MutableList::class.java)
        postData.detail = detailData

        val postDataStr: String = GsonHelper.getInstance().toJson(postData, PUPostData::class.java)
        param.postData = postDataStr
        // If the model returns null, nothing is sent and no loading indicator is shown.
        val single = model?.saveInventoryItemNotify(param)
        if (single != null) {
            // Shown only once a request exists; both callbacks hide it again.
            view?.showLoading()
            val disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                            view?.hideLoading()
                            if (response.isSuccess) {
                                view?.onSaveInventoryItemNotifySuccess()
                                // Clearing happens only on success; on failure the selection stays
                                // so the same items can be saved again.
                                clearSelection()
                            } else {
                                view?.onSaveInventoryItemNotifyFail()
                            }
                        }) { throwable ->
                    view?.hideLoading()
                    view?.onSaveInventoryItemNotifyFail()
                }
            disposables.add(disposable)
        }
    }
}
