/*
 * Supplies the equality checks that the adapters use to compare OrderItem entries when a new list
 * is submitted, matching items field by field instead of by a single id.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

class OrderItemDiffCallback : DiffCallback {
    override fun areContentsTheSame(o1: Any?, o2: Any?) = o1 != null && o1 == o2

    override fun areItemsTheSame(o1: Any?, o2: Any?): Boolean {
        // All fourteen listed fields must match, so a change in any one of them, such as
        // orderStatus or waittingMinutes, makes the two values count as different items rather
        // than one changed item.
        return o1 is OrderItem && o2 is OrderItem && o1.orderID == o2.orderID && o1.bookingID == o2.bookingID && o1.orderType == o2.orderType && o1.orderStatus == o2.orderStatus && o1.numberOfPeople == o2.numberOfPeople && o1.tableName == o2.tableName && o1.customerID == o2.customerID && o1.customerName == o2.customerName && o1.customerTel == o2.customerTel && o1.shippingAddress == o2.shippingAddress && o1.shippingDueDate == o2.shippingDueDate && o1.lastChangeInfo == o2.lastChangeInfo && o1.modifiedDate == o2.modifiedDate && o1.waittingMinutes == o2.waittingMinutes
    }
}
