/*
 * Supplies the inventory item list as an Observable that fetches from KitchenDataService.instance
 * only when subscribed. Because of this, the fetch runs on the subscriber's scheduler, such as io.
 */
package app.inventory.list

import app.kitchen.data.KitchenDataService
import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.inventoryitemlist.IInventoryItemListContract

class InventoryItemRepository : IInventoryItemListContract.IModel {

    override fun getInventoryItemList(): Observable<List<InventoryItem>> {
        return Observable.fromCallable({ fetchInventoryItems() })
    }

    companion object {

        fun fetchInventoryItems(): List<InventoryItem> {
            return KitchenDataService.instance.getInventoryItemByType()
        }
    }
}
