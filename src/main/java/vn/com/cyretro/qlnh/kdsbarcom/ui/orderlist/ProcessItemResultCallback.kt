/*
 * On true, shows the fragment's serve-success message for the processed detail; on false, shows
 * the process error.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class ProcessItemResultCallback(
    private val fragment: OrderListFragment,
    private val item: OrderItem,
    private val detail: OrderDetailItem,
    private val quantity: Double
) : (Boolean) -> Unit {
    public override fun invoke(p1: Boolean) {
        if (p1) {
            // Missing item or unit names become empty strings, so the message still shows the
            // quantity.
            val name = detail.itemName ?: ""
            val unit = detail.unitName ?: ""
            fragment.showServeSuccess(item, name, quantity, unit)
        } else {
            fragment.showProcessDetailError()
        }
    }
}
