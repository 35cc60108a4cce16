/*
 * Mutable record of one material line for an item; IDs stay nullable while the flag, price,
 * quantity and sort order start at false or zero.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class InventoryItemMaterialBase {
    var AcceptExchange: Boolean = false
    var ChildItemID: String? = null
    var InventoryItemID: String? = null
    /**
     * This is the only field in the class flagged isPrimaryKey = true.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemMaterialID: String? = null
    var Price: Double = 0.0
    var Quantity: Double = 0.0
    var SortOrder: Int = 0
    var UnitID: String? = null
}
