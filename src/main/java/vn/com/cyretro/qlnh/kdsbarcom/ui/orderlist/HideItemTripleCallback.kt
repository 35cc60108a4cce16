/*
 * On a true first argument, calls hideItemSuccess with true and the third argument; the second
 * argument is never read.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class HideItemTripleCallback(
    private val handler: OrderListFragment.IActionDoneHandler,
    private val item: OrderItem
) : (Boolean, Boolean, Boolean) -> Unit {
    public override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean) {
        if (p1) {
            handler.hideItemSuccess(item, true, p3)
        }
    }
}
