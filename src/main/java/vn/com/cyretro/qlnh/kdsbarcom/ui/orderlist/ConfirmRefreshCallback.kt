/*
 * Turns a Boolean result into a refresh of the stored fragment's orders for the stored item
 * through OrderListFragment.refreshOrders.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class ConfirmRefreshCallback(
    private val fragment: OrderListFragment,
    private val item: OrderItem
) : (Boolean) -> Unit {
    /**
     * The flag is never read, so success and failure both refresh.
     */
    public override fun invoke(p1: Boolean) {
        OrderListFragment.refreshOrders(fragment, item)
    }
}
