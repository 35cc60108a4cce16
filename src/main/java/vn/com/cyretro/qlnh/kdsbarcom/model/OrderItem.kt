package vn.com.cyretro.qlnh.kdsbarcom.model

import app.api.ItemChangeType
import app.api.LoadState
import app.api.MasterActionType
import app.api.PrintTiming
import java.util.Date
import libraries.sqlite.IIgnoreAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Property names are PascalCase, not camelCase. Code that matches these fields by name depends on
 * that exact spelling, so renaming one is not local.
 */
class OrderItem{
    var BookingDeliveryID: String? = null
    var FoodOrderDeliveryID: String? = null
    var DeliveryForm: String? = null
    var TimeSlotID: String? = null
    var IsOrderFood = false
    var SAInvoiceRefID: String? = null
    var SAInvoiceRefNo: String? = null
    var ShippingAddress: String? = null
    var EmployeeID: String? = null
    var BookingStatus = 0
    var PartnerOrderState: String? = null
    var PartnerOrderID: String? = null
    var SelfOrderID: String? = null
    var DeliveryProviderStatus = 0

    var OrderStatus = 0
    var OrderType = 0
    var VoucherAmountOrderOnline = 0.0
    var VoucherCodeOrderOnline: String? = null
    var EmployeeName: String? = null
    var CashierEmployeeID: String? = null
    var DeliveryAmount = 0.0


    var OrderDate: Date? = null
    var CustomerName: String? = null
    var CustomerTel: String? = null
    var ShippingDueDate: Date? = null
    var BillNo: String? = null
    var CardTypeOrderOnline = 0
    var CardIDOrderOnline: String? = null
    var CardNameOrderOnline: String? = null
    var DeliveryNote: String? = null
    var PaymentStatusOrderOnline = 0
    var PaymentTypeOrderOnline = 0
    var OrderPartnerCode: String? = null
    var DeliveryPartnerID: String? = null
    var OrderOnlineID: String? = null
    var DeliveryAddressID: String? = null
    var WardOrCommune: String? = null
    var District: String? = null
    var ProvinceOrCity: String? = null
    var CancelReasonID: String? = null
    var CancelDescription: String? = null
    var CancelReasonName: String? = null
    var RequestOther: String? = null
    var OldAmountFromPartner = 0.0
    var DepositAmount = 0.0
    var PaymentAmountOrderOnline = 0.0
    var ModifiedDate: Date? = null

    @MISADraftField
    var IsRecall = false


    var IsArrangedTable = false


    var EditVersion: String? = null


    var BranchID: String? = null


    /**
     * Nullable Boolean with three states: null means the flag was never set, which is different
     * from false. Callers must handle null rather than treating it as false.
     */
    var InventoryItemUnitPriceIncludedVAT: Boolean? = null


    var OrderID: String? = null


    var BookingID: String? = null


    var CustomerID: String? = null


    var BookingNo: String? = null


    var BookingDate: Date? = null


    var FromTime: Date? = null


    var ToTime: Date? = null


    var DepositRefID: String? = null


    var DepositRefType = 0


    var RequestMeal: String? = null


    var RequestKitchenBar: String? = null


    var DinningList: String? = null


    var NumberOfPeople = 0


    var NumberOfStudent = 0


    var ShiftRecordID: String? = null


    var CreatedDate: Date? = null


    var CreatedBy: String? = null


    var ModifiedBy: String? = null


    var TotalAmount = 0.0


    var OrderNo: String? = null


    var NumberOfPWD = 0


    var CancelEmployeeID: String? = null


    var CancelEmployeeName: String? = null


    var TableName: String? = null


    var DeviceID: String? = null


    var TableDescription: String? = null


    var ServiceType = 0


    var RequestCheckoutTime: Date? = null


    var TableList: String? = null


    var RequestDescription: String? = null


    var PartnerDeliveryFee = 0.0


    var PromotionFromPartner = 0.0


    var RefType = 0


    var CouponCode: String? = null


    var ShortOrderNumber: String? = null


    var WaitingNumber: String? = null


    var LastChangeInfo: String? = null

    /**
     * Stored as the enum's value, not the enum itself, so any other PrintTiming has to be assigned
     * through its value as well; a new item defaults to PRINT_AFTER_SERVE.
     */
    var PrintStampTime = PrintTiming.PRINT_AFTER_SERVE.value

    @MISADraftField
    var WaittingMinutes = 0

    /**
     * This is the only field here with IIgnoreAnnotation. It is also the only field whose name
     * starts in lowercase.
     */
    @IIgnoreAnnotation
    var isWaitingForServe = false

    //Chi tiết
    @MISADraftField
    var DetailGroupByKitchenList: MutableList<DetailGroupByKitchen> = arrayListOf()

    //Enum
    @MISADraftField
    var EDataChangedType: ItemChangeType = ItemChangeType.NORMAL//Trạng thái của data so với data đang thao tác(add new, edit, delete,....)

    /**
     * A new item starts as SERVER_ALL and EDataChangedType starts as NORMAL, so both hold a value
     * even if nothing assigns them.
     */
    @MISADraftField
    var EMasterActionType: MasterActionType = MasterActionType.SERVER_ALL//Trạng thái của data khi truy xuất database

    @MISADraftField
    var EOrderState: LoadState = LoadState.NONE

    @MISADraftField
    var IsOrderTypeChanged:Boolean = false

    @MISADraftField
    var RemainOrderDate: String? = null

    /**
     * Starts as null, unlike DetailGroupByKitchenList, which starts as an empty list. Code using
     * it must check for null first.
     */
    @MISADraftField
    var MappingViewItemDetailList: MutableList<Any>? = null

    @MISADraftField
    var SortOrder = 0

    var IsRefreshSAInvoice = false

    @MISADraftField
    var DateDisplay: Date? = null

    @MISADraftField
    var LatestSendKitchenBarDate: Date? = null
}
