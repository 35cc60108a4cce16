package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class QuantityCallback(
    private val handler: ItemActionHandler,
    private val detail: OrderDetailItem,
    private val item: OrderItem
) : (Double) -> Unit {
    public override fun invoke(quantity: Double) {
        // Forwards the chosen quantity to ItemActionHandler.serveChildItem for this detail and
        // order.
        handler.serveChildItem(quantity, detail, item)
    }
}
