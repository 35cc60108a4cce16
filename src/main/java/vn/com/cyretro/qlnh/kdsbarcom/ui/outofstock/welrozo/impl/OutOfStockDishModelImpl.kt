/*
 * Every property getter decodes JSON from MISACache again on each access, so callers see the
 * latest cached selection and pay for a parse each time. The four data calls delegate to private
 * companion helpers that hold no state, and the returned Observables run those helpers only when
 * subscribed. No scheduler is set here, so the subscriber decides which thread the database work
 * runs on.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.impl

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.IOutOfStockDishContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

/**
 * Loads the kitchen data cached by sync and reads and writes out-of-stock dishes through
 * DLOutOfStock; database work is wrapped in deferred Observables.
 */
class OutOfStockDishModelImpl(override val dataMemory: DataMemoryStore) :
    IOutOfStockDishContract.IModel {

    /**
     * Returns null when no branch is cached, no kitchen map is cached, or the map has no entry for
     * the selected branch's ID.
     */
    override val kitchenList: MutableList<Kitchen>? get() {
        // With no cached branch, the lookup on the last line uses a null key.
        val branch = MISACache.getDefault().getString("Cache_Sync_Branch_Selected")
            ?.let { GsonHelper.getInstance().fromJson(it, Branch::class.java) }
        // Gson returns null for a null JSON string, which the safe call below handles.
        val kitchenByBranchMap = GsonHelper.getInstance()
            .fromJson<Map<String, MutableList<Kitchen>>>(
                MISACache.getDefault().getString("Cache_Sync_Branch_Map_Kitchen"),
                object : TypeToken<Map<String, MutableList<Kitchen>>>() {}.type
            )
        return kitchenByBranchMap?.get(branch?.branchID)
    }

    /**
     * Returns null when no kitchen selection has been cached.
     */
    override val kitchenSelected: Kitchen? get() {
        val kitchenString =
            MISACache.getDefault().getString("Cache_Sync_Kitchen_Selected")
        var kitchenSelected: Kitchen? = null
        if (kitchenString != null) {
            kitchenSelected = GsonHelper.getInstance().fromJson(kitchenString, Kitchen::class.java)
        }
        return kitchenSelected
    }

    /**
     * Plain functions over the DLOutOfStock singleton that keep each Observable lambda to one
     * call.
     */
    companion object {
        private fun queryAvailableInventoryItems(): List<InventoryItem> {
            // The not-null assertion turns a null result from the data layer into a
            // NullPointerException, which fromCallable passes to onError.
            return DLOutOfStock.getInstance().getInStockInventoryItems()!!
        }

        private fun queryRunOutInventoryItems(): List<InventoryItem> {
            return DLOutOfStock.getInstance().getAllOutOfStockInventoryItems()!!
        }

        /**
         * Wraps the single item in a one-element list because the data layer saves only lists; the
         * onlyInsert flag is always passed as true here.
         */
        private fun saveOutOfStockItem(inventoryItemOutOfStock: InventoryItemOutOfStock): Boolean {
            val onlyInsert = true
            val itemList: MutableList<InventoryItemOutOfStock> = mutableListOf(inventoryItemOutOfStock)
            return DLOutOfStock.getInstance().saveInventoryItemsOutOfStockWithTransaction(onlyInsert, itemList)
        }

        private fun deleteInventoryItemOutOfStock(inventoryItemID: String): Boolean {
            // Returns the data layer's Boolean unchanged.
            return DLOutOfStock.getInstance().deleteByInventoryItemID(inventoryItemID)
        }

    }

    /**
     * fromCallable defers the query until subscription and reruns it for each subscriber; a thrown
     * exception reaches onError instead of the caller.
     */
    override fun loadInventoryItemAvailableList(): Observable<List<InventoryItem>> {
        return Observable.fromCallable {
            queryAvailableInventoryItems()
        }
    }

    /**
     * Uses the same deferral as the available list, so the query reruns for each subscription.
     */
    override fun loadInventoryItemRunOut(): Observable<List<InventoryItem>> {
        return Observable.fromCallable {
            queryRunOutInventoryItems()
        }
    }

    /**
     * Nothing is written until the returned Observable is subscribed.
     */
    override fun saveInventoryItemOutOfStock(inventoryItemOutOfStock: InventoryItemOutOfStock): Observable<Boolean> {
        return Observable.fromCallable { saveOutOfStockItem(inventoryItemOutOfStock) }
    }

    /**
     * The argument is the inventory item ID passed on to deleteByInventoryItemID.
     */
    override fun deleteInventoryItemOutOfStockByID(inventoryItemID: String): Observable<Boolean> {
        return Observable.fromCallable { deleteInventoryItemOutOfStock(inventoryItemID) }
    }
}
