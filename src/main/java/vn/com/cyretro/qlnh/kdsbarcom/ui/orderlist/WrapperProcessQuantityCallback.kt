/*
 * Takes a chosen quantity for a wrapped detail and has the presenter process it, with a
 * WrapperProcessResultCallback carrying the same quantity to report the outcome.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class WrapperProcessQuantityCallback(
    private val fragment: OrderListFragment,
    private val wrapper: OrderDetailItemWrapper,
    private val item: OrderItem
) : (Double) -> Unit {
    public override fun invoke(quantity: Double) {
        val presenter = fragment.presenter
        // With no presenter, the request is dropped without any message.
        if (presenter != null) {
            presenter.processItem(wrapper, item, quantity, WrapperProcessResultCallback(fragment, item, wrapper, quantity))
        }
    }
}
