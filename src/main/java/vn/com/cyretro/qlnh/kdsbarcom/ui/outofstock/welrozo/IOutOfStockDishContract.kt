/*
 * Declares the out-of-stock dish screen's contract. The presenter loads the run-out and available
 * lists, saves or deletes one item and filters a list, reporting every outcome through callbacks.
 * The model returns Observables for the same reads and writes and exposes the selected kitchen,
 * the kitchen list and the in-memory data store. IView adds no members of its own.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen

interface IOutOfStockDishContract {
    interface IPresenter: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * Results arrive through the callbacks rather than a return value; onError receives a
         * message string.
         */
        fun loadInventoryItemRunOut(isRefresh : Boolean, onSuccess: (List<InventoryItem>) -> Unit, onError: (String) -> Unit)

        /**
         * Same callback shape as loadInventoryItemRunOut, for items still in stock.
         */
        fun loadInventoryItemAvailableList(isRefresh : Boolean, onSuccess: (List<InventoryItem>) -> Unit, onError: (String) -> Unit)

        /**
         * The callback receives a Boolean reporting whether the save succeeded.
         */
        fun saveInventoryItemOutOfStock(callback: (Boolean) -> Unit, data: InventoryItem)

        /**
         * Takes the full InventoryItem, while the model's delete takes only an ID.
         */
        fun deleteInventoryItemOutOfStock(callback: (Boolean) -> Unit, data: InventoryItem)

        /**
         * The filtered list goes to the callback rather than being returned.
         */
        fun filterList(list: List<InventoryItem>, text: String, callback: (List<InventoryItem>) -> Unit)
    }

    interface IView: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {

    }

    interface IModel: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        /**
         * Null when no kitchen is selected.
         */
        val kitchenSelected: Kitchen?
        val kitchenList: MutableList<Kitchen>?
        val dataMemory: DataMemoryStore

        fun loadInventoryItemRunOut(): Observable<List<InventoryItem>>

        fun loadInventoryItemAvailableList(): Observable<List<InventoryItem>>

        fun saveInventoryItemOutOfStock(inventoryItemOutOfStockNetwork: InventoryItemOutOfStock): Observable<Boolean>

        /**
         * Deletion is keyed by the ID string alone, not by the full item.
         */
        fun deleteInventoryItemOutOfStockByID(ID: String): Observable<Boolean>
    }
}
