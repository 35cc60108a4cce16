/*
 * Lets a fragment get the order detail wrappers from its host and send a selection or a return
 * click back to the host.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.totalinventoryitem.callback

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper

/**
 * Interface dùng để truyền data từ Activity xuống Fragment
 */
interface ITotalInventoryItemMasterProvider {
    /**
     * Returns a MutableList, so receivers can change its contents directly.
     */
    fun provideListOrderDetailItemWrapper(): MutableList<OrderDetailItemWrapper>
    fun onSelectedOrderDetailItemWrapper(orderDetailItemWrapper: OrderDetailItemWrapper)

    fun onClickReturn()
}
