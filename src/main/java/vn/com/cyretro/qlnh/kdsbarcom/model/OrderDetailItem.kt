/*
 * Models one kitchen order or booking detail line as Gson-mapped fields named by their
 * SerializedName keys, then adds top-level extensions that derive a display name, status checks,
 * remaining quantities, a sort priority and an OrderDetailItemSimple copy. Status checks read
 * orderDetailStatus against SendState and bookingDetailStatus against BookingDetailStatus;
 * canProcess and isOrderDetailNotServed pick one of the two by whether orderID is set, while
 * isCanceled and isReturned accept either. The quantity counters are shared state:
 * increaseQuantity changes them in place and recomputes amount from quantity and unitPrice, which
 * the availability helpers then read.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import app.api.ItemChangeType
import app.api.OrderCardType
import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import java.util.Date
import app.api.BookingDetailStatus
import app.api.DishCourse
import app.api.ProductType
import app.api.SendState
import app.util.ListUtils.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Every property has an initializer, so the class has a no-argument constructor and keys missing
 * from JSON keep these defaults, except detailGroupByKitchenID, which stays unassigned.
 */
class OrderDetailItem {
    @SerializedName("OrderID")
    var orderID: String? = null

    @MISADraftField
    @SerializedName("DetailGroupByKitchenID")
    lateinit var detailGroupByKitchenID: String

    @SerializedName("OrderDetailID")
    var orderDetailID: String? = null

    @SerializedName("BookingDetailID")
    var bookingDetailID: String? = null

    @SerializedName("OrderDetailIDSendKitchen")
    var orderDetailIDSendKitchen: String? = null

    @SerializedName("BookingID")
    var bookingID: String? = null

    @SerializedName("OrderNo")
    var orderNo: String? = null

    @SerializedName("ItemID")
    var itemID: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Quantity")
    var quantity: Double = 0.0

    @SerializedName("CookedQuantity")
    var cookedQuantity: Double = 0.0

    @MISADraftField
    @SerializedName("CookedQuantityBefore")
    var cookedQuantityBefore: Double = 0.0

    @SerializedName("ReturnAreaServiceID")
    var returnAreaServiceID: String? = null

    @SerializedName("InventoryItemMenuCategoryID")
    var inventoryItemMenuCategoryID: String? = null

    @SerializedName("UnitName")
    var unitName: String? = null

    @SerializedName("UnitPrice")
    var unitPrice: Double = 0.0

    @SerializedName("Description")
    var description: String? = null

    @SerializedName("LastChangeInfo")
    var lastChangeInfo: String? = null

    @SerializedName("OrderDetailStatus")
    var orderDetailStatus: Int = 0

    @SerializedName("BookingDetailStatus")
    var bookingDetailStatus: Int = 0

    @SerializedName("ReturnQuantity")
    var returnQuantity: Double = 0.0

    @SerializedName("ReturnSAInvoiceQuantity")
    var returnSAInvoiceQuantity: Double = 0.0

    @SerializedName("IsMenu")
    var isMenu: Boolean = false

    @SerializedName("IsTakeAwayItem")
    var isTakeAwayItem: Boolean = false

    @SerializedName("WaitingNumber")
    var waitingNumber: String? = null

    @SerializedName("OriginalItemID")
    var originalItemID: String? = null

    @SerializedName("ParentID")
    var parentID: String? = null

    @SerializedName("RealInventoryItemType")
    var realInventoryItemType: Int = 0

    @SerializedName("InventoryItemType")
    var inventoryItemType: Int = 0

    @SerializedName("ProcessingDate")
    var processingDate: Date? = null

    @SerializedName("TaxRate")
    var taxRate: Double? = null

    @SerializedName("SendKitchenBarGroupID")
    var sendKitchenBarGroupID: String? = null

    @SerializedName("SendKitchenBarDate")
    var sendKitchenBarDate: Date? = null

    @SerializedName("TimesToSendKitchenInOrder")
    var timesToSendKitchenInOrder: Int = 0

    @SerializedName("UnitID")
    var unitID: String? = null

    @SerializedName("SplitOrderDescription")
    var splitOrderDescription: String? = null

    @SerializedName("SortOrder")
    var sortOrder: Int = 0

    @SerializedName("SortOrderForView")
    var sortOrderForView: Int = 0

    @SerializedName("Amount")
    var amount: Double = 0.0

    @SerializedName("PrintStatus")
    var printStatus: Double = 0.0

    @SerializedName("PrintKitchenBarID")
    var printKitchenBarID: String? = null

    @SerializedName("OtherPrintKitchenBarID")
    var otherPrintKitchenBarID: String? = null

    @SerializedName("ReprintKitchenBarID")
    var reprintKitchenBarID: String? = null

    @SerializedName("ReprintCount")
    var reprintCount: Int = 0

    @SerializedName("IsReprint")
    var isReprint: Boolean = false

    @MISADraftField
    @SerializedName("InventoryItemNameForKitchen")
    var inventoryItemNameForKitchen: String? = null

    @SerializedName("PrintCheckOrderStatus")
    var printCheckOrderStatus: Boolean = false

    @SerializedName("PrintCheckOrderCount")
    var printCheckOrderCount: Int = 0

    @SerializedName("AcceptExchange")
    var acceptExchange: Boolean = false

    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null

    @SerializedName("ServedQuantity")
    var servedQuantity: Double = 0.0

    @SerializedName("CookingQuantity")
    var cookingQuantity: Double = 0.0

    @MISADraftField
    @SerializedName("CourseTypeSort")
    var courseTypeSort: Int = 0

    @MISADraftField
    @SerializedName("ComboType")
    var comboType: Int = 0

    @MISADraftField
    @SerializedName("QuantityOriginalForPrint")
    var quantityOriginalForPrint: Double = 0.0

    @MISADraftField
    @SerializedName("AdditionValue")
    var additionValue: String? = null

    @SerializedName("InventoryItemAdditionID")
    var inventoryItemAdditionID: String? = null

    @SerializedName("CancelEmployeeID")
    var cancelEmployeeID: String? = null

    @SerializedName("CancelEmployeeName")
    var cancelEmployeeName: String? = null

    @SerializedName("CancelReasonID")
    var cancelReasonID: String? = null

    @SerializedName("CancelReasonName")
    var cancelReasonName: String? = null

    @MISADraftField
    @SerializedName("Recipe")
    var recipe: String? = null

    @SerializedName("TableName")
    var tableName: String? = null

    @MISADraftField
    @SerializedName("LastSendKitchenBarDate")
    var lastSendKitchenBarDate: Date? = null

    @SerializedName("PromotionID")
    var promotionID: String? = null

    @SerializedName("PromotionName")
    var promotionName: String? = null

    @SerializedName("TimeSlotID")
    var timeSlotID: String? = null

    @MISADraftField
    @SerializedName("IsCustomCombo")
    var isCustomCombo: Boolean = false

    @MISADraftField
    @SerializedName("LastChangeInfoDescription")
    var lastChangeInfoDescription: String? = null

    @SerializedName("CreatedBy")
    var createdBy: String? = null

    @SerializedName("DeviceID")
    var deviceID: String? = null

    @SerializedName("CreatedDate")
    var createdDate: Date? = null

    @IIgnoreAnnotation
    @SerializedName("IsHide")
    var isHide: Boolean = false

    @IEditMode
    @IIgnoreAnnotation
    @SerializedName("EditMode")
    var editMode: Int = 0

    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null

    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null

    // Kitchen name when it is not blank, otherwise the item name
    @MISADraftField
    @SerializedName("ItemNameShowing")
    var itemNameShowing: String? = null
        get() = if (!inventoryItemNameForKitchen?.trim().isNullOrEmpty()) inventoryItemNameForKitchen else itemName
        /**
         * Only this class can assign it, and the getter never reads the stored value, so the shown
         * name always follows the current fields. For example, a kitchen name of "  " trims to
         * empty, so itemName is shown.
         */
        private set

    @MISADraftField
    @SerializedName("KitchenID")
    var kitchenID: String? = null

    @MISADraftField
    @SerializedName("DetailItemViewType")
    var detailItemViewType: OrderCardType? = null

    @MISADraftField
    @SerializedName("EDataChangedType")
    var eDataChangedType: ItemChangeType = ItemChangeType.NORMAL

    @libraries.sqlite.IIgnoreAnnotation
    var isWaitingForServe: Boolean = false

    @SerializedName("GuestDescription")
    var guestDescription: String? = null

    @SerializedName("GuestIndex")
    var guestIndex: Int = 0

}

/**
 * Unlike itemNameShowing this does not trim, so a kitchen name of "  " is still returned, and it
 * accepts a null receiver, which takes the itemName branch with a null value.
 */
val OrderDetailItem?.itemNameVisible: String
    get() = if (!this?.inventoryItemNameForKitchen.isNullOrEmpty()) {
        nullToEmpty(this?.inventoryItemNameForKitchen)
    } else nullToEmpty(this?.itemName)

/**
 * Either status alone marks the line canceled, even if the other field says otherwise.
 */
fun OrderDetailItem.isCanceled(): Boolean {
    return orderDetailStatus == SendState.CANCELED.type || bookingDetailStatus == BookingDetailStatus.CANCELED.type
}

/**
 * A booking line in PAID status counts as returned.
 */
fun OrderDetailItem.isReturned(): Boolean {
    return orderDetailStatus == SendState.RETURNED.type || bookingDetailStatus == BookingDetailStatus.PAID.type
}

fun OrderDetailItem.isKitchenTrackingProcessingTime(): Boolean {
    return SystemUtils.isKitchenTrackingProcessingTime(kitchenID ?: "")
}

/**
 * Not clamped at zero: quantity 3 with cookingQuantity 5 gives -2.
 */
fun OrderDetailItem.getQuantityAvailableForProcess(): Double {
    return quantity - cookingQuantity
}

/**
 * Example: quantity 4 with cookedQuantity 1 gives 3; like the process helper it can go negative.
 */
fun OrderDetailItem.getQuantityAvailableForServing(): Double {
    return quantity - cookedQuantity
}

/**
 * False for combos, dishes by material and OTHER_DIFFERENT items, and for any line without an
 * itemID.
 */
fun OrderDetailItem.isHaveAddition(): Boolean {
    val productType = ProductType.fromType(inventoryItemType)
    return productType != ProductType.COMBO && productType != ProductType.DISH_BY_MATERIAL && productType != ProductType.OTHER_DIFFERENT && itemID != null
}

/**
 * Both parts must hold. Example: orderID "A", quantity 2, cookingQuantity 1 and orderDetailStatus
 * below RETURNED gives true; with cookingQuantity 2 it is false whatever the status.
 */
fun OrderDetailItem.canProcess(): Boolean {
    return cookingQuantity < quantity && if (!orderID.isNullOrEmpty()) {
        orderDetailStatus < SendState.RETURNED.type
    } else bookingDetailStatus < BookingDetailStatus.PAID.type
}

// Converts each item through a Gson round trip
fun MutableList<OrderDetailItem>.convertToSimpleObject(): MutableList<OrderDetailItemSimple> {
    // Builds a new list of the same size in the same order and leaves the source items unchanged;
    // fields that OrderDetailItemSimple lacks are dropped.
    return mutableListOf<OrderDetailItemSimple>().apply {
        this@convertToSimpleObject.forEach {
            add(
                GsonHelper.getOrCreateGson().fromJson(
                    GsonHelper.getOrCreateGson().toJson(it, OrderDetailItem::class.java),
                    OrderDetailItemSimple::class.java
                )
            )
        }
    }
}

fun OrderDetailItem.convertToSimpleObject(): OrderDetailItemSimple {
    // The result is a separate object built from JSON, so edits to it do not reach this item.
    return GsonHelper.getOrCreateGson().fromJson(
        GsonHelper.getOrCreateGson().toJson(this, OrderDetailItem::class.java),
        OrderDetailItemSimple::class.java
    )
}

/**
 * The product type is checked first; only types outside those five fall through to the course.
 * Example: a type matching none of the five with course MAIN_DISH gives 6, and a course matching
 * none listed gives 11, so course values slot between the fixed product values.
 */
fun OrderDetailItem.getPriority(): Int {
    return when (ProductType.fromType(this.inventoryItemType)) {
        ProductType.DRINK_BOTTLED -> 1
        ProductType.CONCOCTION -> 2
        ProductType.OTHER -> 3
        ProductType.COMBO -> 5
        ProductType.OTHER_DIFFERENT -> 9
        else -> {
            when (DishCourse.fromValue(this.courseTypeSort)) {
                DishCourse.APPETITE -> 4
                DishCourse.MAIN_DISH -> 6
                DishCourse.NONE, DishCourse.ADDITION_DISH -> 7
                DishCourse.OTHER -> 8
                DishCourse.DESSERT_DISH -> 10
                else -> 11
            }
        }
    }
}

/**
 * Item IDs are compared ignoring case; a null receiver or a null itemID matches only a line whose
 * itemID is also null.
 */
fun OrderDetailItem?.equalInventoryItem(orderDetail: OrderDetailItem): Boolean {
    return this?.itemID.equals(orderDetail.itemID, true)
}

/**
 * A null receiver does nothing. Negative arguments decrease the counters. Example: quantity 2 plus
 * 1 with unitPrice 50 sets amount to 150, since amount uses the updated quantity.
 */
fun OrderDetailItem?.increaseQuantity(addQuantity: Double, addServedQuantity: Double, addCookingQuantity: Double, addCookedQuantity: Double) {
    if (this != null) {
        quantity += addQuantity
        servedQuantity += addServedQuantity
        cookingQuantity += addCookingQuantity
        cookedQuantity += addCookedQuantity
        if (ProductType.fromType(inventoryItemType) != ProductType.OTHER_DIFFERENT) {
            this.amount = this.quantity * this.unitPrice
        }
    }
}

/**
 * A null receiver gives false.
 */
fun OrderDetailItem?.isApplyingPromotion(): Boolean {
    return !this?.promotionID.isNullOrEmpty()
}

/**
 * A null receiver has no orderID, so it is judged by the booking rule with a status of 0.
 */
fun OrderDetailItem?.isOrderDetailNotServed(): Boolean {
    return if (!this?.orderID.isNullOrEmpty()) {
        (this?.orderDetailStatus ?: 0) < SendState.RETURNED.type
    } else {
        (this?.bookingDetailStatus ?: 0) < BookingDetailStatus.PAID.type
    }
}
