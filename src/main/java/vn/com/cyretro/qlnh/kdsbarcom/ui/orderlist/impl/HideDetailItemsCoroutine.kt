/*
 * Hides the given detail items through the presenter's model, using the order-detail call or the
 * booking-detail call depending on isReceiptDetail.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import kotlinx.coroutines.CoroutineScope
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem

/**
 * Coroutine function xử lý hide detail items
 */
suspend fun CoroutineScope.hideDetailItemsCoroutine(
    isReceiptDetail: Boolean,
    presenter: OrderListPresenterImpl,
    details: List<OrderDetailItem>
): Boolean {
    return if (isReceiptDetail) {
        // A null model returns false, the same as a failed hide.
        presenter.model?.hideOrderDetailItemList(details) ?: false
    } else {
        presenter.model?.hideBookingDetailItemList(details) ?: false
    }
}
