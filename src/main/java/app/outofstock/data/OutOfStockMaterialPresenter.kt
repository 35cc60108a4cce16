/*
 * Marks a material out of stock or undoes that, and loads and filters item lists for the view.
 * Marking builds one material record, one reference for each child item linking it to the
 * material, an out-of-stock record for each child not yet out of stock, and one for a
 * dish-by-material parent, then saves them all in one model call. Undoing deletes the material
 * record and its references, then removes out-of-stock records only for items that no material
 * still references. Each builder stamps the user, branch and kitchen from the model's dataMemory
 * and marks the record for adding.
 */
package app.outofstock.data

import app.api.EditMode
import app.api.ProductType
import app.ui.base.BasePresenter
import app.util.ListUtils
import app.util.removeDiacritics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterial
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStockReference
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.getIDForCreateInventoryItemOutOfStockObject
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.outofstockmaterial.IOutOfStockMaterialContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.util.Date

/**
 * Out-of-stock changes run in coroutines started with launch, while list loading and filtering run
 * as Rx chains kept in disposables.
 */
class OutOfStockMaterialPresenter(model: OutOfStockMaterialModel?) :
    BasePresenter<IOutOfStockMaterialContract.IView, IOutOfStockMaterialContract.IModel>(model),
    IOutOfStockMaterialContract.IPresenter {

    /**
     * Undoes a material's out-of-stock state in two phases and reports one Boolean through result.
     * Phase one deletes the material record and, if that succeeds, a dish-by-material parent's
     * out-of-stock records. Phase two deletes the references and then the out-of-stock records of
     * items left unreferenced. The reported value comes from the last phase that ran, so the
     * outcome of the parent deletion never reaches the caller.
     */
    override fun deleteInventoryItemOutOfStock(
        result: (Boolean) -> Unit,
        inventoryItem: InventoryItem
    ) {
        launch(Dispatchers.Main) {
            var isSuccess = false
            val inventoryItemId = ListUtils.nullToEmpty(inventoryItem.inventoryItemID)
            //Delete out of stock material
            val materialOutOfStockList =
                model?.getInventoryItemMaterialOutOfStockList(inventoryItemId)
            // Only the first stored record is flagged for deletion, and isSuccess stays false when
            // there is none.
            if (!materialOutOfStockList.isNullOrEmpty()) {
                materialOutOfStockList.firstOrNull()?.let { item ->
                    item.editMode = EditMode.DELETE.value
                    // A null model counts as failure, as does any save result other than true.
                    isSuccess = model?.saveInventoryItemMaterialOutOfStock(item) == true

                    if (isSuccess) {
                        //if parent item is dish by material, delete it
                        val parentItem =
                            model?.getInventoryItemByMaterialID(inventoryItemId)?.firstOrNull()
                        // The parent's records are removed only after the material record was
                        // saved as deleted, and the Boolean returned here is discarded.
                        if (parentItem != null && parentItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                            deleteOutOfStockItems(ListUtils.nullToEmpty(parentItem.inventoryItemID))
                        }
                    }
                }
            }

            //Delete Out Of Stock Material Reference
            val matReferenceList =
                model?.getInventoryItemMaterialOutOfStockRefListByMaterialID(inventoryItemId)
            // With no references, the caller gets the phase-one outcome, for example false when
            // the material had no stored record.
            if (matReferenceList.isNullOrEmpty()) {
                result(isSuccess)
            } else {
                // Every reference is flagged DELETE before the batch call, which receives the
                // whole list at once.
                matReferenceList.forEach { item -> item.editMode = EditMode.DELETE.value }
                isSuccess =
                    model?.deleteInventoryItemMaterialOutOfStockByOutOfStockList(matReferenceList) == true
                //Delete Out Of Stock
                if (isSuccess) {
                    // Several references can point at one item, so distinctBy keeps the first
                    // reference for each inventoryItemID and each item is checked only once.
                    val distinctList = matReferenceList.distinctBy { it.inventoryItemID }
                    if (distinctList.isNotEmpty()) {
                        // This runs after the references were deleted, so an item passes the
                        // filter only if no other material still references it. Example: items A
                        // and B are referenced here, and B is also referenced by another material,
                        // so only A goes on to deletion.
                        var outOfStockItemList = filterNewReferences(distinctList)
                        // The IDs are joined with joinToString's default ", " separator into the
                        // single string that deleteOutOfStockItems expects. An empty filtered list
                        // gives an empty string, which returns true.
                        isSuccess =
                            deleteOutOfStockItems(
                                outOfStockItemList.joinToString(
                                    transform = {
                                        ListUtils.nullToEmpty(
                                            it.inventoryItemID
                                        )
                                    }
                                ))
                    }

                }
                result(isSuccess)
            }

        }

    }

    /**
     * Keeps the references whose inventoryItemID has no reference left in storage, querying the
     * model once for each element in list order. With a null model every lookup is null, so all
     * items are kept.
     */
    suspend fun filterNewReferences(list: List<InventoryItemMaterialOutOfStockReference>): List<InventoryItemMaterialOutOfStockReference> {
        val outOfStockReference = arrayListOf<InventoryItemMaterialOutOfStockReference>()
        list.forEach { item ->
            val outOfStockRef =
                model?.getInventoryItemMaterialOutOfStockRefListByInventoryID(ListUtils.nullToEmpty(item.inventoryItemID))
            if (outOfStockRef?.firstOrNull() == null) {
                outOfStockReference.add(item)
            }
        }
        return outOfStockReference
    }

    /**
     * Takes IDs already joined into one string and passes it whole to the model query. Returns
     * true for an empty string or a null model. Otherwise it flags each returned record DELETE and
     * returns whether the batch delete reported true.
     */
    suspend fun deleteOutOfStockItems(inventoryIDList: String): Boolean {
        if (inventoryIDList.isNotEmpty()) {
            val list = model?.getInventoryItemOutOfStockList(inventoryIDList) ?: return true
            list.forEach { itemOutOfStock ->
                itemOutOfStock.editMode = EditMode.DELETE.value
            }
            return model?.deleteInventoryItemOutOfStockByOutOfStockList(list) == true
        } else {
            return true
        }
    }

    /**
     * Matches names by substring, ignoring case and diacritics, by lowering and stripping both the
     * name and the filter. An empty filter keeps every item with a non-null name, and items with a
     * null name never match. Errors are ignored, and no result is delivered once the view is gone.
     */
    override fun filterList(
        inputList: MutableList<InventoryItem>,
        filter: String,
        result: (MutableList<InventoryItem?>) -> Unit
    ) {
        disposables.add(
            Observable.fromIterable(inputList)
                .subscribeOn(Schedulers.io())
                .filter { item ->
                    item.inventoryItemName?.toLowerCase()?.removeDiacritics()
                        ?.contains(ListUtils.nullToEmpty(filter.toLowerCase().removeDiacritics())) == true
                }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (view != null) {
                        // The cast hands the Rx list to the callback as the nullable-element list
                        // type it expects.
                        result(it as MutableList<InventoryItem?>)
                    }
                }, {
                })
        )
    }

    /**
     * Fetches on the io scheduler and calls back on the main thread, only while a view is
     * attached. If the model or its request is null, neither callback fires. A missing error
     * message reaches error as "".
     */
    override fun loadInventoryItemAvailableList(
        result: (MutableList<InventoryItem?>) -> Unit,
        error: (String?) -> Unit
    ) {
        model?.loadInventoryItemAvailableList()?.let { req ->
            disposables.add(
                req.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (view != null) {
                            result(it as MutableList<InventoryItem?>)
                        }
                    }, {
                        if (view != null) {
                            error(it.message ?: "")
                        }
                    })
            )
        }
    }

    /**
     * Follows the same flow as loadInventoryItemAvailableList, using the model's out-of-stock
     * request instead.
     */
    override fun loadInventoryItemOutOfStockList(
        result: (MutableList<InventoryItem?>) -> Unit,
        error: (String?) -> Unit
    ) {
        model?.loadInventoryItemOutOfStockList()?.let { req ->
            disposables.add(
                req.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (view != null) {
                            result(it as MutableList<InventoryItem?>)
                        }
                    }, {
                        if (view != null) {
                            error(it.message ?: "")
                        }
                    })
            )
        }
    }

    /**
     * Marks a material out of stock and reports through result whether saveItemOutOfStockData
     * returned true. A null model reports false.
     */
    override fun addInventoryItemOutOfStock(
        result: (Boolean) -> Unit,
        inventoryItem: InventoryItem
    ) {
        launch(Dispatchers.Main) {
            //Add out of stock item
            val inventoryItemID = ListUtils.nullToEmpty(inventoryItem.inventoryItemID)
            // These are the child items of the material, and each becomes a reference whose
            // materialID is this item's ID.
            val allChildLeafListById =
                model?.getChildInventoryItemByChildItemID(inventoryItemID)
            val inventoryItemOutOfStockList = ArrayList<InventoryItemOutOfStock>()
            val inventoryItemMaterialOutOfStockReferenceList =
                ArrayList<InventoryItemMaterialOutOfStockReference>()
            allChildLeafListById?.map { material ->
                inventoryItemMaterialOutOfStockReferenceList.add(
                    buildReference(
                        inventoryItemID,
                        material
                    )
                )
            }

            // Each reference's item is checked against stored state, so an item that is already
            // out of stock gets no new record here.
            inventoryItemMaterialOutOfStockReferenceList.forEach { inventoryItemMaterial ->
                val checkIsInventoryItemOutOfStock =
                    model?.isInventoryItemOutOfStock(ListUtils.nullToEmpty(inventoryItemMaterial.inventoryItemID))
                        ?: false
                //if material is not out of stock
                if (!checkIsInventoryItemOutOfStock) {
                    //add to list of out of stock
                    inventoryItemOutOfStockList.add(
                        buildItemOutOfStock(inventoryItemMaterial)
                    )
                }
            }

            val materialOutOfStock = buildMaterialOutOfStock(inventoryItem)
            //Parent item sold by material is out of stock too
            val parentInventoryItem =
                model?.getInventoryItemByMaterialID(inventoryItemID)?.firstOrNull()
            if (parentInventoryItem != null && parentInventoryItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                // Inserting at index 0 puts the parent first in the list passed to the save.
                inventoryItemOutOfStockList.add(0, buildItemOutOfStockFromItem(parentInventoryItem))
            }

            //Add Out of stock inventory item based on given material
            val isSuccess = model?.saveItemOutOfStockData(
                materialOutOfStock,
                inventoryItemMaterialOutOfStockReferenceList,
                inventoryItemOutOfStockList
            ) ?: false

            result(isSuccess)
        }

    }


    /*
        Build InventoryItemMaterialOutOfStock
     */
    fun buildMaterialOutOfStock(inventoryItem: InventoryItem): InventoryItemMaterialOutOfStock {
        // The four builders stamp their records the same way. A null model leaves the branch and
        // kitchen null and the user name empty.
        val outOfStockItem = InventoryItemMaterialOutOfStock()
        val userInfo = model?.dataMemory?.userInfo
        val kitchenSelected = model?.dataMemory?.kitchenSelected
        val branchSelected = model?.dataMemory?.branchSelected
        outOfStockItem.createdBy = ListUtils.nullToEmpty(userInfo?.fullName)
        // Created and modified dates come from two separate Date() calls, so they can differ
        // slightly.
        outOfStockItem.createdDate = Date()
        // Each built record gets a fresh UUID, so building twice gives two distinct records.
        outOfStockItem.inventoryItemMaterialOutOfStockID = SystemUtils.generateUuid()
        outOfStockItem.modifiedDate = Date()
        outOfStockItem.modifiedBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockItem.branchID = branchSelected?.branchID
        // materialID points to the item being marked, which is what deleteInventoryItemOutOfStock
        // later queries by.
        outOfStockItem.materialID = inventoryItem.inventoryItemID
        outOfStockItem.kitchenID = kitchenSelected?.kitchenID
        outOfStockItem.editMode = EditMode.ADD.value
        return outOfStockItem
    }

    /*
        Build InventoryItemOutOfStock
     */
    fun buildItemOutOfStock(material: InventoryItemMaterialOutOfStockReference): InventoryItemOutOfStock {
        val outOfStockItem = InventoryItemOutOfStock()
        val userInfo = model?.dataMemory?.userInfo
        val kitchenSelected = model?.dataMemory?.kitchenSelected
        val branchSelected = model?.dataMemory?.branchSelected
        outOfStockItem.createdBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockItem.createdDate = Date()
        outOfStockItem.inventoryItemOutOfStockID = SystemUtils.generateUuid()
        outOfStockItem.modifiedDate = Date()
        outOfStockItem.modifiedBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockItem.branchID = branchSelected?.branchID
        // The out-of-stock record targets the child item named in the reference, not the material.
        outOfStockItem.inventoryItemID = material.inventoryItemID

        outOfStockItem.kitchenID = kitchenSelected?.kitchenID
        outOfStockItem.editMode = EditMode.ADD.value
        return outOfStockItem
    }

    /**
     * Does the same as buildItemOutOfStock but is keyed by an InventoryItem, which
     * addInventoryItemOutOfStock uses for the dish-by-material parent.
     */
    fun buildItemOutOfStockFromItem(item: InventoryItem): InventoryItemOutOfStock {
        val outOfStockItem = InventoryItemOutOfStock()

        val userInfo = model?.dataMemory?.userInfo
        val kitchenSelected = model?.dataMemory?.kitchenSelected
        val branchSelected = model?.dataMemory?.branchSelected
        outOfStockItem.createdBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockItem.createdDate = Date()
        outOfStockItem.inventoryItemOutOfStockID = SystemUtils.generateUuid()
        outOfStockItem.modifiedDate = Date()
        outOfStockItem.modifiedBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockItem.branchID = branchSelected?.branchID
        outOfStockItem.inventoryItemID = item.inventoryItemID

        outOfStockItem.kitchenID = kitchenSelected?.kitchenID
        outOfStockItem.editMode = EditMode.ADD.value
        return outOfStockItem
    }

    /*
        Build InventoryItemMaterialOutOfStockReference
     */
    fun buildReference(
        inventoryItemID: String,
        material: InventoryItemMaterial
    ): InventoryItemMaterialOutOfStockReference {
        val outOfStockReferenceItem = InventoryItemMaterialOutOfStockReference()
        val userInfo = model?.dataMemory?.userInfo
        val kitchenSelected = model?.dataMemory?.kitchenSelected
        val branchSelected = model?.dataMemory?.branchSelected

        outOfStockReferenceItem.createdBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockReferenceItem.createdDate = Date()
        outOfStockReferenceItem.inventoryItemMaterialOutOfStockReferenceID =
            SystemUtils.generateUuid()
        // materialID is the item being marked out of stock, while inventoryItemID is the child ID
        // that getIDForCreateInventoryItemOutOfStockObject returns. The delete path looks
        // references up by this materialID.
        outOfStockReferenceItem.materialID = inventoryItemID

        outOfStockReferenceItem.modifiedDate = Date()
        outOfStockReferenceItem.modifiedBy = ListUtils.nullToEmpty(userInfo?.fullName)
        outOfStockReferenceItem.branchID = branchSelected?.branchID
        outOfStockReferenceItem.inventoryItemID = material.getIDForCreateInventoryItemOutOfStockObject()

        outOfStockReferenceItem.kitchenID = kitchenSelected?.kitchenID
        outOfStockReferenceItem.editMode = EditMode.ADD.value
        return outOfStockReferenceItem
    }

}
