/*
 * Mutable record tying a material to a kitchen within a branch, with audit fields; its key and
 * reference IDs and its edit-mode integer are marked through annotations.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class InventoryItemMaterialOutOfStockBase {
    var BranchID: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    /**
     * Starts at 0 and carries both the edit-mode and the draft-field annotations.
     */
    @IEditMode
    @MISADraftField
    var EditMode: Int = 0
    /**
     * Declared lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException, unlike the nullable IDs beside it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    lateinit var InventoryItemMaterialOutOfStockID: String
    var KitchenID: String? = null
    @IRefIDAnnotation(isRefID = true)
    var MaterialID: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
}
