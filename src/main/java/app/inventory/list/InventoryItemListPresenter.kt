/*
 * Loads inventory items from the model on an io thread. It sorts them with out-of-stock items
 * first and then by name, and passes them to the view on the main thread. A load error makes the
 * view show empty data instead. Search filtering also runs off the main thread and returns its
 * matches through a callback. Every subscription is added to the inherited disposables.
 */
package app.inventory.list

import app.ui.base.BasePresenter
import app.util.nullToEmpty
import app.util.removeDiacritics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.builder.CompareToBuilder
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.inventoryitemlist.IInventoryItemListContract

class InventoryItemListPresenter(model: IInventoryItemListContract.IModel) :
    BasePresenter<IInventoryItemListContract.IView, IInventoryItemListContract.IModel>(model),
    IInventoryItemListContract.IPresenter {

    override fun onLoadInventoryItemList() {
        model?.getInventoryItemList()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.also { observable ->
                disposables.add(
                    observable.subscribe(
                        { response ->
                            sortInventoryItem(response)

                            // The response was already sorted in place, so the view receives the
                            // ordered list.
                            view?.apply {
                                setInventoryItemList(response)
                            }
                        },
                        { view?.onEmptyData() })
                )
            }
    }

    /**
     * Both the name and the key are lowercased and stripped of diacritics before the substring
     * test. An item with a null name never matches.
     */
    override fun filterItem(inputList: List<InventoryItem>, keySearch: String, result: kotlin.Function1<List<InventoryItem>, Unit>) {
        disposables.add(
            Observable.fromIterable(inputList)
                .subscribeOn(Schedulers.io())
                .filter { item ->
                    item.inventoryItemName?.toLowerCase()?.removeDiacritics()
                        ?.contains(keySearch.toLowerCase().removeDiacritics().nullToEmpty())
                        ?: false
                }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list ->
                        if (view != null) {
                            // The callback runs only while a view is attached.
                            result(list)
                        }
                    },
                    {
                        // A filter error goes to IgnoreErrorAction, whose invoke does nothing, so
                        // the result callback is not called.
                        IgnoreErrorAction(
                            it
                        )
                    }
                )
        )
    }

    /**
     * The cast requires the list to be mutable at runtime. The list is sorted in place, so the
     * caller's list changes.
     */
    override fun sortInventoryItem(inputList: List<InventoryItem>) {
        (inputList as MutableList<InventoryItem>).sortWith(Comparator { a, b -> compareByStockAndName(a, b) })
    }

    object IgnoreErrorAction : kotlin.Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
        }
    }

    companion object {

        private fun compareByStockAndName(a: InventoryItem, b: InventoryItem): Int {
            // The stock flags are passed as b then a, so true sorts before false, and names then
            // sort ascending, with CompareToBuilder putting a null name first. Example:
            // out-of-stock "Tea" comes before in-stock "Apple".
            return CompareToBuilder().append(b.isOutOfStock, a.isOutOfStock)
                .append(a.inventoryItemName, b.inventoryItemName).toComparison()
        }
    }
}
