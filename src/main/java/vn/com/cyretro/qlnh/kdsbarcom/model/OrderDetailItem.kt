package vn.com.cyretro.qlnh.kdsbarcom.model

import app.api.ItemChangeType
import app.api.OrderCardType
import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import java.util.Date

class OrderDetailItem {
    var OrderID: String? = null

    /**
     * This has no default, so reading it before it is assigned throws
     * UninitializedPropertyAccessException. Every path that builds an item must set it first.
     */
    @MISADraftField
    lateinit var DetailGroupByKitchenID: String

    var OrderDetailID: String? = null

    var BookingDetailID: String? = null

    var OrderDetailIDSendKitchen: String? = null

    var BookingID: String? = null

    var OrderNo: String? = null

    var ItemID: String? = null

    var ItemName: String? = null

    /**
     * Quantities are Doubles, so fractional amounts such as 0.5 are allowed. Every quantity starts
     * at 0.0.
     */
    var Quantity: Double = 0.0

    var CookedQuantity: Double = 0.0

    @MISADraftField
    var CookedQuantityBefore: Double = 0.0

    var ReturnAreaServiceID: String? = null

    var InventoryItemMenuCategoryID: String? = null

    var UnitName: String? = null

    var UnitPrice: Double = 0.0

    var Description: String? = null

    var LastChangeInfo: String? = null

    var OrderDetailStatus: Int = 0

    var BookingDetailStatus: Int = 0

    var ReturnQuantity: Double = 0.0

    var ReturnSAInvoiceQuantity: Double = 0.0

    var IsMenu: Boolean = false

    var IsTakeAwayItem: Boolean = false

    var WaitingNumber: String? = null

    var OriginalItemID: String? = null

    var ParentID: String? = null

    var RealInventoryItemType: Int = 0

    var InventoryItemType: Int = 0

    var ProcessingDate: Date? = null

    /**
     * Unlike the other amounts this one is nullable, so an unset rate stays distinct from a rate
     * of 0.0.
     */
    var TaxRate: Double? = null

    var SendKitchenBarGroupID: String? = null

    var SendKitchenBarDate: Date? = null

    var TimesToSendKitchenInOrder: Int = 0

    var UnitID: String? = null

    var SplitOrderDescription: String? = null

    var SortOrder: Int = 0

    var SortOrderForView: Int = 0

    var Amount: Double = 0.0

    var PrintStatus: Double = 0.0

    var PrintKitchenBarID: String? = null

    var OtherPrintKitchenBarID: String? = null

    var ReprintKitchenBarID: String? = null

    var ReprintCount: Int = 0

    var IsReprint: Boolean = false

    @MISADraftField
    var InventoryItemNameForKitchen: String? = null

    var PrintCheckOrderStatus: Boolean = false

    var PrintCheckOrderCount: Int = 0

    var AcceptExchange: Boolean = false

    var AreaServiceID: String? = null

    var ServedQuantity: Double = 0.0

    var CookingQuantity: Double = 0.0

    @MISADraftField
    var CourseTypeSort: Int = 0

    @MISADraftField
    var ComboType: Int = 0

    @MISADraftField
    var QuantityOriginalForPrint: Double = 0.0

    @MISADraftField
    var AdditionValue: String? = null

    var InventoryItemAdditionID: String? = null

    var CancelEmployeeID: String? = null

    var CancelEmployeeName: String? = null

    var CancelReasonID: String? = null

    var CancelReasonName: String? = null

    @MISADraftField
    var Recipe: String? = null

    var TableName: String? = null

    @MISADraftField
    var LastSendKitchenBarDate: Date? = null

    var PromotionID: String? = null

    var PromotionName: String? = null

    var TimeSlotID: String? = null

    @MISADraftField
    var IsCustomCombo: Boolean = false

    @MISADraftField
    var LastChangeInfoDescription: String? = null

    var CreatedBy: String? = null

    var DeviceID: String? = null

    var CreatedDate: Date? = null

    @IIgnoreAnnotation
    var IsHide: Boolean = false

    @IEditMode
    @IIgnoreAnnotation
    var EditMode: Int = 0

    var ModifiedBy: String? = null

    var ModifiedDate: Date? = null

    // Kitchen name when it is not blank, otherwise the item name
    @MISADraftField
    var ItemNameShowing: String? = null
        get() = if (!InventoryItemNameForKitchen?.trim().isNullOrEmpty()) InventoryItemNameForKitchen else ItemName
        /**
         * Only this class can assign it, and the getter never reads the stored value, so the shown
         * name always follows the current fields. For example, a kitchen name of "  " trims to
         * empty, so ItemName is shown.
         */
        private set

    @MISADraftField
    var KitchenID: String? = null

    @MISADraftField
    var DetailItemViewType: OrderCardType? = null

    /**
     * This is non-null and starts as NORMAL, so a new item reads as unchanged until a change type
     * is assigned.
     */
    @MISADraftField
    var EDataChangedType: ItemChangeType = ItemChangeType.NORMAL

    @libraries.sqlite.IIgnoreAnnotation
    var isWaitingForServe: Boolean = false

    var GuestDescription: String? = null

    var GuestIndex: Int = 0

}
