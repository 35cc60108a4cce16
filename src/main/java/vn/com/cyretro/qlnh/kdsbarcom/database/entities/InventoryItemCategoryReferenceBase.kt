/*
 * Join row linking an inventory item to an item category, keyed by its own ID through the
 * primary-key annotation.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class InventoryItemCategoryReferenceBase {
    @field:IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemCategoryReferenceID: String? = null
    var InventoryItemCategoryID: String? = null
    var InventoryItemID: String? = null
}
