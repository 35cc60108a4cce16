/*
 * Sends the order and one wrapped detail to the printServe overload for wrappers on the fragment's
 * presenter; a null presenter makes the call a no-op.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier", "RedundantVisibilityModifier")
class PrintServeWrapperCallback(
    private val fragment: OrderListFragment
) : (OrderItem, OrderDetailItemWrapper) -> Unit {
    override fun invoke(p1: OrderItem, p2: OrderDetailItemWrapper) {
        fragment.presenter?.printServe(p1, p2)
    }
}
