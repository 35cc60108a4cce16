/*
 * Saves processed detail lines through the presenter's model, returning false when the presenter
 * has no model and otherwise whatever the model's save returns.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract

suspend fun saveProcessedItems(
    presenter: OrderListPresenterImpl,
    orderItem: OrderItem,
    realUpdateItemList: List<OrderDetailItem>,
): Boolean {
    val model = presenter.model as OrderListContract.IModel? ?: return false
    return model.saveProcessedItem(orderItem, realUpdateItemList)
}
