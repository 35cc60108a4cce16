/*
 * On a true first argument, reports the order as served to the handler with true and the third
 * argument; the second is never read.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

@Suppress("RedundantVisibilityModifier")
class ServeItemCallback(
    private val handler: OrderListFragment.IActionDoneHandler,
    private val item: OrderItem
) : (Boolean, Boolean, Boolean) -> Unit {
    public override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean) {
        if (p1) {
            // Exceptions from the handler go to the shared exception helper instead of escaping
            // the callback.
            try {
                handler.serverItemSuccess(item, true, p3)
            } catch (ex: Exception) {
                SystemUtils.helper.handleException(ex)
            }
        }
    }
}
