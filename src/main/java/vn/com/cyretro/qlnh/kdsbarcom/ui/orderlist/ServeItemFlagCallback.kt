/*
 * On a true first argument, reports the order as served with true and the second argument; the
 * third is never read.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

@Suppress("RedundantVisibilityModifier")
class ServeItemFlagCallback(
    private val handler: OrderListFragment.IActionDoneHandler,
    private val item: OrderItem
) : (Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean) {
        if (p1) {
            // Handler exceptions go to SystemUtils.helper.handleException instead of propagating
            // to the caller.
            try {
                handler.serverItemSuccess(item, true, p2)
            } catch (ex: Exception) {
                SystemUtils.helper.handleException(ex)
            }
        }
    }
}
