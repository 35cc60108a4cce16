/*
 * Record of one item under an addition, keyed by its own annotated ID, linking an addition to an
 * inventory item with a price, use count and sort order.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class InventoryItemDetailAdditionBase {
    @field:IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemDetailAdditionID: String? = null
    var InventoryItemAdditionID: String? = null
    var InventoryItemID: String? = null
    var InventoryItemNameForKitchen: String? = null
    var Price = 0.0
    var UsedCount = 0
    var Description: String? = null
    var SortOrder = 0
}
