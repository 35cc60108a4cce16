/*
 * OrderItem holds one order's header data, read and written under the PascalCase names in its
 * SerializedName annotations, and it carries the order's kitchen detail groups in
 * detailGroupByKitchenList. The top-level extension functions after the class only read these
 * fields and change nothing. They check for a cancelled status, pick a sort time and a group
 * number from the raw orderType code, ask the detail groups whether any can be processed or tracks
 * processing time, and build a styled wait-number label. No state is shared beyond the object
 * itself, and the helpers need no call order.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import app.api.ItemChangeType
import app.api.LoadState
import app.api.MasterActionType
import app.api.PrintTiming
import java.util.Date
import libraries.sqlite.IIgnoreAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import android.text.SpannableString
import app.api.OrderStatus
import app.api.OrderType
import app.util.makeBold
import app.util.setColorSpan
import app.util.setRelativeSize
import app.resources.ColorRes2 as ColorResources
import app.resources.StringResources
import vn.com.cyretro.qlnh.kdsbarcom.app.App

/**
 * Column and JSON names are PascalCase and kept in SerializedName. Code that matches these fields by
 * name depends on that exact spelling, so renaming one is not local.
 */
class OrderItem{
    @SerializedName("BookingDeliveryID")
    var bookingDeliveryID: String? = null
    @SerializedName("FoodOrderDeliveryID")
    var foodOrderDeliveryID: String? = null
    @SerializedName("DeliveryForm")
    var deliveryForm: String? = null
    @SerializedName("TimeSlotID")
    var timeSlotID: String? = null
    @SerializedName("IsOrderFood")
    var isOrderFood = false
    @SerializedName("SAInvoiceRefID")
    var saInvoiceRefID: String? = null
    @SerializedName("SAInvoiceRefNo")
    var saInvoiceRefNo: String? = null
    @SerializedName("ShippingAddress")
    var shippingAddress: String? = null
    @SerializedName("EmployeeID")
    var employeeID: String? = null
    @SerializedName("BookingStatus")
    var bookingStatus = 0
    @SerializedName("PartnerOrderState")
    var partnerOrderState: String? = null
    @SerializedName("PartnerOrderID")
    var partnerOrderID: String? = null
    @SerializedName("SelfOrderID")
    var selfOrderID: String? = null
    @SerializedName("DeliveryProviderStatus")
    var deliveryProviderStatus = 0

    /**
     * Raw status code; isOrderCancelled compares it directly with OrderStatus.CANCELED.status, so
     * the stored number must use that enum's numbering.
     */
    @SerializedName("OrderStatus")
    var orderStatus = 0
    /**
     * Raw type code; getTimeToSort and getGroupOrderType decode it through OrderType.fromValue, so
     * a code that enum does not match falls into their else branches.
     */
    @SerializedName("OrderType")
    var orderType = 0
    @SerializedName("VoucherAmountOrderOnline")
    var voucherAmountOrderOnline = 0.0
    @SerializedName("VoucherCodeOrderOnline")
    var voucherCodeOrderOnline: String? = null
    @SerializedName("EmployeeName")
    var employeeName: String? = null
    @SerializedName("CashierEmployeeID")
    var cashierEmployeeID: String? = null
    @SerializedName("DeliveryAmount")
    var deliveryAmount = 0.0


    @SerializedName("OrderDate")
    var orderDate: Date? = null
    @SerializedName("CustomerName")
    var customerName: String? = null
    @SerializedName("CustomerTel")
    var customerTel: String? = null
    /**
     * Used as the sort time for delivery orders by getTimeToSort.
     */
    @SerializedName("ShippingDueDate")
    var shippingDueDate: Date? = null
    @SerializedName("BillNo")
    var billNo: String? = null
    @SerializedName("CardTypeOrderOnline")
    var cardTypeOrderOnline = 0
    @SerializedName("CardIDOrderOnline")
    var cardIDOrderOnline: String? = null
    @SerializedName("CardNameOrderOnline")
    var cardNameOrderOnline: String? = null
    @SerializedName("DeliveryNote")
    var deliveryNote: String? = null
    @SerializedName("PaymentStatusOrderOnline")
    var paymentStatusOrderOnline = 0
    @SerializedName("PaymentTypeOrderOnline")
    var paymentTypeOrderOnline = 0
    @SerializedName("OrderPartnerCode")
    var orderPartnerCode: String? = null
    @SerializedName("DeliveryPartnerID")
    var deliveryPartnerID: String? = null
    @SerializedName("OrderOnlineID")
    var orderOnlineID: String? = null
    @SerializedName("DeliveryAddressID")
    var deliveryAddressID: String? = null
    @SerializedName("WardOrCommune")
    var wardOrCommune: String? = null
    @SerializedName("District")
    var district: String? = null
    @SerializedName("ProvinceOrCity")
    var provinceOrCity: String? = null
    @SerializedName("CancelReasonID")
    var cancelReasonID: String? = null
    @SerializedName("CancelDescription")
    var cancelDescription: String? = null
    @SerializedName("CancelReasonName")
    var cancelReasonName: String? = null
    @SerializedName("RequestOther")
    var requestOther: String? = null
    @SerializedName("OldAmountFromPartner")
    var oldAmountFromPartner = 0.0
    @SerializedName("DepositAmount")
    var depositAmount = 0.0
    @SerializedName("PaymentAmountOrderOnline")
    var paymentAmountOrderOnline = 0.0
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null

    @MISADraftField
    @SerializedName("IsRecall")
    var isRecall = false


    @SerializedName("IsArrangedTable")
    var isArrangedTable = false


    @SerializedName("EditVersion")
    var editVersion: String? = null


    @SerializedName("BranchID")
    var branchID: String? = null


    @SerializedName("InventoryItemUnitPriceIncludedVAT")
    var inventoryItemUnitPriceIncludedVAT: Boolean? = null


    @SerializedName("OrderID")
    var orderID: String? = null


    @SerializedName("BookingID")
    var bookingID: String? = null


    @SerializedName("CustomerID")
    var customerID: String? = null


    @SerializedName("BookingNo")
    var bookingNo: String? = null


    @SerializedName("BookingDate")
    var bookingDate: Date? = null


    /**
     * Used as the sort time for booking orders by getTimeToSort.
     */
    @SerializedName("FromTime")
    var fromTime: Date? = null


    @SerializedName("ToTime")
    var toTime: Date? = null


    @SerializedName("DepositRefID")
    var depositRefID: String? = null


    @SerializedName("DepositRefType")
    var depositRefType = 0


    @SerializedName("RequestMeal")
    var requestMeal: String? = null


    @SerializedName("RequestKitchenBar")
    var requestKitchenBar: String? = null


    @SerializedName("DinningList")
    var dinningList: String? = null


    @SerializedName("NumberOfPeople")
    var numberOfPeople = 0


    @SerializedName("NumberOfStudent")
    var numberOfStudent = 0


    @SerializedName("ShiftRecordID")
    var shiftRecordID: String? = null


    @SerializedName("CreatedDate")
    var createdDate: Date? = null


    @SerializedName("CreatedBy")
    var createdBy: String? = null


    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null


    @SerializedName("TotalAmount")
    var totalAmount = 0.0


    @SerializedName("OrderNo")
    var orderNo: String? = null


    @SerializedName("NumberOfPWD")
    var numberOfPWD = 0


    @SerializedName("CancelEmployeeID")
    var cancelEmployeeID: String? = null


    @SerializedName("CancelEmployeeName")
    var cancelEmployeeName: String? = null


    @SerializedName("TableName")
    var tableName: String? = null


    @SerializedName("DeviceID")
    var deviceID: String? = null


    @SerializedName("TableDescription")
    var tableDescription: String? = null


    @SerializedName("ServiceType")
    var serviceType = 0


    @SerializedName("RequestCheckoutTime")
    var requestCheckoutTime: Date? = null


    @SerializedName("TableList")
    var tableList: String? = null


    @SerializedName("RequestDescription")
    var requestDescription: String? = null


    @SerializedName("PartnerDeliveryFee")
    var partnerDeliveryFee = 0.0


    @SerializedName("PromotionFromPartner")
    var promotionFromPartner = 0.0


    @SerializedName("RefType")
    var refType = 0


    @SerializedName("CouponCode")
    var couponCode: String? = null


    @SerializedName("ShortOrderNumber")
    var shortOrderNumber: String? = null


    /**
     * getWaitNumberSpannable renders this only when it is non-null and non-empty.
     */
    @SerializedName("WaitingNumber")
    var waitingNumber: String? = null


    @SerializedName("LastChangeInfo")
    var lastChangeInfo: String? = null

    /**
     * Defaults to the value of PrintTiming.PRINT_AFTER_SERVE, so an order whose data never sets
     * this field keeps that timing.
     */
    @SerializedName("PrintStampTime")
    var printStampTime = PrintTiming.PRINT_AFTER_SERVE.value

    /**
     * The JSON key is spelled "WaittingMinutes" with a double t; the name must be matched exactly
     * as written, or the value will not bind.
     */
    @MISADraftField
    @SerializedName("WaittingMinutes")
    var waittingMinutes = 0

    /**
     * This is the only field here with IIgnoreAnnotation and the only one without a SerializedName.
     */
    @IIgnoreAnnotation
    var isWaitingForServe = false

    //Chi tiết
    @MISADraftField
    @SerializedName("DetailGroupByKitchenList")
    var detailGroupByKitchenList: MutableList<DetailGroupByKitchen> = arrayListOf()

    //Enum
    @MISADraftField
    @SerializedName("EDataChangedType")
    var eDataChangedType: ItemChangeType = ItemChangeType.NORMAL//Trạng thái của data so với data đang thao tác(add new, edit, delete,....)

    /**
     * A new item starts as SERVER_ALL and eDataChangedType starts as NORMAL, so both hold a value
     * even if nothing assigns them.
     */
    @MISADraftField
    @SerializedName("EMasterActionType")
    var eMasterActionType: MasterActionType = MasterActionType.SERVER_ALL//Trạng thái của data khi truy xuất database

    /**
     * Starts at LoadState.NONE, so a freshly built item has a defined load state before any code
     * assigns one.
     */
    @MISADraftField
    @SerializedName("EOrderState")
    var eOrderState: LoadState = LoadState.NONE

    @MISADraftField
    @SerializedName("IsOrderTypeChanged")
    var isOrderTypeChanged:Boolean = false

    @MISADraftField
    @SerializedName("RemainOrderDate")
    var remainOrderDate: String? = null

    /**
     * Starts as null, unlike detailGroupByKitchenList, which starts as an empty list. Code using
     * it must check for null first.
     */
    @MISADraftField
    @SerializedName("MappingViewItemDetailList")
    var mappingViewItemDetailList: MutableList<Any>? = null

    @MISADraftField
    @SerializedName("SortOrder")
    var sortOrder = 0

    @SerializedName("IsRefreshSAInvoice")
    var isRefreshSAInvoice = false

    @MISADraftField
    @SerializedName("DateDisplay")
    var dateDisplay: Date? = null

    @MISADraftField
    @SerializedName("LatestSendKitchenBarDate")
    var latestSendKitchenBarDate: Date? = null
}

/**
 * A plain equality test on the raw code, so it is true only for exactly the CANCELED status
 * number.
 */
fun OrderItem.isOrderCancelled() = orderStatus == OrderStatus.CANCELED.status

/**
 * Only bookings and deliveries get a time, fromTime and shippingDueDate respectively; every other
 * type gives null. Either field can itself be null, so a booking with no fromTime also yields
 * null, and any comparator built on this result must handle null.
 */
fun OrderItem.getTimeToSort() = when (OrderType.fromValue(orderType)) {
    OrderType.BOOKING -> fromTime
    OrderType.DELIVERY -> shippingDueDate
    else -> null
}

/**
 * Maps bookings to 1, deliveries to 2 and everything else to 3, including whatever fromValue
 * returns for an unrecognised code. Sorting ascending on this number puts bookings first, then
 * deliveries, then the rest.
 */
fun OrderItem.getGroupOrderType() = when (OrderType.fromValue(orderType)) {
    OrderType.BOOKING -> 1
    OrderType.DELIVERY -> 2
    else -> 3
}

/**
 * Delegates to each detail group's canProcess and stops at the first true; an empty list gives
 * false.
 */
fun OrderItem.anyItemCanProcess() = detailGroupByKitchenList.any { it.canProcess() }

/**
 * True if at least one detail group reports kitchen processing-time tracking; with no detail
 * groups it is false.
 */
fun OrderItem.isKitchenTrackingProcessingTime() =
    detailGroupByKitchenList.any { it.isKitchenTrackingProcessingTime() }

/**
 * Builds the wait-number label from a formatted resource string, or returns null when there is no
 * wait number to show.
 */
fun OrderItem.getWaitNumberSpannable(): SpannableString? {
    // The safe-call comparison with true makes the whole test false for null as well as for an
    // empty string.
    if (waitingNumber != null && waitingNumber?.isNotEmpty() == true) {
        // The wait number is put into the format_wait_no resource string through String.format, so
        // the resource text decides where it appears.
        val stringFormat =
            String.format(App.applicationContext().getString(StringResources.format_wait_no), waitingNumber)
        // The text is wrapped in a SpannableString so that the styling calls below can attach
        // spans to character ranges.
        val spannable = SpannableString(stringFormat)
        // The whole text is made bold, then colour and a 1.5x size are applied from just after the
        // first colon to the end. For a text like "X: 12", indexOf returns 1, so those spans cover
        // indexes 2 to 5, which is " 12". If the text has no colon, indexOf returns -1, the start
        // becomes 0, and the whole text is coloured and enlarged.
        return spannable.makeBold(0, stringFormat.length)
            .setColorSpan(ColorResources.colorPrimary, stringFormat.indexOf(":") + 1, stringFormat.length)
            .setRelativeSize(1.5f, stringFormat.indexOf(":") + 1, stringFormat.length)
    }
    // Returns null rather than an empty span, so callers can tell that there is nothing to
    // display.
    return null
}
