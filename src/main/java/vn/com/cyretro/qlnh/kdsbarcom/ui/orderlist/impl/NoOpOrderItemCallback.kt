package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

/**
 * No-op callback cho các operation không cần callback
 */
object NoOpOrderItemCallback : (OrderItem, OrderDetailItemWrapper) -> Unit {
    /**
     * The body is empty; this is used where a callback is required but nothing should follow.
     */
    override fun invoke(order: OrderItem, detailWrapper: OrderDetailItemWrapper) {}
}
