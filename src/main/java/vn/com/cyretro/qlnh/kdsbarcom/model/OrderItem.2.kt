package vn.com.cyretro.qlnh.kdsbarcom.model

import android.text.SpannableString
import constants.OrderStatus
import app.api.OrderType
import extensions.makeBold
import extensions.setColorSpan
import extensions.setRelativeSize
import app.resources.ColorRes2 as ColorResources
import app.resources.StringResources
import vn.com.cyretro.qlnh.kdsbarcom.app.App

/**
 * True only when orderStatus equals the CANCELED status code exactly; every other value, including
 * unknown ones, counts as not cancelled.
 */
fun OrderItem.isOrderCancelled() = orderStatus == OrderStatus.CANCELED.status

/**
 * Booking orders use fromTime and delivery orders use shippingDueDate. Any other or unknown type
 * returns null, so callers sorting on this must handle null.
 */
fun OrderItem.getTimeToSort() = when (OrderType.fromValue(orderType)) {
    OrderType.BOOKING -> fromTime
    OrderType.DELIVERY -> shippingDueDate
    else -> null
}

/**
 * Fixed rank: booking 1, delivery 2, and 3 for every other type, including unrecognised values.
 */
fun OrderItem.getGroupOrderType() = when (OrderType.fromValue(orderType)) {
    OrderType.BOOKING -> 1
    OrderType.DELIVERY -> 2
    else -> 3
}

fun OrderItem.anyItemCanProcess() = detailGroupByKitchenList.any { it.canProcess() }

fun OrderItem.isKitchenTrackingProcessingTime() =
    detailGroupByKitchenList.any { it.isKitchenTrackingProcessingTime() }

fun OrderItem.getWaitNumberSpannable(): SpannableString? {
    // A null or empty waitingNumber yields null rather than an empty span.
    if (waitingNumber != null && waitingNumber?.isNotEmpty() == true) {
        val stringFormat =
            String.format(App.applicationContext().getString(StringResources.format_wait_no), waitingNumber)
        val spannable = SpannableString(stringFormat)
        // The whole text is bold; colour and 1.5x size apply after the first colon. If the
        // formatted text has no colon, indexOf returns -1, so both spans start at 0 and cover the
        // whole text.
        return spannable.makeBold(0, stringFormat.length)
            .setColorSpan(ColorResources.colorPrimary, stringFormat.indexOf(":") + 1, stringFormat.length)
            .setRelativeSize(1.5f, stringFormat.indexOf(":") + 1, stringFormat.length)
    }
    return null
}
