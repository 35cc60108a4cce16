/*
 * Mutable record of an inventory item per kitchen and branch, with only a creation date, an
 * edit-mode integer and annotated key and reference IDs.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class InventoryItemOutOfStockBase {
    var BranchID: String? = null
    var CreatedDate: Date? = null
    @IEditMode
    var EditMode: Int = 0
    /**
     * Here the item ID itself is the field flagged isRefID = true.
     */
    @IRefIDAnnotation(isRefID = true)
    var InventoryItemID: String? = null
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemOutOfStockID: String? = null
    var KitchenID: String? = null
}
