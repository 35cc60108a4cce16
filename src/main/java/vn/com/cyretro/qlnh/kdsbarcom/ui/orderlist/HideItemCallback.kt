/*
 * On a true result, calls the handler's hideItemSuccess for the stored order with false as its
 * second argument.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier", "RedundantVisibilityModifier")
class HideItemCallback(
    private val handler: OrderListFragment.IActionDoneHandler,
    private val item: OrderItem
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // A false result is dropped and nothing is reported.
        if (p1) {
            handler.hideItemSuccess(item, false)
        }
    }
}
