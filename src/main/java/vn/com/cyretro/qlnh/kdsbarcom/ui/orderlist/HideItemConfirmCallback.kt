/*
 * On a true result, calls the handler's serverItemSuccess (not hideItemSuccess) for the stored
 * order with false as its second argument.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class HideItemConfirmCallback(
    private val handler: OrderListFragment.IActionDoneHandler,
    private val item: OrderItem
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            handler.serverItemSuccess(item, false)
        }
    }
}
