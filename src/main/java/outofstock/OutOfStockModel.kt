/*
 * Adapts the out-of-stock store to the contract's model interface. Each store operation wraps one
 * DLOutOfStock call in Observable.fromCallable, so the database work waits until subscription and
 * runs on whatever scheduler the subscriber picks. The model also hands back the DataMemoryStore
 * it was built with, which callers read for session data.
 */
package outofstock

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.bradedor.ITotalInventoryItemDetailContract

class OutOfStockModel(dataMemoryStore: DataMemoryStore): ITotalInventoryItemDetailContract.IModel {

    private val dataMemory: DataMemoryStore = dataMemoryStore

    override fun getDataMemory(): DataMemoryStore = dataMemory

    override fun deleteInventoryItemOutOfStockByID(itemID: String): Observable<Boolean?> {
        return Observable.fromCallable{ DLOutOfStock.getInstance().deleteByInventoryItemID(itemID) }
    }

    override fun getDetailItemListToServe(it: TotalInventoryItemDetail): Observable<List<OrderDetailItem>> {
        return Observable.just(mutableListOf())
    }

    override fun saveInventoryItemOutOfStock(inventoryItemOutOfStock: InventoryItemOutOfStock): Observable<Boolean?> {
        return Observable.fromCallable{ DLOutOfStock.getInstance().persistInventoryItemOutOfStock(inventoryItemOutOfStock) }
    }

    /**
     * Inside fromCallable, an exception or a null result reaches the subscriber as an error, not a
     * value.
     */
    override fun checkItemOutOfStock(itemID: String?): Observable<Boolean?> {
        return Observable.fromCallable { DLOutOfStock.getInstance().isOutOfStock(itemID) }
    }
}
