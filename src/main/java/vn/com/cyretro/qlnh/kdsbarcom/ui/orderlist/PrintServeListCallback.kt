/*
 * Passes the order and its list of detail items to the fragment presenter's printServe; nothing
 * happens when the presenter is null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class PrintServeListCallback(
    private val fragment: OrderListFragment
) : (OrderItem, List<OrderDetailItem>) -> Unit {
    override fun invoke(p1: OrderItem, p2: List<OrderDetailItem>) {
        fragment.presenter?.printServe(p1, p2)
    }
}
