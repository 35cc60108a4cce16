/*
 * Holds one order-detail row as mutable properties with no methods: its key and links
 * (OrderDetailID, OrderID, ParentID), item, unit, price and quantity data, kitchen and bar
 * sending, printing and cancellation state. Code that reads or writes rows works directly on these
 * properties, and the annotations mark the key, the reference ID and the edit-mode, ignored and
 * draft fields.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import app.api.ItemChangeType

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class OrderDetailBase {
    /**
     * OrderDetailID is lateinit, so it has no default, and reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    lateinit var OrderDetailID: String

    /**
     * Unlike the key, OrderID starts as null.
     */
    @IRefIDAnnotation(isRefID = true)
    var OrderID: String? = null
    var ProcessingDate: Date? = null
    var ItemID: String? = null
    var ItemName: String? = null
    var PromotionID: String? = null
    var PromotionName: String? = null
    /**
     * TaxRate is already nullable in Kotlin; the androidx annotation also marks it nullable for
     * Java callers, and null stays distinct from a rate of 0.0.
     */
    @androidx.annotation.Nullable
    var TaxRate: Double? = null
    var UnitID: String? = null
    var UnitName: String? = null
    /**
     * Price and quantity fields default to 0.0, not null. Nothing here derives Amount from
     * UnitPrice and Quantity, so each is set separately.
     */
    var UnitPrice: Double = 0.0
    var Quantity: Double = 0.0
    var Amount: Double = 0.0
    var Description: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
    var SortOrder: Int = 0
    var DeviceID: String? = null
    var LastChangeInfo: String? = null
    var ReturnQuantity: Double = 0.0
    var IsTakeAwayItem: Boolean = false
    var AreaServiceID: String? = null
    var ReprintCount: Int = 0
    var GuestIndex: Int = 0
    var GuestDescription: String? = null
    var ParentID: String? = null
    var ServedQuantity: Double = 0.0
    var SplitOrderDescription: String? = null
    var ReturnAreaServiceID: String? = null
    var InventoryItemType: Int = 0
    var CookingQuantity: Double = 0.0
    var CookedQuantity: Double = 0.0
    var CancelEmployeeID: String? = null
    var CancelEmployeeName: String? = null
    var ReturnSAInvoiceQuantity: Double = 0.0
    var AcceptExchange: Boolean = false
    var TimesToSendKitchenInOrder: Int = 0
    var OrderDetailStatus: Int = 0
    var SendKitchenBarDate: Date? = null
    var SendKitchenBarGroupID: String? = null
    var PrintKitchenBarID: String? = null
    var OtherPrintKitchenBarID: String? = null
    var ReprintKitchenBarID: String? = null
    var PrintStatus: Boolean = false
    var OrderDetailIDSendKitchen: String? = null
    var IsReprint: Boolean = false
    // Lý do hủy
    var CancelReasonID: String? = null
    var CancelReasonName: String? = null
    var CancelName: String? = null
    var SenderName: String? = null
    var ResenderName: String? = null
    var OriginalItemID: String? = null

    var InventoryItemAdditionID: String? = null

    var TimeSlotID: String? = null

    @IIgnoreAnnotation
    var IsHide: Boolean = false

    /**
     * EditMode starts at 0 and, like IsHide and EDataChangedType, carries the ignore annotation.
     */
    @IEditMode
    @IIgnoreAnnotation
    var EditMode: Int = 0

    /**
     * Both types are inferred from their initializers: Int here and Boolean for
     * PrintCheckOrderStatus.
     */
    var PrintCheckOrderCount = 0

    var PrintCheckOrderStatus = false
    /**
     * EDataChangedType starts as ItemChangeType.NORMAL.
     */
    @IIgnoreAnnotation
    @MISADraftField
    var EDataChangedType = ItemChangeType.NORMAL
}
