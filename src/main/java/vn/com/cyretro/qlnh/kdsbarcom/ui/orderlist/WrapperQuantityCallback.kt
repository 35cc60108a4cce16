/*
 * Forwards a chosen quantity, the wrapped detail and its order to
 * ItemActionHandler.serveItemWithQuantity, with no checks or result handling of its own.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class WrapperQuantityCallback(
    private val handler: ItemActionHandler,
    private val wrapper: OrderDetailItemWrapper,
    private val item: OrderItem
) : (Double) -> Unit {
    public override fun invoke(quantity: Double) {
        handler.serveItemWithQuantity(quantity, wrapper, item)
    }
}
