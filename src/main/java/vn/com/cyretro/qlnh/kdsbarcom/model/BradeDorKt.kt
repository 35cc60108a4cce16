package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import app.api.SendState

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * True only while some quantity is not yet cooking and the status is below RETURNED. For example,
 * Quantity 3 with CookingQuantity 3 gives false.
 */
fun BradeDor.canProcess(): Boolean {
    return (CookingQuantity < Quantity)
            && (OrderDetailStatus ?: 0) < SendState.RETURNED.type
}

// The enum is fully qualified because the receiver has a property of the same name.
fun BradeDor.getPriorityToSort() =
    when (app.api.OrderType.fromValue(OrderType)) {
        // This when has no else branch, so a new OrderType constant must be handled here before it
        // compiles.
        app.api.OrderType.AT_RESTAURANT,
        app.api.OrderType.TAKE_AWAY
        -> 1
        app.api.OrderType.DELIVERY -> 2
        app.api.OrderType.BOOKING -> 3
    }

/**
 * For example, Quantity 5 with CookingQuantity 2 gives 3. The result goes negative if
 * CookingQuantity exceeds Quantity.
 */
fun BradeDor.getQuantityAvailableForProcess() =
    Quantity - CookingQuantity

fun BradeDor.getQuantityAvailableForServing() =
    Total

fun BradeDor.getTimeToSort(): Date? =
    when (app.api.OrderType.fromValue(OrderType)) {
        // On-site orders sort by send time, delivery and booking by CustomerDate. Either date may
        // be null.
        app.api.OrderType.AT_RESTAURANT -> SendKitchenBarDate
        app.api.OrderType.TAKE_AWAY -> SendKitchenBarDate
        app.api.OrderType.DELIVERY -> CustomerDate
        app.api.OrderType.BOOKING -> CustomerDate
    }

fun BradeDor.isKitchenTrackingProcessingTime(): Boolean {
    // A null KitchenID is passed as an empty string.
    return SystemUtils
        .isKitchenTrackingProcessingTime(KitchenID ?: "")
}
