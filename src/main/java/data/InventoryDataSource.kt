/*
 * Reads a single inventory item by ID from the main database through IDAL.
 */
package data

import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem

/**
 * Inventory item lookups from the local database. The ID is bound as a query parameter; a null
 * DAL or no such item gives null.
 */
class InventoryDataSource(private val dal: IDAL? = App.getInstance().getMainDal()) {

    fun getInventoryItem(inventoryItemID: String): InventoryItem? {
        // With no DAL available, the method returns null at once and runs no query.
        val db = dal ?: return null
        // Maps every matching row to InventoryItem and keeps only the first; an empty result also
        // gives null.
        return db.getFromCursor(db.currentDatabase.rawQuery("SELECT * FROM InventoryItem WHERE InventoryItemID = ?",
            arrayOf(inventoryItemID)), InventoryItem::class.java)?.firstOrNull()
    }

    /**
     * The shared instance is built on first access and keeps the main DAL it got at that moment.
     */
    companion object {
        @JvmStatic
        val instance: InventoryDataSource by lazy { InventoryDataSource() }
    }
}
