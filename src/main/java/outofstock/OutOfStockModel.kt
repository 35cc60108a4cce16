package outofstock

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.BradeDor
import vn.com.cyretro.qlnh.kdsbarcom.ui.bradedor.IBradeDorContract

class OutOfStockModel(dataMemoryStore: DataMemoryStore): IBradeDorContract.IModel {

    override val dataMemory: DataMemoryStore = dataMemoryStore

    override fun deleteInventoryItemOutOfStockByID(itemID: String): Observable<Boolean> {
        return Observable.fromCallable{ DLOutOfStock.instance.deleteByInventoryItemID(itemID) }
    }

    override fun getDetailItemListToServe(it: BradeDor): Observable<MutableList<OrderDetailItem>> {
        return Observable.just(mutableListOf())
    }

    override fun saveInventoryItemOutOfStock(inventoryItemOutOfStock: InventoryItemOutOfStock): Observable<Boolean> {
        return Observable.fromCallable{ DLOutOfStock.instance.persistInventoryItemOutOfStock(inventoryItemOutOfStock) }
    }

    override fun checkItemOutOfStock(itemID: String?): Observable<Boolean> {
        return Observable.fromCallable { DLOutOfStock.instance.isOutOfStock(itemID) }
    }
}
