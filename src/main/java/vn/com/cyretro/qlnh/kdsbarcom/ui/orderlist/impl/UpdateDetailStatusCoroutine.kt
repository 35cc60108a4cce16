/*
 * Sets every detail of the item's order to the given send status through the model. It logs the
 * status, the result and the order ID, then passes the result to callback.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.SendState
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

suspend fun OrderListPresenterImpl.UpdateDetailStatusCoroutine(
    status: SendState,
    kdsOrderItem: OrderItem,
    callback: (Boolean) -> Unit
) {
    // A null model yields false, so callback still runs exactly once with a definite result.
    val updateResult: Boolean = model?.updateOrderDetailWithStatusByOrderID(status, ListUtils.nullToEmpty(kdsOrderItem.orderID)) ?: false

    Logger2.tag("KDS-UpdateDetailStatus")
            .log("$status Order: $updateResult --- ${kdsOrderItem.orderID}")

    callback.invoke(updateResult)
}
