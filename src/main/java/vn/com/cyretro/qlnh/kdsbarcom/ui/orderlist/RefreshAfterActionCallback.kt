/*
 * Refreshes the stored item through the fragment's refreshItemAndReload whatever Boolean arrives,
 * so the view reloads after both outcomes.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

@Suppress("RedundantVisibilityModifier")
class RefreshAfterActionCallback(
    private val fragment: OrderListFragment,
    private val item: OrderItem
) : (Boolean) -> Unit {
    @Suppress("RedundantVisibilityModifier")
    public override fun invoke(p1: Boolean) {
        fragment.refreshItemAndReload(item)
    }

}
