/*
 * Runs the kitchen's inventory item queries against the main database: tracked materials with unit
 * names and out-of-stock flags, dishes made from a material, and composition rows that use a given
 * child item. All three go through one private query helper that maps cursor rows to the requested
 * model class.
 */
package app.kitchen.data

import app.api.ProductType
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemMaterial

/**
 * Inventory item lookups of the kitchen. Values are bound as query parameters; a null DAL gives
 * null (or an empty list for getInventoryItemByType).
 */
class KitchenDataService(private val dal: IDAL? = App.getInstance().getMainDal()) {

    /**
     * Nguyên vật liệu đang theo dõi (để báo hàng), kèm tên đơn vị tính và cờ đã báo hết
     */
    fun getInventoryItemByType(): List<InventoryItem> {
        // The EXISTS subquery gives each material a single IsOutOfStock value however many
        // out-of-stock rows it has. The LEFT JOIN keeps materials without a unit, with a null
        // UnitName.
        return query(
            "SELECT I.*, I.Inactive AS IsInactive, U.UnitName AS UnitName," +
                    " EXISTS(SELECT 1 FROM InventoryItemOutOfStock O WHERE O.InventoryItemID = I.InventoryItemID) AS IsOutOfStock" +
                    " FROM InventoryItem I LEFT JOIN Unit U ON U.UnitID = I.UnitID" +
                    " WHERE I.InventoryItemType = ? AND I.Inactive = 0",
            arrayOf(ProductType.MATERIAL.type.toString()), InventoryItem::class.java
        ) ?: emptyList()
    }

    /**
     * Món được tạo từ nguyên vật liệu (InventoryItem.MaterialID = materialID)
     */
    fun getInventoryItemByMaterialID(materialID: String): List<InventoryItem>? {
        return query(
            "SELECT * FROM InventoryItem WHERE MaterialID = ?",
            arrayOf(materialID), InventoryItem::class.java
        )
    }

    /**
     * Các dòng thành phần có hàng hoá con là childItemID (các món dùng nguyên vật liệu này)
     */
    fun getChildInventoryItemByChildItemID(childItemID: String): List<InventoryItemMaterial>? {
        return query(
            "SELECT * FROM InventoryItemMaterial WHERE ChildItemID = ? ORDER BY SortOrder",
            arrayOf(childItemID), InventoryItemMaterial::class.java
        )
    }

    /**
     * A missing DAL returns null before any query is run.
     */
    private fun <T> query(sql: String, args: Array<String>, type: Class<T>): List<T>? {
        val db = dal ?: return null
        return db.getFromCursor(db.currentDatabase.rawQuery(sql, args), type)
    }

    companion object {
        @JvmStatic
        val instance: KitchenDataService by lazy { KitchenDataService() }
    }
}
