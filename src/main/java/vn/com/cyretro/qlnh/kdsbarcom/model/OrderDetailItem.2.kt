package vn.com.cyretro.qlnh.kdsbarcom.model

import app.api.BookingDetailStatus
import app.api.DishCourse
import app.api.ProductType
import app.api.SendState
import extensions.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Prefers the kitchen-facing name when it is non-empty, otherwise falls back to itemName; a null
 * receiver takes the itemName branch too.
 */
fun OrderDetailItem?.getItemNameVisible(): String {
    return if (!this?.inventoryItemNameForKitchen.isNullOrEmpty()) {
        nullToEmpty(this?.inventoryItemNameForKitchen)
    } else nullToEmpty(this?.itemName)
}

fun OrderDetailItem.isCanceled(): Boolean {
    return orderDetailStatus == SendState.CANCELED.type || bookingDetailStatus == BookingDetailStatus.CANCELED.type
}

fun OrderDetailItem.isReturned(): Boolean {
    // A booking detail that is PAID also counts as returned, not only an order detail in RETURNED
    // state.
    return orderDetailStatus == SendState.RETURNED.type || bookingDetailStatus == BookingDetailStatus.PAID.type
}

fun OrderDetailItem.isKitchenTrackingProcessingTime(): Boolean {
    return SystemUtils.isKitchenTrackingProcessingTime(kitchenID ?: "")
}

fun OrderDetailItem.getQuantityAvailableForProcess(): Double {
    // Quantity not yet sent to cooking, e.g. quantity 5 with cookingQuantity 2 gives 3.
    return quantity - cookingQuantity
}

fun OrderDetailItem.getQuantityAvailableForServing(): Double {
    // Quantity not yet finished, e.g. quantity 5 with cookedQuantity 4 gives 1.
    return quantity - cookedQuantity
}

fun OrderDetailItem.isHaveAddition(): Boolean {
    val productType = ProductType.fromType(inventoryItemType)
    return productType != ProductType.COMBO && productType != ProductType.DISH_BY_MATERIAL && productType != ProductType.OTHER_DIFFERENT && itemID != null
}

fun OrderDetailItem.canProcess(): Boolean {
    // A non-empty orderID decides which status applies: orderDetailStatus for orders,
    // bookingDetailStatus for bookings.
    return cookingQuantity < quantity && if (!orderID.isNullOrEmpty()) {
        orderDetailStatus < SendState.RETURNED.type
    } else bookingDetailStatus < BookingDetailStatus.PAID.type
}

// Converts each item through a Gson round trip
fun MutableList<OrderDetailItem>.convertToSimpleObject(): MutableList<OrderDetailItemSimple> {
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
    return GsonHelper.getOrCreateGson().fromJson(
        GsonHelper.getOrCreateGson().toJson(this, OrderDetailItem::class.java),
        OrderDetailItemSimple::class.java
    )
}

/**
 * Product type wins over course; the course is only consulted for types not listed here, and an
 * unmatched course gets 11, the highest value.
 */
fun OrderDetailItem.getPriority(): Int {
    return when (ProductType.fromType(this.inventoryItemType)) {
        ProductType.DRINK_BOTTLED -> 1
        ProductType.CONCOCTION -> 2
        ProductType.OTHER -> 3
        ProductType.COMBO -> 5
        ProductType.OTHER_DIFFERENT -> 9
        else -> {
            when (DishCourse.fromType(this.courseTypeSort)) {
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

fun OrderDetailItem?.equalInventoryItem(orderDetail: OrderDetailItem): Boolean {
    // Case-insensitive; a null receiver or null itemID on both sides still compares equal when
    // both ids are null.
    return this?.itemID.equals(orderDetail.itemID, true)
}

fun OrderDetailItem?.increaseQuantity(addQuantity: Double, addServedQuantity: Double, addCookingQuantity: Double, addCookedQuantity: Double) {
    if (this != null) {
        quantity += addQuantity
        servedQuantity += addServedQuantity
        cookingQuantity += addCookingQuantity
        cookedQuantity += addCookedQuantity
        // OTHER_DIFFERENT keeps its existing amount; other types recompute it from the new total,
        // e.g. quantity 2 plus 1 at unitPrice 50 gives amount 150.
        if (ProductType.fromType(inventoryItemType) != ProductType.OTHER_DIFFERENT) {
            this.amount = this.quantity * this.unitPrice
        }
    }
}

fun OrderDetailItem?.isApplyingPromotion(): Boolean {
    return !this?.promotionID.isNullOrEmpty()
}

fun OrderDetailItem?.isOrderDetailNotServed(): Boolean {
    // A null receiver has no orderID, so it takes the booking branch with status 0.
    return if (!this?.orderID.isNullOrEmpty()) {
        (this?.orderDetailStatus ?: 0) < SendState.RETURNED.type
    } else {
        (this?.bookingDetailStatus ?: 0) < BookingDetailStatus.PAID.type
    }
}
