/*
 * Turns a Boolean processing result for a wrapped detail into either the serve-success message
 * with its name, quantity and unit, or the process error.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class WrapperItemResultCallback(
    private val fragment: OrderListFragment,
    private val item: OrderItem,
    private val wrapper: OrderDetailItemWrapper,
    private val quantity: Double
) : (Boolean) -> Unit {
    @Suppress("RedundantVisibilityModifier")
    public override fun invoke(p1: Boolean) {
        if (p1) {
            // Both names come from the wrapped orderDetail, and nulls become empty strings.
            val name = wrapper.orderDetail.itemName ?: ""
            val unit = wrapper.orderDetail.unitName ?: ""
            fragment.showServeSuccess(item, name, quantity, unit)
        } else {
            fragment.showProcessDetailError()
        }
    }

}
