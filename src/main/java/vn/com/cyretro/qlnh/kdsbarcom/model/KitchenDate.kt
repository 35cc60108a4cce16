package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class KitchenDate {
    /**
     * Both primary key and reference ID. It starts as an empty string, not null.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    var KitchenDateID = ""
    var InventoryItemID: String? = null
    var UnitID: String? = null
    var KitchenID: String? = null
    var ReturnedOrderDate: Date? = null
    var SenderName: String? = null
    var SendKitchenDate: Date? = null
    var ProcessingDate: Date? = null
    /**
     * Quantities default to 0.0, so an absent value reads as zero, never null.
     */
    var CancelQuantity: Double = 0.0
    var SendKitchenQuantity: Double = 0.0
    var ProcessingQuantity: Double = 0.0
    var ReturnedQuantity: Double = 0.0
    var KitchenDateType: Int = 0
    var CreatedDate: Date? = null
    var CreatedBy: String? = null
    var ModifiedDate: Date? = null
    var ModifiedBy: String? = null
    var OrderNo: String? = null
    var OrderDetailIDSendKitchen: String? = null

    /**
     * Unlike the other fields, this is also tagged IIgnoreAnnotation.
     */
    @IEditMode
    @IIgnoreAnnotation
    var EditMode: Int = 0
    var BranchID: String? = null
}
