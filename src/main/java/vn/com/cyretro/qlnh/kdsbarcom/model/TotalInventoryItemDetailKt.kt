/*
 * Derives sort keys and remaining quantities from a TotalInventoryItemDetail without storing
 * anything on it. Each function reads only the detail's own fields, except the tracking check,
 * which asks SystemUtils about the detail's kitchen.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import app.api.SendState

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * True only while some quantity is not yet cooking and the status is below RETURNED. For example,
 * Quantity 3 with CookingQuantity 3 gives false.
 */
fun TotalInventoryItemDetail.canProcess(): Boolean {
    return (cookingQuantity < quantity)
            && (orderDetailStatus ?: 0) < SendState.RETURNED.type
}

fun TotalInventoryItemDetail.getPriorityToSort() =
    when (app.api.OrderType.fromValue(orderType)) {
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
fun TotalInventoryItemDetail.getQuantityAvailableForProcess() =
    quantity - cookingQuantity

/**
 * Reads total, not quantity minus cookedQuantity. For example, a line with Quantity 4 and Total 2
 * offers 2 for serving.
 */
fun TotalInventoryItemDetail.getQuantityAvailableForServing() =
    total

fun TotalInventoryItemDetail.getTimeToSort(): Date? =
    when (app.api.OrderType.fromValue(orderType)) {
        // On-site orders sort by send time, delivery and booking by CustomerDate. Either date may
        // be null.
        app.api.OrderType.AT_RESTAURANT -> sendKitchenBarDate
        app.api.OrderType.TAKE_AWAY -> sendKitchenBarDate
        app.api.OrderType.DELIVERY -> customerDate
        app.api.OrderType.BOOKING -> customerDate
    }

fun TotalInventoryItemDetail.isKitchenTrackingProcessingTime(): Boolean {
    // A null KitchenID is passed as an empty string.
    return SystemUtils
        .isKitchenTrackingProcessingTime(kitchenID ?: "")
}
