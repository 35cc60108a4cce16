/*
 * Takes the quantity chosen for one order detail and asks the presenter to process it, chaining a
 * ProcessItemResultCallback that reports the outcome with that same quantity.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class ProcessItemQuantityCallback(
    private val fragment: OrderListFragment,
    private val detail: OrderDetailItem,
    private val item: OrderItem
) : (Double) -> Unit {
    public override fun invoke(quantity: Double) {
        val presenter = fragment.presenter
        // Without a presenter the quantity is dropped and no message appears.
        if (presenter != null) {
            presenter.processItem(detail, item, quantity, ProcessItemResultCallback(fragment, item, detail, quantity))
        }
    }
}
