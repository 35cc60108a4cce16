/*
 * Reports a wrapped detail's processing result: true shows serve success with the detail's name,
 * quantity and unit, and false shows the process error.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class WrapperProcessResultCallback(
    private val fragment: OrderListFragment,
    private val item: OrderItem,
    private val wrapper: OrderDetailItemWrapper,
    private val quantity: Double
) : (Boolean) -> Unit {
    public override fun invoke(p1: Boolean) {
        if (p1) {
            // Null item or unit names fall back to empty strings before the message is built.
            val name = wrapper.orderDetail.itemName ?: ""
            val unit = wrapper.orderDetail.unitName ?: ""
            fragment.showServeSuccess(item, name, quantity, unit)
        } else {
            fragment.showProcessDetailError()
        }
    }
}
