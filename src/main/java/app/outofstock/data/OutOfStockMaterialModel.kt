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
 * Model for the out-of-stock material screen. Reads and writes go through DLOutOfStock, and
 * inventory-by-material lookups go through KitchenDataService.
 */
class OutOfStockMaterialModel(
    private val dataMemoryStore: DataMemoryStore
) : IOutOfStockMaterialContract.IModel {
    override fun getDataMemory(): DataMemoryStore {
        return dataMemoryStore
    }

    override suspend fun isInventoryItemOutOfStock(inventoryItemID: String): Boolean {
        // Moves the database read off the caller's thread.
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance().isInventoryItemOutOfStock(inventoryItemID)
        }
    }

    override fun loadInventoryItemAvailableList(): Observable<List<InventoryItem>> {
        // The callable runs only on subscription, on the subscriber's scheduler. In RxJava 2, a
        // null result from the callable reaches the subscriber as a NullPointerException through
        // onError.
        return Observable.fromCallable { this.loadAvailableInventoryItems() }
    }

    override fun loadInventoryItemOutOfStockList(): Observable<List<InventoryItem>> {
        return Observable.fromCallable { this.loadOutOfStockInventoryItems() }
    }

    /**
     * Lấy dữ liệu những món ko bán được
     */
    private fun loadOutOfStockInventoryItems(): List<InventoryItem>? {
        return DLOutOfStock.getInstance().getOutOfStockInventoryItems()
    }

    private fun loadAvailableInventoryItems(): List<InventoryItem>? {
        return DLOutOfStock.getInstance().getAvailableInventoryItems()
    }

    /**
     * Not a suspend function, so the query runs on the calling thread. A null materialId is passed
     * on as is.
     */
    override fun getAllInventoryAvailableFromMaterialID(materialId: String?): List<InventoryItem>? {
        return DLOutOfStock.getInstance().getAllInventoryAvailableFromMaterialID(materialId)
    }

    override suspend fun saveInventoryItemOutOfStock(inventoryItemOutOfStockList: List<InventoryItemOutOfStock?>): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance().saveInventoryItemOutOfStockList(true, inventoryItemOutOfStockList)
        }
    }

    /**
     * Saves a material's out-of-stock record, then its reference rows and item rows, all inside
     * one database transaction.
     */
    override fun saveItemOutOfStockData(
        material: InventoryItemMaterialOutOfStock,
        materialItemOutOfStockRefList: List<InventoryItemMaterialOutOfStockReference?>,
        itemOutOfStockSaveList: List<InventoryItemOutOfStock?>
    ): Boolean {
        // Stays false if beginTransaction or the material save throws.
        var success = false
        try {
            // The finally block always ends this transaction, even when a save throws, so every
            // begin is paired with an end.
            MSDBManager.getInstance().database.beginTransaction()
            success = DLOutOfStock.getInstance().saveInventoryItemMaterialOutOfStock(material)
            if (success) {
                // An empty list skips its save, so success keeps the value from the previous step.
                if (!materialItemOutOfStockRefList.isEmpty()) {
                    success =
                        DLOutOfStock.getInstance().saveInventoryItemMaterialRefOutOfStockList(false, materialItemOutOfStockRefList)
                }
                if (!itemOutOfStockSaveList.isEmpty()) {
                    success = DLOutOfStock.getInstance().saveInventoryItemOutOfStockList(false, itemOutOfStockSaveList)
                }
            }
            // The transaction is marked successful only when success is still true at this point.
            // Thrown exceptions jump past this line and are logged, not rethrown.
            if (success) {
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }
        } catch (e: java.lang.Exception) {
            SystemUtils.logE(e)
        } finally {
            // This also sends the change notification, so listeners hear about it once, after the
            // transaction ends.
            MSDBManager.getInstance().endTransactionAndNotify()
        }
        return success
    }

    override suspend fun deleteInventoryItemOutOfStockByOutOfStockList(
        inventoryItemBySellOutList: List<InventoryItemOutOfStock?>
    ): Boolean {
        // Unlike the save and get methods, this does not switch to Dispatchers.IO, so it runs on
        // the caller's dispatcher.
        return DLOutOfStock.getInstance()
            .deleteInventoryItemOutOfStockByOutOfStockList(inventoryItemBySellOutList)
    }

    override suspend fun deleteInventoryItemMaterialOutOfStockByOutOfStockList(
        inventoryItemMaterialBySellOutList: List<InventoryItemMaterialOutOfStockReference?>
    ): Boolean {
        // Like the item delete above, this runs on the caller's dispatcher.
        return DLOutOfStock.getInstance()
            .deleteInventoryItemMaterialOutOfStockByOutOfStockList(inventoryItemMaterialBySellOutList)
    }

    override suspend fun saveInventoryItemMaterialOutOfStock(inventoryItemMaterialOutOfStocksData: List<InventoryItemMaterialOutOfStock?>): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .saveInventoryItemMaterialOutOfStockList(inventoryItemMaterialOutOfStocksData)
        }
    }

    override suspend fun saveInventoryItemMaterialRefOutOfStock(inventoryItemMaterialOutOfStockRefList: List<InventoryItemMaterialOutOfStockReference?>): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .saveInventoryItemMaterialRefOutOfStockList(true, inventoryItemMaterialOutOfStockRefList)
        }
    }

    override suspend fun saveInventoryItemMaterialOutOfStock(materialOutOfStockData: InventoryItemMaterialOutOfStock): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .saveInventoryItemMaterialOutOfStock(materialOutOfStockData)
        }
    }

    override suspend fun getInventoryItemMaterialOutOfStockRefListByMaterialID(inventoryItemMaterialID: String): List<InventoryItemMaterialOutOfStockReference?>? {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getInventoryItemMaterialOutOfStockRefListByMaterialID(inventoryItemMaterialID)
        }
    }

    override suspend fun getInventoryItemMaterialOutOfStockRefListByInventoryID(inventoryItemID: String): List<InventoryItemMaterialOutOfStockReference?>? {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getInventoryItemMaterialOutOfStockRefListByInventoryID(inventoryItemID)
        }
    }

    override suspend fun getInventoryItemOutOfStockList(inventoryFromMaterialID: String): List<InventoryItemOutOfStock?>? {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getInventoryItemOutOfStockList(inventoryFromMaterialID)
        }
    }

    override suspend fun getInventoryItemMaterialOutOfStockList(inventoryItemID: String): List<InventoryItemMaterialOutOfStock?>? {
        return withContext(Dispatchers.IO) {
            return@withContext DLOutOfStock.getInstance()
                .getInventoryItemMaterialOutOfStockList(inventoryItemID)
        }
    }

    override suspend fun getInventoryItemByMaterialID(materialID: String): List<InventoryItem?>? {
        return withContext(Dispatchers.IO) {
            return@withContext KitchenDataService.instance
                .getInventoryItemByMaterialID(materialID)
        }
    }

    override suspend fun getChildInventoryItemByChildItemID(childItemID: String): List<InventoryItemMaterial>? {
        return withContext(Dispatchers.IO) {
            return@withContext KitchenDataService.instance
                .getChildInventoryItemByChildItemID(childItemID)
        }
    }
}
