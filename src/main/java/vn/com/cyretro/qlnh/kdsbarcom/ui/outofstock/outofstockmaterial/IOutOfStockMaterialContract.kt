/*
 * Declares the MVP contract for the screen that marks inventory items and their materials out of
 * stock. The view talks to the presenter, and the presenter draws on the model. The presenter
 * reports results and errors through lambdas rather than return values. The model exposes the two
 * list loads as RxJava Observables and most lookups and saves as suspend functions, which must be
 * called from a coroutine.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.outofstockmaterial

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterial
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStockReference
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock

interface IOutOfStockMaterialContract {
    /**
     * IView adds no members of its own, so the view side is whatever the base IView declares.
     */
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * The list arrives through onResultLoad with nullable elements. A failure arrives as a
         * possibly null message through onHandleError instead of a thrown exception.
         */
        fun loadInventoryItemAvailableList(onResultLoad :(MutableList<InventoryItem?>) -> Unit, onHandleError : (String?) -> Unit)
        fun loadInventoryItemOutOfStockList(onResultLoad : (MutableList<InventoryItem?>) -> Unit, onHandleError : (String?) -> Unit)
        /**
         * Takes a list of non-null items but delivers nullable items through onFilterSuccess. The
         * result is only passed to the callback, never returned.
         */
        fun filterList(list: MutableList<InventoryItem>, keyWord : String, onFilterSuccess : (MutableList<InventoryItem?>) -> Unit)
        /**
         * Success or failure is reported as a Boolean through the callback, which comes before the
         * item in the parameter list.
         */
        fun addInventoryItemOutOfStock(onHandleInventoryItemOutOfStockSuccess: (Boolean) -> Unit,
                                       inventoryItem: InventoryItem)
        fun deleteInventoryItemOutOfStock(
            onHandleInventoryItemOutOfStockSuccess: (Boolean) -> Unit,
            inventoryItem: InventoryItem)
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        /**
         * Store held by the model and visible to anything holding an IModel.
         */
        val dataMemory: DataMemoryStore
        /**
         * The Observable emits a possibly null list, so subscribers must handle null as well as an
         * empty list.
         */
        fun loadInventoryItemAvailableList(): Observable<MutableList<InventoryItem>?>
        fun loadInventoryItemOutOfStockList(): Observable<MutableList<InventoryItem>?>
        suspend fun getChildInventoryItemByChildItemID(inventoryItemID: String): MutableList<InventoryItemMaterial>?
        fun getAllInventoryAvailableFromMaterialID(materialID: String?): MutableList<InventoryItem>?
        suspend fun saveInventoryItemMaterialOutOfStock(materialOutOfStockList: MutableList<InventoryItemMaterialOutOfStock>): Boolean
        /**
         * Single-record overload of the list save above. Both report success as a Boolean.
         */
        suspend fun saveInventoryItemMaterialOutOfStock(materialOutOfStock: InventoryItemMaterialOutOfStock): Boolean
        /**
         * Deletes by passing the very records to remove, not their IDs.
         */
        suspend fun deleteInventoryItemMaterialOutOfStockByOutOfStockList(list: MutableList<InventoryItemMaterialOutOfStockReference>): Boolean
        suspend fun saveInventoryItemMaterialRefOutOfStock(refList : MutableList<InventoryItemMaterialOutOfStockReference>) : Boolean
        suspend fun saveInventoryItemOutOfStock(inventoryItemOutOfStockList: MutableList<InventoryItemOutOfStock>) : Boolean
        suspend fun deleteInventoryItemOutOfStockByOutOfStockList(inventoryItemOutOfStockList: MutableList<InventoryItemOutOfStock>) : Boolean
        suspend fun isInventoryItemOutOfStock(inventoryItemID: String): Boolean
        suspend fun getInventoryItemOutOfStockList(inventoryItemID: String): MutableList<InventoryItemOutOfStock>?
        suspend fun getInventoryItemByMaterialID(materialID: String): MutableList<InventoryItem>?
        fun saveItemOutOfStockData(
            itemMaterialOutOfStock: InventoryItemMaterialOutOfStock,
            refList : MutableList<InventoryItemMaterialOutOfStockReference>,
            outOfStockList: MutableList<InventoryItemOutOfStock>): Boolean
        /**
         * These three lookups return non-null lists, unlike the nullable results of the lookups
         * above.
         */
        suspend fun getInventoryItemMaterialOutOfStockList(inventoryItemID: String): MutableList<InventoryItemMaterialOutOfStock>
        suspend fun getInventoryItemMaterialOutOfStockRefListByInventoryID(inventoryItemID: String): MutableList<InventoryItemMaterialOutOfStockReference>
        suspend fun getInventoryItemMaterialOutOfStockRefListByMaterialID(materialID: String): MutableList<InventoryItemMaterialOutOfStockReference>

    }

}
