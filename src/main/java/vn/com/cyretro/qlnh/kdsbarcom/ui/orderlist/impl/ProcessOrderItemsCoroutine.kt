package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import kotlinx.coroutines.CoroutineScope
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

/**
 * Coroutine function xử lý order items
 */
suspend fun CoroutineScope.processOrderItemsCoroutine(
    orders: List<OrderItem>,
    item: TotalInventoryItemDetail,
    presenter: OrderListPresenterImpl
) {
    if (orders.isNotEmpty()) {
        // Một danh sách dùng chung cho mọi order
        val itemList = arrayListOf(item)
        // Every order receives the same itemList instance, so a change one call makes to it is
        // seen by later calls.
        orders.forEach { order ->
            presenter.applyInventoryChanges(
                null,
                order,
                itemList,
                NoOpOrderItemCallback
            )
        }
    }
}
