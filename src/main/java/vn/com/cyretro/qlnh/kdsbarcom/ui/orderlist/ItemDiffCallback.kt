/*
 * Decides identity and content equality for list diffing: OrderItem identity compares twelve
 * header fields, and any other type falls back to equals.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

class ItemDiffCallback : DiffCallback {
    /**
     * A null never matches anything, not even another null, so null entries always count as
     * changed.
     */
    override fun areContentsTheSame(first: Any?, second: Any?): Boolean {
        return first != null && first == second
    }

    override fun areItemsTheSame(first: Any?, second: Any?): Boolean {
        // Fields such as modifiedDate and waittingMinutes are part of identity, so an order whose
        // wait time changes is treated as a different item rather than an updated one.
        return if (first is OrderItem) {
            second is OrderItem &&
                    first.orderID == second.orderID &&
                    first.bookingID == second.bookingID &&
                    first.orderType == second.orderType &&
                    first.lastChangeInfo == second.lastChangeInfo &&
                    first.tableName == second.tableName &&
                    first.customerID == second.customerID &&
                    first.customerName == second.customerName &&
                    first.customerTel == second.customerTel &&
                    first.shippingAddress == second.shippingAddress &&
                    first.shippingDueDate == second.shippingDueDate &&
                    first.modifiedDate == second.modifiedDate &&
                    first.waittingMinutes == second.waittingMinutes
        } else {
            first != null && first == second
        }
    }
}
