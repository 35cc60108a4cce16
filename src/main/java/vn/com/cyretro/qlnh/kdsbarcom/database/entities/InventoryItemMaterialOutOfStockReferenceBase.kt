/*
 * Mutable record linking an inventory item, a material and a kitchen within a branch, with audit
 * fields; every ID and date defaults to null, and annotations mark the key and reference IDs.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class InventoryItemMaterialOutOfStockReferenceBase {
    var BranchID: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    /**
     * Marked with IEditMode but, unlike the material out-of-stock record, not as a draft field.
     */
    @IEditMode
    var EditMode: Int = 0
    var InventoryItemID: String? = null
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemMaterialOutOfStockReferenceID: String? = null
    var KitchenID: String? = null
    /**
     * MaterialID, not InventoryItemID, carries the isRefID flag here.
     */
    @IRefIDAnnotation(isRefID = true)
    var MaterialID: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
}
