/*
 * Casts the item to OrderItem, failing with ClassCastException otherwise, and returns its
 * bookingID through ListUtils.orDefault with an empty-string default.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

class BookingIdSelector : Function1<Any, CharSequence> {
    override fun invoke(item: Any): CharSequence {
        return ListUtils.orDefault((item as OrderItem).bookingID, "")
    }
}
