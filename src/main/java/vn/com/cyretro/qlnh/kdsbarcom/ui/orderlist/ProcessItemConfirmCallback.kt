package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class ProcessItemConfirmCallback(
    private val fragment: OrderListFragment,
    private val item: OrderItem
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            // The whole order was processed, so the common success message is shown; failure
            // only shows the process error.
            fragment.showProcessSuccess(item)
        } else {
            fragment.showProcessDetailError()
        }
    }
}