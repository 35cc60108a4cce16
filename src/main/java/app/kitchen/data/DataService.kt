/*
 * Reads an inventory item's unit conversions from the main database, each with its unit's name and
 * in SortOrder, through one lazily created shared instance.
 */
package app.kitchen.data

import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert

/**
 * Reads of the master data tables. Values are bound as query parameters.
 */
class DataService(private val dal: IDAL? = App.getInstance().getMainDal()) {

    /**
     * Danh sách đơn vị chuyển đổi của một mặt hàng, kèm tên đơn vị; rỗng khi không có DAL
     */
    fun getUnitConvertList(inventoryItemID: String): List<InventoryItemUnitConvert> {
        val db = dal ?: return emptyList()
        val cursor = db.currentDatabase.rawQuery(
            "SELECT C.*, U.UnitName AS UnitName FROM InventoryItemUnitConvert C" +
                    " LEFT JOIN Unit U ON U.UnitID = C.UnitID WHERE C.InventoryItemID = ? ORDER BY C.SortOrder",
            arrayOf(inventoryItemID)
        )
        // A null mapping result becomes an empty list, so callers never receive null.
        return db.getFromCursor(cursor, InventoryItemUnitConvert::class.java) ?: emptyList()
    }

    companion object {
        /**
         * Built on the first getInstance call, taking the main DAL from the App at that moment.
         */
        private val shared: DataService by lazy { DataService() }

        @JvmStatic
        fun getInstance(): DataService = shared
    }
}
