/*
 * Serves one order: it marks the order as loading, loads its detail items on the IO dispatcher,
 * asks the model to serve them, and reports the result through the presenter's view. When history
 * saving is enabled, a JSON round trip makes a separate copy of the items, and each copy's
 * quantity is set to what was cooked since the last serve. On success, served details are hidden,
 * the master record is updated and awaited, and notifications are deleted. Status update requests
 * then go out, and their callbacks reload the view. An empty detail list or a failed serve shows
 * an EmptyRow message and returns early.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.LoadState
import app.api.OrderStatus
import app.api.ProductType
import app.api.SendState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import order.display.DisplayRow
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

internal suspend fun serveOrder(
    targetData: OrderItem,
    presenter: OrderListPresenterImpl,
    setBookingForHistory: (OrderItem, List<OrderDetailItem>) -> Unit,
    setForHistory: (Boolean) -> Unit,
) {
    // The loading state is set and pushed to the view before any work starts, so the row shows
    // progress while the details load.
    targetData.eOrderState = LoadState.LOADING
    presenter.view?.notifyViewByOrder(targetData)

    val statusOfOrder = OrderStatus.fromValue(targetData.orderStatus)

    val isPayOrder = statusOfOrder == OrderStatus.PAID
    // The result may be null, so both null and empty are checked next.
    val orderDetailList: List<OrderDetailItem>? = withContext(Dispatchers.IO) {
        presenter.getDetailItemsByOrderAsync(
            targetData,
        )
    }
    if (orderDetailList.isNullOrEmpty()) {
        presenter.view?.showServeMessage(
            DisplayRow.EmptyRow
        )
        return
    }

    var listForHistory: List<OrderDetailItem>? = null
    val dataServerHistoryEnable = presenter.isPrepareDataForPrintOrSylaLin()
    if (dataServerHistoryEnable)// Nếu bật tính năng lưu lịch sử phục vụ thì clone dữ liệu ra 1 list mới.
    {
        // Serializing and parsing back gives new objects, so changing quantities on listForHistory
        // leaves orderDetailList, which is sent to serve, unchanged.
        val str =
            GsonHelper.getInstance().toJson(orderDetailList, MutableList::class.java)
        listForHistory = GsonHelper.getInstance()
            .fromJson<List<OrderDetailItem>>(str, OrderDetailListTypeToken().type)

        if (!listForHistory.isNullOrEmpty()) { // Set lại dữ liệu cần hiển thị ở giao diện trước khi lưu vào lịch sử cho bảng phục vụ.
            listForHistory.forEach { item ->
                item.quantityOriginalForPrint = item.quantity
                val isMachineOrCombo =
                    item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || item.inventoryItemType == ProductType.COMBO.type
                val isParent =
                    (item.parentID).isNullOrEmpty()
                val isAddItem = !(item.inventoryItemAdditionID).isNullOrEmpty()
                // Món thêm và món cha của món theo nguyên liệu/combo giữ nguyên số lượng.
                if (!isAddItem && (!isMachineOrCombo || !isParent)) {
                    // For example, cookedQuantity 5 with cookedQuantityBefore 3 gives a quantity
                    // of 2; the original value stays in quantityOriginalForPrint.
                    item.quantity =
                        (item.cookedQuantity - item.cookedQuantityBefore)
                }
            }
            setBookingForHistory(targetData, listForHistory)
        }
    }

    // A null or empty orderID marks the order as a booking, so the first argument below is true
    // only for real orders.
    val isBookingOrderEnable = (targetData.orderID).isNullOrEmpty()
    // The last argument is false only for PAID orders; a null model counts as a failure below.
    val isServedSuccess = presenter.model?.serveDetailItemListAsync(
        !isBookingOrderEnable,
        orderDetailList,
        !isPayOrder
    )

    if (isServedSuccess == null || !isServedSuccess) {
        presenter.view?.showServeMessage(
            DisplayRow.EmptyRow
        )
        return
    }
    setForHistory(isServedSuccess)

    // Bookings are keyed by bookingID and orders by orderID; if that value is null, the master
    // update and notification cleanup are skipped.
    val identifierValue =
        if (isBookingOrderEnable) targetData.bookingID else targetData.orderID
    if (identifierValue != null) {
        val detailsNeedingServe: MutableList<OrderDetailItem> =
            presenter.serveBusiness.getAllDetailItems(targetData)

        if (detailsNeedingServe.isNotEmpty()) {
            presenter.hideDetailItems(
                !isBookingOrderEnable,
                detailsNeedingServe
            )
        }
        // Awaiting makes the master update finish before notifications are deleted.
        presenter.updateMasterAfterServedAllAsync(identifierValue, true).await()

        presenter.model?.deleteNotificationAsync(identifierValue)
        presenter.model?.deleteNotificationByItemDetailList(orderDetailList)
        presenter.updateMasterForAllKitchens(targetData)
    }
    // Syncing needs both the adjusted copy and the original list, and runs only when a copy was
    // built and the model uses SylaLin storage.
    if (!listForHistory.isNullOrEmpty()) {
        presenter.model?.let {
            if (it.isUseSylaLinStorage() == true) {
                presenter.syncItemDetailsInBackground(
                    targetData,
                    listForHistory,
                    orderDetailList
                )
            }
        }
    }
    presenter.view?.showServeMessage(
        DisplayRow.OrderRow(targetData)
    )
    // Both requests are sent after the success message is shown.
    presenter.requestUpdateAllDetailByStatus(
        SendState.RETURNED,
        targetData,
        ServeOrderReloadCallbackA(presenter)
    )
    presenter.requestUpdateOnlineOrderByStatus(
        targetData,
        ServeOrderReloadCallbackB(presenter)
    )
}
