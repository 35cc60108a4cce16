/*
 * Builds the trimmed display text for one order detail item. buildItemText picks a format with a
 * unit slot only when the item has a unit name and the unit-name setting is on. formatItemName
 * fills that format with the name and, when allowed, the unit price, and toSpannable trims the
 * result into a SpannableString. Settings are read from the SettingManager singleton on every
 * call, so the text follows the current settings.
 */
package order.display

import android.content.Context
import android.text.SpannableString
import app.api.BookingDetailStatus
import app.api.SendState
import app.setting.SettingManager
import app.util.formatCompact
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem

/** Formatters for order item text building. */
object OrderItemFormatter {

    /**
     * The canceled and non-canceled branches build identical text. The unit name fills the first
     * slot under the same condition buildItemText uses to pick its two-slot format; a format with
     * fewer slots than arguments throws MissingFormatArgumentException, while extra arguments are
     * ignored. The price is added only when it is above zero and the item has neither a parent ID
     * nor a promotion ID. Example: format "(%s) %s   " with unit "Cup", name "Tea" and price
     * display off gives "(Cup) Tea   ".
     */
    fun formatItemName(it: OrderDetailItem, nameFormat: String): String {
        if (it.orderDetailStatus == SendState.CANCELED.type || it.bookingDetailStatus == BookingDetailStatus.CANCELED.type) {
            if (!it.unitName.isNullOrEmpty() && SettingManager.getInstance().isDisplayUnitName) {
                if (SettingManager.getInstance().isDisplayDishPrice) {
                    if (it.unitPrice > 0 && it.parentID.isNullOrEmpty() && it.promotionID.isNullOrEmpty()) {
                        // The unit branch leaves a trailing space after the price, and toSpannable
                        // trims it along with the format's padding.
                        return "${String.format(nameFormat, it.unitName, "${it.itemNameShowing.nullToEmpty()} - ${it.unitPrice.formatCompact()} ")}"
                    } else {
                        return String.format(nameFormat, it.unitName, "${it.itemNameShowing.nullToEmpty()}")
                    }
                } else {
                    return String.format(nameFormat, it.unitName, "${it.itemNameShowing.nullToEmpty()}")
                }
            } else {
                if (SettingManager.getInstance().isDisplayDishPrice) {
                    if (it.unitPrice > 0 && it.parentID.isNullOrEmpty() && it.promotionID.isNullOrEmpty()) {
                        return String.format(nameFormat, "${it.itemNameShowing.nullToEmpty()} - ${it.unitPrice.formatCompact()}")
                    } else {
                        return String.format(nameFormat, it.itemNameShowing.nullToEmpty())
                    }
                } else {
                    return String.format(nameFormat, it.itemNameShowing.nullToEmpty())
                }
            }
        } else {
            if (!it.unitName.isNullOrEmpty() && SettingManager.getInstance().isDisplayUnitName) {
                if (SettingManager.getInstance().isDisplayDishPrice) {
                    if (it.unitPrice > 0 && it.parentID.isNullOrEmpty() && it.promotionID.isNullOrEmpty()) {
                        return "${String.format(nameFormat, it.unitName, "${it.itemNameShowing.nullToEmpty()} - ${it.unitPrice.formatCompact()} ")}"
                    } else {
                        return String.format(nameFormat, it.unitName, "${it.itemNameShowing.nullToEmpty()}")
                    }
                } else {
                    return String.format(nameFormat, it.unitName, "${it.itemNameShowing.nullToEmpty()}")
                }
            } else {
                if (SettingManager.getInstance().isDisplayDishPrice) {
                    if (it.unitPrice > 0 && it.parentID.isNullOrEmpty() && it.promotionID.isNullOrEmpty()) {
                        return String.format(nameFormat, "${it.itemNameShowing.nullToEmpty()} - ${it.unitPrice.formatCompact()}")
                    } else {
                        return String.format(nameFormat, it.itemNameShowing.nullToEmpty())
                    }
                } else {
                    return String.format(nameFormat, it.itemNameShowing.nullToEmpty())
                }
            }

        }

    }

    fun emptySpannable(): SpannableString = SpannableString("")
    /**
     * Trimming here strips the padding that the format strings add, so it never reaches the
     * displayed text.
     */
    fun toSpannable(value: String): SpannableString =
        SpannableString(value.nullToEmpty().trim())

    /**
     * Items without a showing name yield an empty SpannableString instead of formatted text.
     */
    fun buildItemText(context: Context, item: OrderDetailItem): SpannableString {
        if (!item.itemNameShowing.isNullOrEmpty()) {
            val format = if (!item.unitName.isNullOrEmpty() && SettingManager.getInstance().isDisplayUnitName)
                "(%s) %s   " else "%s   "
            return toSpannable(formatItemName(item, format))
        }
        return emptySpannable()
    }
}
