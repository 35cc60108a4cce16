/*
 * Connects the out-of-stock material screen's contract to the local database and the kitchen data
 * service, and returns their results as mutable lists. Reads and writes go through the
 * DLOutOfStock singleton, and item lookups by material or child item go through
 * KitchenDataService. Most suspend methods move their work onto Dispatchers.IO, the two list
 * loaders wait until their Observable is subscribed, and the other calls run on the caller's
 * thread. saveItemOutOfStockData is the only method that groups several writes into one database
 * transaction held by MSDBManager.
 */
package app.outofstock.data

import app.kitchen.data.KitchenDataService
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterial
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStockReference
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.outofstockmaterial.IOutOfStockMaterialContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Holds no state beyond the injected memory store, which dataMemory exposes unchanged.
 */
class OutOfStockMaterialModel(
    private val dataMemoryStore: DataMemoryStore
) : IOutOfStockMaterialContract.IModel {
    override val dataMemory: DataMemoryStore
        get() = dataMemoryStore

    override suspend fun isInventoryItemOutOfStock(inventoryItemID: String): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance().isOutOfStock(inventoryItemID)
        }
    }

    /**
     * The query runs only when the Observable is subscribed, on the subscriber's scheduler; if the
     * data layer returns null, RxJava 2's fromCallable emits an error instead of an item.
     */
    override fun loadInventoryItemAvailableList(): Observable<MutableList<InventoryItem>?> {
        return Observable.fromCallable { this.loadAvailableInventoryItems() }
    }

    /**
     * Uses the same deferral and null handling as the available-item loader above.
     */
    override fun loadInventoryItemOutOfStockList(): Observable<MutableList<InventoryItem>?> {
        return Observable.fromCallable { this.loadOutOfStockInventoryItems() }
    }

    /**
     * Lấy dữ liệu những món ko bán được
     */
    private fun loadOutOfStockInventoryItems(): MutableList<InventoryItem>? {
        return DLOutOfStock.getInstance().getOutOfStockInventoryItems()?.toMutableList()
    }

    /**
     * toMutableList returns a new list, so callers can edit it without changing the collection the
     * data layer returned.
     */
    private fun loadAvailableInventoryItems(): MutableList<InventoryItem>? {
        return DLOutOfStock.getInstance().getAvailableInventoryItems()?.toMutableList()
    }

    /**
     * This is neither a suspend function nor deferred, so the query runs on the calling thread; a
     * null materialId is passed through unchanged.
     */
    override fun getAllInventoryAvailableFromMaterialID(materialId: String?): MutableList<InventoryItem>? {
        return DLOutOfStock.getInstance().getAvailableMaterials(materialId)?.toMutableList()
    }

    override suspend fun saveInventoryItemOutOfStock(inventoryItemOutOfStockList: MutableList<InventoryItemOutOfStock>): Boolean {
        return withContext(Dispatchers.IO) {
            // Passes true here, while the combined save below passes false for the same call
            // because it already holds its own transaction.
            return@withContext DLOutOfStock.getInstance().saveInventoryItemsOutOfStockWithTransaction(true, inventoryItemOutOfStockList)
        }
    }

    /**
     * Writes the material, then its references, then the affected items, all in one transaction;
     * each step runs only if the one before returned true, and an empty list is skipped and leaves
     * success unchanged. For example, with no references and two items, the reference write is
     * skipped and the result comes from the item write.
     */
    override fun saveItemOutOfStockData(
        material: InventoryItemMaterialOutOfStock,
        materialItemOutOfStockRefList: MutableList<InventoryItemMaterialOutOfStockReference>,
        itemOutOfStockSaveList: MutableList<InventoryItemOutOfStock>
    ): Boolean {
        var success = false
        try {
            MSDBManager.getInstance().database.beginTransaction()
            success = DLOutOfStock.getInstance().saveMaterialOutOfStock(material)
            if (success) {
                if (!materialItemOutOfStockRefList.isEmpty()) {
                    success =
                        DLOutOfStock.getInstance().saveMaterialReferencesWithTransaction(false, materialItemOutOfStockRefList)
                }
                if (success && !itemOutOfStockSaveList.isEmpty()) {
                    success = DLOutOfStock.getInstance().saveInventoryItemsOutOfStockWithTransaction(false, itemOutOfStockSaveList)
                }
            }
            // The transaction is marked successful only when every attempted write returned true;
            // otherwise it ends without that mark.
            if (success) {
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }
        } catch (e: java.lang.Exception) {
            success = false
            SystemUtils.logE(e)
        } finally {
            // Runs on every path, including after an exception, so each beginTransaction is paired
            // with one end call.
            MSDBManager.getInstance().endTransactionAndNotify()
        }
        return success
    }

    /**
     * Does not switch to Dispatchers.IO, so the write runs on the caller's dispatcher.
     */
    override suspend fun deleteInventoryItemOutOfStockByOutOfStockList(
        inventoryItemBySellOutList: MutableList<InventoryItemOutOfStock>
    ): Boolean {
        return DLOutOfStock.getInstance()
            .saveInventoryItemsOutOfStock(inventoryItemBySellOutList)
    }

    /**
     * Also runs on the caller's dispatcher and passes the list to saveMaterialReferences.
     */
    override suspend fun deleteInventoryItemMaterialOutOfStockByOutOfStockList(
        inventoryItemMaterialBySellOutList: MutableList<InventoryItemMaterialOutOfStockReference>
    ): Boolean {
        return DLOutOfStock.getInstance()
            .saveMaterialReferences(inventoryItemMaterialBySellOutList)
    }

    /**
     * Overloaded with the single-material version below; Kotlin chooses between them by argument
     * type.
     */
    override suspend fun saveInventoryItemMaterialOutOfStock(inventoryItemMaterialOutOfStocksData: MutableList<InventoryItemMaterialOutOfStock>): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .saveMaterialsOutOfStock(inventoryItemMaterialOutOfStocksData)
        }
    }

    override suspend fun saveInventoryItemMaterialRefOutOfStock(inventoryItemMaterialOutOfStockRefList: MutableList<InventoryItemMaterialOutOfStockReference>): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .saveMaterialReferencesWithTransaction(true, inventoryItemMaterialOutOfStockRefList)
        }
    }

    override suspend fun saveInventoryItemMaterialOutOfStock(materialOutOfStockData: InventoryItemMaterialOutOfStock): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .saveMaterialOutOfStock(materialOutOfStockData)
        }
    }

    /**
     * The result type is non-null, so the data layer's list is copied without a null check.
     */
    override suspend fun getInventoryItemMaterialOutOfStockRefListByMaterialID(inventoryItemMaterialID: String): MutableList<InventoryItemMaterialOutOfStockReference> {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getOutOfStockMaterialReferencesByMaterial(inventoryItemMaterialID).toMutableList()
        }
    }

    override suspend fun getInventoryItemMaterialOutOfStockRefListByInventoryID(inventoryItemID: String): MutableList<InventoryItemMaterialOutOfStockReference> {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getOutOfStockMaterialReferences(inventoryItemID).toMutableList()
        }
    }

    /**
     * The return type is nullable, but the value comes from a non-null toMutableList call, so a
     * list is returned whenever the call completes.
     */
    override suspend fun getInventoryItemOutOfStockList(inventoryFromMaterialID: String): MutableList<InventoryItemOutOfStock>? {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getOutOfStockItems(inventoryFromMaterialID).toMutableList()
        }
    }

    override suspend fun getInventoryItemMaterialOutOfStockList(inventoryItemID: String): MutableList<InventoryItemMaterialOutOfStock> {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getOutOfStockMaterials(inventoryItemID).toMutableList()
        }
    }

    /**
     * Lookups by material and by child item use KitchenDataService instead of DLOutOfStock; a null
     * result stays null.
     */
    override suspend fun getInventoryItemByMaterialID(materialID: String): MutableList<InventoryItem>? {
        return withContext(Dispatchers.IO) {
            return@withContext KitchenDataService.instance
                .getInventoryItemByMaterialID(materialID)?.toMutableList()
        }
    }

    override suspend fun getChildInventoryItemByChildItemID(childItemID: String): MutableList<InventoryItemMaterial>? {
        return withContext(Dispatchers.IO) {
            return@withContext KitchenDataService.instance
                .getChildInventoryItemByChildItemID(childItemID)?.toMutableList()
        }
    }
}
