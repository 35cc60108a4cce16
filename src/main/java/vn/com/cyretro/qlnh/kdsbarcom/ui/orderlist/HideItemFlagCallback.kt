/*
 * On a true first argument, calls hideItemSuccess for the stored order with true and the second
 * argument passed through.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class HideItemFlagCallback(
    private val handler: OrderListFragment.IActionDoneHandler,
    private val item: OrderItem
) : (Boolean, Boolean) -> Unit {
    public override fun invoke(p1: Boolean, p2: Boolean) {
        // False drops the call entirely.
        if (p1) {
            handler.hideItemSuccess(item, true, p2)
        }
    }
}
