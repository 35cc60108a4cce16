/*
 * Serves the child detail items of one wrapped order detail, then brings master records,
 * notifications, the list view and send states in line with the result. The details are fetched
 * first; if there are none, or the model fails to serve them, an empty serve message is shown and
 * nothing else happens. When print or SylaLin data is needed, a copied wrapper with the served
 * quantity is handed to updateSylaLin before serving and later stored in the background. After
 * serving, isItemProcessable picks one of two paths. Both paths await the master updates before
 * the serve message is shown and RETURNED states are requested.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.util.nullToEmpty
import app.api.KitchenSendMode
import app.api.MasterActionType
import app.api.OrderStatus
import app.api.SendState
import order.display.DisplayRow
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

suspend fun OrderListPresenterImpl.ServeOrderCoroutine(
    currentItem: OrderItem,
    presenter: OrderListPresenterImpl,
    totalBookingDishes: Double,
    wrapperItem: OrderDetailItemWrapper,
    updateSylaLin: (OrderItem, OrderDetailItemWrapper) -> Unit,
    updateAfterServing: (isServeSuccess: Boolean, isServeable: Boolean) -> Unit
) {
    val isAlreadyPaid = OrderStatus.fromValue(currentItem.orderStatus) == OrderStatus.PAID
    val detailsList = presenter.getChildDetailItemsAsync(totalBookingDishes, wrapperItem)
    val serveDetails = wrapperItem.orderDetail
    // A null list and an empty list are handled alike, so neither updateSylaLin nor
    // updateAfterServing runs.
    if (detailsList == null || detailsList.isEmpty()) {
        presenter.view?.showServeMessage(DisplayRow.EmptyRow)
        return
    }
    var wrapperData: OrderDetailItemWrapper? = null
    if (presenter.isPrepareDataForPrintOrSylaLin()) {
        // Deep copy of the wrapper through JSON
        val wrapperItemJson = GsonHelper.getInstance().toJson(wrapperItem, OrderDetailItemWrapper::class.java)
        wrapperData = GsonHelper.getInstance().fromJson(wrapperItemJson, OrderDetailItemWrapper::class.java)
        // Only the copy is changed, not wrapperItem. For example, quantity 5 with 2 being served
        // gives quantityOriginalForPrint 5 and quantity 2.
        wrapperData.orderDetail.quantityOriginalForPrint = wrapperData.orderDetail.quantity
        wrapperData.orderDetail.quantity = totalBookingDishes
        updateSylaLin.invoke(currentItem, wrapperData)
    }
    val isOrder = !wrapperItem.orderDetail.orderID.isNullOrEmpty()
    // A null model counts as a failed serve.
    val isServeSuccess = presenter.model?.serveDetailItemListAsync(isOrder, detailsList, !isAlreadyPaid) ?: false
    if (!isServeSuccess) {
        presenter.view?.showServeMessage(DisplayRow.EmptyRow)
        return
    }
    // Read after serving, so it reflects the state left by this serve.
    val isServeable = presenter.isItemProcessable(currentItem)
    presenter.updateUserTouchOrderView(currentItem)
    updateAfterServing.invoke(isServeSuccess, isServeable)
    val orderActionID = if (isOrder) currentItem.orderID else currentItem.bookingID
    val serveAreaGroupItem = presenter.serveBusiness.findKitchenForWrapper(currentItem.detailGroupByKitchenList, wrapperItem)
    if (isServeable) {
        if (orderActionID != null) {
            // The await makes the master update finish before notifications are deleted and the
            // kitchen-group update runs.
            presenter.updateMasterAfterServedAllAsync(orderActionID, true).await()
            presenter.model?.deleteNotificationAsync(orderActionID)
            presenter.model?.deleteNotificationByItemDetailList(detailsList)
            // Identity comparison against the enum constant; only kitchen-group sending gets the
            // per-kitchen master update.
            if (serveAreaGroupItem != null && serveAreaGroupItem.eDetailGroupHeaderType === KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
                presenter.updateMasterAfterServedAllAsync(orderActionID.nullToEmpty(), serveAreaGroupItem.kitchenID.nullToEmpty(), serveAreaGroupItem.areaServiceID.nullToEmpty(), true).await()
            }
        }
    } else {
        if (orderActionID != null) {
            presenter.updateMasterAfterServedAllAsync(orderActionID, false).await()
        }
        if (serveAreaGroupItem != null && presenter.isKitchenGroupValid(serveAreaGroupItem)) {
            // Turns off serving for this kitchen group on the item that is still being shown.
            serveAreaGroupItem.isEnableServe = false
            if (serveAreaGroupItem.eDetailGroupHeaderType === KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
                presenter.updateMasterAfterServedAllAsync(orderActionID.nullToEmpty(), serveAreaGroupItem.kitchenID.nullToEmpty(), serveAreaGroupItem.areaServiceID.nullToEmpty(), true).await()
            }
        }

        // SERVER_ALL while unserved work remains, otherwise CLOSE.
        val serveActionType = if (presenter.serveBusiness.hasUnservedOrder(currentItem)) MasterActionType.SERVER_ALL else MasterActionType.CLOSE
        currentItem.eMasterActionType = serveActionType
        val isHideItemAfterServed = presenter.model?.isHideItemAfterServed() ?: false
        val quantityItemAvailableForServing = serveDetails.getQuantityAvailableForServing()
        // The row is removed only when hiding is enabled and the available quantity is exactly
        // 0.0.
        if (isHideItemAfterServed && quantityItemAvailableForServing == 0.0) presenter.removeDetailItemFromGroupDetailWrapper(currentItem, wrapperItem)
    }
    if (isServeSuccess && wrapperData != null) {
        val isSylaLin = presenter.model?.isUseSylaLinStorage() ?: false
        if (isSylaLin) presenter.updateWrapperDetailsInBackground(wrapperData, currentItem, detailsList)
    }

    presenter.view?.showServeMessage(DisplayRow.WrapperRow(wrapperItem, totalBookingDishes))
    // A serveable item marks all its details and its online order as RETURNED. Otherwise only one
    // detail is marked.
    if (isServeable) {
        presenter.requestUpdateAllDetailByStatus(SendState.RETURNED, currentItem) {
            presenter.view?.performReloadViewRelativeMessage()
        }
        kotlin.run {
            presenter.requestUpdateOnlineOrderByStatus(currentItem) {
                presenter.view?.performReloadViewRelativeMessage()
            }
        }

    } else {
        // Only the first served detail's ID is sent. A null ID skips the status request.
        val detailID = detailsList[0].orderDetailID
        if (detailID != null) {
            presenter.requestUpdateDetailByStatus(currentItem, detailID, SendState.RETURNED) {
                presenter.view?.performReloadViewRelativeMessage()
            }
        }
    }
}
