/*
 * Mutable record of one item's quantities and dates per kitchen and order, keeping sent,
 * processing, returned and cancelled amounts side by side. Quantities default to 0.0 and dates to
 * null, so a stage that was never set reads as zero.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class KitchenDateBase {

    var BranchID: String? = null
    var CancelQuantity: Double = 0.0
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    /**
     * Starts at 0 and carries both the edit-mode and the ignore annotations.
     */
    @IEditMode
    @IIgnoreAnnotation
    var EditMode: Int = 0
    var InventoryItemID: String? = null
    var KitchenDateType: Int = 0
    var KitchenID: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
    var OrderDetailIDSendKitchen: String? = null
    var OrderNo: String? = null
    var ProcessingDate: Date? = null
    var ProcessingQuantity: Double = 0.0
    var ReturnedOrderDate: Date? = null
    var ReturnedQuantity: Double = 0.0
    var SendKitchenDate: Date? = null
    var SendKitchenQuantity: Double = 0.0
    var SenderName: String? = null
    var UnitID: String? = null
    /**
     * The only ID declared non-null, so it always has a value; it is flagged as both the primary
     * key and the reference ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    var KitchenDateID: String = ""
}
