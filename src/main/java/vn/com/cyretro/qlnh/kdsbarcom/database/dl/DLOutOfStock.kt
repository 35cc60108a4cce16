/*
 * Reads and writes the out-of-stock state of inventory items and of their materials for the
 * kitchen display. Reads call stored procedures through the shared data access layer `dal` and map
 * the rows to model classes. Writes copy each model into its matching database entity and send it
 * to that entity's DAO singleton: insert, update or delete, chosen by the entity's `EditMode`. The
 * batch save methods wrap these single-row writes in a transaction from `MSDBManager`. They stop
 * at the first row that fails, so later rows are never attempted.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import app.api.EditMode
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.InventoryItemMaterialOutOfStockDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.InventoryItemMaterialOutOfStockReferenceDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.InventoryItemOutOfStockDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemMaterialOutOfStockBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemMaterialOutOfStockReferenceBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemOutOfStockBase
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterialOutOfStockReference
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as IOTracker
import vn.com.cyretro.qlnh.kdsbarcom.util.copyFrom

/**
 * `dal` defaults to the application's main data access layer, which is looked up once when the
 * instance is built. Every read uses `dal?.`, so a null `dal` makes the nullable readers return
 * null and the list readers return an empty list.
 */
class DLOutOfStock(private val dal: IDAL? = App.getInstance().getMainDal()) {
    companion object {
        /**
         * The instance is built on the first call to `getInstance` and reused on every later call.
         */
        private var instance: DLOutOfStock? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLOutOfStock {
            if (instance == null) {
                instance = DLOutOfStock()
            }
            return instance as DLOutOfStock
        }

    }

    /**
     * Runs the procedure with an empty parameter list and maps each row to `InventoryItem`.
     * Returns null only when `dal` is null; otherwise the result is whatever `excuteDataTable`
     * gives back.
     */
    fun getAllOutOfStockInventoryItems(): List<InventoryItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetAllInventoryOutOfStockAllKitChen",
            emptyList<String>(),
            InventoryItem::class.java
        )
    }


    fun getInStockInventoryItems(): List<InventoryItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetAllInventoryNotOutOfStockAllKitChen",
            null,
            InventoryItem::class.java
        )
    }

    /**
     * Hàm thực hiện lấy tất cả inventory item ở từng gian hàng ko hết
     */

    fun getAvailableInventoryItems(): List<InventoryItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetInventoryItemMaterialAvaiable",
            null,
            InventoryItem::class.java
        )
    }

    /**
     * Hàm thực hiện lấy tất cả inventory item ở tất cả các gian hang hết
     */

    fun getOutOfStockInventoryItems(): List<InventoryItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetInventoryItemMaterialOutOfStock",
            null,
            InventoryItem::class.java
        )
    }

    /**
     * Hàm thực hiện lấy tất cả inventory item ở gian hàng hiện tại còn
     */

    fun getAvailableMaterials(branchID: String?): List<InventoryItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetInventoryItemMaterialAvaiable",
            emptyList<String>(),
            InventoryItem::class.java
        )
    }


    /**
     * Lấy guyên liệu cho về hết từ bangors nguyên liệu ảo
     */

    fun getOutOfStockMaterialReferences(strInventoryItemIDList: String)
            : List<InventoryItemMaterialOutOfStockReference> {
        // `strInventoryItemIDList` is passed as one single procedure parameter, so a list of IDs
        // must already be joined into that one string.
        val dataList: List<InventoryItemMaterialOutOfStockReference>? =
            dal?.excuteDataTable(
                "dbo.Proc_GetInventoryItemMaterialOutOfStockRefByInventoryItemID",
                listOf(strInventoryItemIDList),
                InventoryItemMaterialOutOfStockReference::class.java
            )

        // A null result (no `dal`) and an empty result both come back as `emptyList()`, so callers
        // never receive null from this method. The same pattern is used in the list readers below.
        if (dataList != null && dataList.isNotEmpty()) {
            return dataList
        }

        return emptyList()
    }


    /**
     * Lấy nguyên liệu hết từ bảng nguệ liệu hết
     */

    fun getOutOfStockMaterials(strInventoryItemIDList: String): List<InventoryItemMaterialOutOfStock> {
        val dataList: List<InventoryItemMaterialOutOfStock>? =
            dal?.excuteDataTable(
                "dbo.Proc_GetInventoryItemMaterialOutOfStockByInventoryID",
                listOf(strInventoryItemIDList),
                InventoryItemMaterialOutOfStock::class.java
            )

        if (dataList != null && dataList.isNotEmpty()) {
            return dataList
        }

        return emptyList()
    }


    /**
     * Same lookup as `getOutOfStockMaterialReferences`, but it is keyed by material IDs instead of
     * inventory item IDs. It also calls a different procedure.
     */
    fun getOutOfStockMaterialReferencesByMaterial(strMaterialIDList: String)
            : List<InventoryItemMaterialOutOfStockReference> {
        val dataList: List<InventoryItemMaterialOutOfStockReference>? =
            dal?.excuteDataTable(
                "dbo.Proc_GetInventoryItemMaterialOutOfStockByMaterialID",
                listOf(strMaterialIDList),
                InventoryItemMaterialOutOfStockReference::class.java
            )

        if (dataList != null && dataList.isNotEmpty()) {
            return dataList
        }

        return emptyList()
    }


    /**
     * Sends `branchID` and `startTime` as two parameters, in that order, so they match the
     * procedure's parameter order.
     */
    fun getOutOfStockMaterialReferencesForReset(
        branchID: String,
        startTime: String
    ): List<InventoryItemMaterialOutOfStockReference> {
        val dataList: List<InventoryItemMaterialOutOfStockReference>? =
            dal?.excuteDataTable(
                "dbo.Proc_GetInventoryItemMaterialOutOfStockRefListForReset",
                listOf(
                    branchID,
                    startTime
                ),
                InventoryItemMaterialOutOfStockReference::class.java
            )

        if (dataList != null && dataList.isNotEmpty()) {
            return dataList
        }

        return emptyList()
    }

    /**
     * lấy inventoryItemOutOfStock
     */

    fun getOutOfStockItems(strInventoryItemIDList: String): List<InventoryItemOutOfStock> {
        val dataList: List<InventoryItemOutOfStock>? =
            dal?.excuteDataTable(
                "dbo.Proc_GetInventoryItemOutOfStockByInventoryID",
                listOf(strInventoryItemIDList),
                InventoryItemOutOfStock::class.java
            )

        if (dataList != null && dataList.isNotEmpty()) {
            return dataList
        }

        return emptyList()
    }


    /**
     * Uses the same procedure as `getOutOfStockItems` but keeps only the first row. With no `dal`
     * or no matching row, it returns null.
     */
    fun getOutOfStockItem(inventoryItemID: String?): InventoryItemOutOfStock? {
        var outOfStock: InventoryItemOutOfStock? = null

        val dataList = dal?.excuteDataTable(
            "dbo.Proc_GetInventoryItemOutOfStockByInventoryID",
            listOf(inventoryItemID),
            InventoryItemOutOfStock::class.java
        )

        if (dataList != null) {
            // If the procedure returns several rows, only the first one is used and the rest are
            // ignored.
            outOfStock = dataList.firstOrNull()
        }

        return outOfStock
    }


    /*****************************************************************
     * Hàm kiểm tra nguyên liệu có hết hay ko
     */
    fun isOutOfStock(inventoryItemID: String?): Boolean {
        // An item counts as out of stock exactly when an out-of-stock row exists for it. The row's
        // contents are not checked.
        return getOutOfStockItem(inventoryItemID) != null
    }


    /*****************************************************************
     * Xóa văn bản hết khỏi danh sách món
     */
    fun deleteByInventoryItemID(inventoryItemID: String): Boolean {
        var result = false

        try {

            // Loads the stored row first, so the delete receives an entity that is filled in from
            // the database. When no row exists, no delete runs and `result` stays false.
            val outOfStockItem = getOutOfStockItem(inventoryItemID)

            if (outOfStockItem != null) {
                val outOfStockItemDB =
                    InventoryItemOutOfStockBase()

                // `copyFrom` moves the model's values into the entity type that
                // `InventoryItemOutOfStockDB` accepts.
                outOfStockItemDB.copyFrom(outOfStockItem)

                MSDBManager.getInstance().database.beginTransaction()

                result = InventoryItemOutOfStockDB.getInstance().delete(outOfStockItemDB)

            }
            MSDBManager.getInstance().database.setTransactionSuccessful()
        } catch (ex: Exception) {
            IOTracker.w(ex)
        } finally {
            // Runs on every path, including when `delete` throws. The transaction is therefore
            // always ended and listeners are notified.
            MSDBManager.getInstance().endTransactionAndNotify()
        }


        return result
    }

    /**
     * A thin pass-through to `persistInventoryItemOutOfStock`. The batch method
     * `saveInventoryItemsOutOfStock` uses this entry point.
     */
    fun saveInventoryItemOutOfStock(inventoryItemOutOfStock: InventoryItemOutOfStock)
            : Boolean {
        return persistInventoryItemOutOfStock(inventoryItemOutOfStock)
    }


    /**
     * Lưu chi tiết món hết
     */

    fun persistInventoryItemOutOfStock(
        inventoryItemOutOfStock: InventoryItemOutOfStock
    )
            : Boolean {
        val inventoryItemOutOfStockDB =
            InventoryItemOutOfStockBase()

        inventoryItemOutOfStockDB.copyFrom(inventoryItemOutOfStock)


        // The operation is chosen from the `EditMode` copied from the model. For example, a model
        // whose `EditMode` equals `EditMode.EDIT.value` is sent to `update`.
        return when (inventoryItemOutOfStockDB.EditMode) {
            EditMode.ADD.value -> {
                InventoryItemOutOfStockDB.getInstance().insert(inventoryItemOutOfStockDB)
            }
            EditMode.EDIT.value -> {
                InventoryItemOutOfStockDB.getInstance().update(inventoryItemOutOfStockDB)
            }
            EditMode.DELETE.value -> {
                InventoryItemOutOfStockDB.getInstance().delete(inventoryItemOutOfStockDB)
            }
            else -> {
                // Any other `EditMode` value writes nothing and reports failure.
                false
            }
        }
    }


    /**
     * Saves the whole list inside one transaction. If one row fails, the method returns false and
     * `setTransactionSuccessful` is skipped.
     */
    fun saveInventoryItemsOutOfStock(inventoryItemOutOfStockList: List<InventoryItemOutOfStock>)
            : Boolean {
        var result = false

        try {
            // An empty list opens no transaction and returns false, because `result` keeps its
            // starting value.
            if (inventoryItemOutOfStockList.isNotEmpty()) {

                MSDBManager.getInstance().database.beginTransaction()

                inventoryItemOutOfStockList.forEach {
                    result = saveInventoryItemOutOfStock(it)

                    // The `return` leaves the whole method, because `forEach` is inlined, and the
                    // `finally` block still runs. Example: with three rows where the second fails,
                    // the first row is written, the third is never attempted, and the transaction
                    // ends without being marked successful.
                    if (!result) {
                        return false
                    }
                }
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }

        } catch (ex: Exception) {
            IOTracker.w(ex)
            result = false

        } finally {
            MSDBManager.getInstance().endTransactionAndNotify()
        }




        // On a full pass this holds the result of the last row, which is true, since any earlier
        // false would already have returned.
        return result
    }

    /**
     * Save tất cả các item hết; khi alreadyDoTransaction = true thì hàm tự mở và đóng transaction
     */


    fun saveInventoryItemsOutOfStockWithTransaction(
        alreadyDoTransaction: Boolean,
        inventoryItemOutOfStockList: List<InventoryItemOutOfStock>
    )
            : Boolean {
        var result = false

        try {

            // When the flag is false, the rows are written inside whatever transaction the caller
            // already holds. The caller then stays responsible for marking that transaction
            // successful and ending it.
            if (alreadyDoTransaction) {
                MSDBManager.getInstance().database.beginTransaction()
            }

            inventoryItemOutOfStockList.forEach {
                result = persistInventoryItemOutOfStock(it)

                if (!result) {
                    return false
                }
            }

            if (alreadyDoTransaction) {
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }
            // Reached only when every row succeeded, so an empty list also returns true here.
            return true

        } catch (ex: Exception) {
            IOTracker.w(ex)
            result = false
        } finally {
            // The transaction is ended only when this method opened it, so an outer transaction
            // owned by the caller is left open.
            if (alreadyDoTransaction) {
                MSDBManager.getInstance().endTransactionAndNotify()
            }
        }


        return result
    }


    /**
     * Works like `saveInventoryItemsOutOfStock`, but for material reference rows: one transaction
     * for the batch, an early false on the first failed row, and false for an empty list.
     */
    fun saveMaterialReferences(inventoryItemOutOfStockList: List<InventoryItemMaterialOutOfStockReference>)
            : Boolean {
        var result = false

        try {

            if (inventoryItemOutOfStockList.isNotEmpty()) {

                MSDBManager.getInstance().database.beginTransaction()

                inventoryItemOutOfStockList.forEach {
                    result = saveMaterialReference(it)

                    if (!result) {
                        return false
                    }
                }
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }

        } catch (ex: Exception) {
            IOTracker.w(ex)
            result = false

        } finally {
            MSDBManager.getInstance().endTransactionAndNotify()
        }


        return result
    }


    fun saveMaterialReference(inventoryItemOutOfStock: InventoryItemMaterialOutOfStockReference)
            : Boolean {
        return persistMaterialReference(inventoryItemOutOfStock)
    }


    /**
     * lưu danh sách item thay đổi trạng thái hết/ko hết
     */
    fun saveMaterialsOutOfStock(inventoryItemOutOfStockList: List<InventoryItemMaterialOutOfStock>)
            : Boolean {
        var result = false

        try {

            // Unlike the other batch savers, this always opens a transaction, even for an empty
            // list, which then returns true.
            MSDBManager.getInstance().database.beginTransaction()

            inventoryItemOutOfStockList.forEach {
                result = saveMaterialOutOfStock(it)

                if (!result) {
                    return false
                }
            }
            MSDBManager.getInstance().database.setTransactionSuccessful()
            // Returning here skips the final `return result`. That line is reached only after an
            // exception, when `result` is false.
            return true

        } catch (ex: Exception) {
            IOTracker.w(ex)
            result = false

        } finally {
            MSDBManager.getInstance().endTransactionAndNotify()
        }


        return result
    }

    /**
     * Copies the model into `InventoryItemMaterialOutOfStockBase` and dispatches on `EditMode`
     * exactly as `persistInventoryItemOutOfStock` does. An unknown mode returns false and writes
     * nothing.
     */
    fun saveMaterialOutOfStock(inventoryItemOutOfStock: InventoryItemMaterialOutOfStock)
            : Boolean {
        val inventoryItemOutOfStockDB =
            InventoryItemMaterialOutOfStockBase()

        inventoryItemOutOfStockDB.copyFrom(inventoryItemOutOfStock)


        return when (inventoryItemOutOfStockDB.EditMode) {
            EditMode.ADD.value -> {
                InventoryItemMaterialOutOfStockDB.getInstance()
                    .insert(inventoryItemOutOfStockDB)
            }
            EditMode.EDIT.value -> {
                InventoryItemMaterialOutOfStockDB.getInstance()
                    .update(inventoryItemOutOfStockDB)
            }
            EditMode.DELETE.value -> {
                InventoryItemMaterialOutOfStockDB.getInstance()
                    .delete(inventoryItemOutOfStockDB)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Same `EditMode` dispatch, applied to material reference rows through
     * `InventoryItemMaterialOutOfStockReferenceDB`.
     */
    fun persistMaterialReference(inventoryItemOutOfStock: InventoryItemMaterialOutOfStockReference)
            : Boolean {
        val inventoryItemOutOfStockDB = InventoryItemMaterialOutOfStockReferenceBase()

        inventoryItemOutOfStockDB.copyFrom(inventoryItemOutOfStock)


        return when (inventoryItemOutOfStockDB.EditMode) {
            EditMode.ADD.value -> {
                InventoryItemMaterialOutOfStockReferenceDB.getInstance()
                    .insert(inventoryItemOutOfStockDB)
            }
            EditMode.EDIT.value -> {
                InventoryItemMaterialOutOfStockReferenceDB.getInstance()
                    .update(inventoryItemOutOfStockDB)
            }
            EditMode.DELETE.value -> {
                InventoryItemMaterialOutOfStockReferenceDB.getInstance()
                    .delete(inventoryItemOutOfStockDB)
            }
            else -> {
                false
            }
        }
    }


    /**
     * The flag works as in `saveInventoryItemsOutOfStockWithTransaction`. When it is true, this
     * method opens, marks and ends its own transaction. When it is false, it relies on the
     * caller's transaction.
     */
    fun saveMaterialReferencesWithTransaction(
        alreadyDoTransaction: Boolean,
        inventoryItemOutOfStockList: List<InventoryItemMaterialOutOfStockReference>
    )
            : Boolean {
        var result = false

        try {

            if (alreadyDoTransaction) {
                MSDBManager.getInstance().database.beginTransaction()
            }

            inventoryItemOutOfStockList.forEach {
                result = persistMaterialReference(it)

                if (!result) {
                    return false
                }
            }

            if (alreadyDoTransaction) {
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }
            // Every row succeeded, or the list was empty, so the method reports success.
            return true

        } catch (ex: Exception) {
            IOTracker.w(ex)
            result = false
        } finally {
            if (alreadyDoTransaction) {
                MSDBManager.getInstance().endTransactionAndNotify()
            }
        }


        return result
    }


}
