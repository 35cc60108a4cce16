/*
 * Serves part of an order detail: getDetailWrapperAsync splits the detail for the requested
 * quantity, the model persists the served rows, and the presenter's state, master records and view
 * are updated afterwards. When print or SylaLin preparation is on, a copy of the split rows goes
 * to onPrepareDataForPrintOrSylaLinDone before serving, so it is called even if serving then
 * fails. An empty split or a failed serve shows an empty row and returns early, and
 * updateDataBaseCallback is not called then. The remaining steps branch on whether every related
 * item of the parent order is now served.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.util.nullToEmpty
import app.api.KitchenSendMode
import app.api.MasterActionType
import app.api.OrderStatus
import app.api.SendState
import com.google.gson.reflect.TypeToken
import order.display.DisplayRow
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

suspend fun OrderListPresenterImpl.serverChildItem(
    parentOrderItem: OrderItem,
    quantity: Double,
    orderDetailItem: OrderDetailItem,
    updateDataBaseCallback: (
        isSuccess: Boolean,
        isExistItemInKitchen: Boolean,
        isAllItemRelativeServed: Boolean,
    ) -> Unit,
    onPrepareDataForPrintOrSylaLinDone: (
        orderItem: OrderItem?,
        orderDetailItemWrapper: OrderDetailItemWrapper?,
    ) -> Unit,
) {
    // A PAID status marks the order offline, and the negated flag goes to
    // serveDetailItemListAsync.
    val isOfflineOrder = OrderStatus.fromValue(parentOrderItem.orderStatus) == OrderStatus.PAID
    val separateDetailWrapperPairList =
        getDetailWrapperAsync(quantity, parentOrderItem, orderDetailItem)
    var orderDetailItemWrapper = separateDetailWrapperPairList.first
    var orderDetailWrapperBaseSplitQuantityList = separateDetailWrapperPairList.second
    if (orderDetailWrapperBaseSplitQuantityList.isNullOrEmpty()) {
        view?.showServeMessage(
            DisplayRow.EmptyRow
        )
        return
    }
    var splitQuantityList: MutableList<OrderDetailItem> = mutableListOf()
    // The Gson round trip gives a separate copy, so changing quantities below leaves the list that
    // gets served untouched.
    if (isPrepareDataForPrintOrSylaLin() && orderDetailItemWrapper != null) {
        val cloneDetailElement =
            GsonHelper.getOrCreateGson().toJson(
                orderDetailWrapperBaseSplitQuantityList, List::class.java
            )
        // Clone orderDetailWrapperBaseSplitQuantityList into splitQuantityList
        splitQuantityList =
            GsonHelper.getOrCreateGson().fromJson(cloneDetailElement, object : TypeToken<MutableList<OrderDetailItem>>() {
            }.type)
        // Only the first copied row is changed: if it held 5 and quantity is 2, the copy carries
        // quantity 2 and quantityOriginalForPrint 5.
        if (splitQuantityList.isNotEmpty()) {
            val checkQuantity = splitQuantityList.firstOrNull()
            checkQuantity?.let {
                it.quantityOriginalForPrint = it.quantity
                it.quantity = quantity
            }
        }
        onPrepareDataForPrintOrSylaLinDone.invoke(
            parentOrderItem,
            OrderDetailItemWrapper(orderDetailItemWrapper.orderDetail, splitQuantityList)
        )
    }

    // A non-empty orderID picks the waiter-order path here and also picks orderID over bookingID
    // as the master id.
    val isOrShowWaiterOrder = !orderDetailItem.orderID.isNullOrEmpty()

    // The wrapper's own detail is inserted at index 0 of the split list itself, so notification
    // deletion and saveWrapper later get the list with it included.
    val serveResult = orderDetailWrapperBaseSplitQuantityList.apply {
        if (!orderDetailWrapperBaseSplitQuantityList.isNullOrEmpty() && orderDetailItemWrapper != null) {
            val orderDetailItemWrapperTemp = orderDetailItemWrapper.orderDetail
            add(0, orderDetailItemWrapperTemp)
        }
    }.run {
        // A null model counts as a failed serve.
        model?.serveDetailItemListAsync(isOrShowWaiterOrder, this, !isOfflineOrder) ?: false
    }

    if (!serveResult) {
        view?.showServeMessage(
            DisplayRow.EmptyRow
        )
        return
    }

    serveBusiness.syncServedDetail(
        parentOrderItem,
        orderDetailItem
    )
    val isAllItemRelativeServed =
        isItemProcessable(parentOrderItem)

    // When not everything is served, the kitchen-validity check on the detail's group decides what
    // the callback reports.
    val isShowOrderFromKitchenDisplaySystem = if (isAllItemRelativeServed) {
        true
    } else {
        val detailGroupByKitchen =
            isDetailInKitchenValid(
                parentOrderItem.detailGroupByKitchenList,
                orderDetailItem,
            )
        detailGroupByKitchen
    }

    updateUserTouchOrderView(parentOrderItem)
    // serveResult is always true at this point because the failure case returned above.
    updateDataBaseCallback.invoke(
        serveResult,
        isShowOrderFromKitchenDisplaySystem,
        isAllItemRelativeServed,
    )

    val foundCurrentKitchenGroup =
        serveBusiness.findKitchenForItem(
            parentOrderItem.detailGroupByKitchenList,
            orderDetailItem
        )
    val orderTransTypeId =
        if (isOrShowWaiterOrder) parentOrderItem.orderID else parentOrderItem.bookingID

    // The master is marked all-served, notifications are removed by id and by row, and a
    // kitchen-level master update follows for ITEMS_BY_KITCHEN_GROUP groups; a null id skips all
    // of it.
    if (isAllItemRelativeServed) {
        orderTransTypeId?.let { id ->
            updateMasterAfterServedAllAsync(
                id,
                true,
            ).await()

            model?.deleteNotificationAsync(id)
            model?.deleteNotificationByItemDetailList(orderDetailWrapperBaseSplitQuantityList)

            if (foundCurrentKitchenGroup?.eDetailGroupHeaderType == KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
                updateMasterAfterServedAllAsync(
                    id,
                    foundCurrentKitchenGroup.kitchenID.nullToEmpty(),
                    foundCurrentKitchenGroup.areaServiceID.nullToEmpty(),
                    true
                ).await()
            }
        }
    } else {
        orderTransTypeId?.let { id ->
            updateMasterAfterServedAllAsync(
                id,
                false,
            ).await()
        }
        if (foundCurrentKitchenGroup != null) {
            // A valid group has serving turned off; its kitchen master update uses an empty id
            // when orderTransTypeId is null.
            if (isKitchenGroupValid(foundCurrentKitchenGroup)) {
                foundCurrentKitchenGroup.isEnableServe = false
                if (foundCurrentKitchenGroup.eDetailGroupHeaderType == KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
                    updateMasterAfterServedAllAsync(
                        orderTransTypeId.nullToEmpty(),
                        foundCurrentKitchenGroup.kitchenID.nullToEmpty(),
                        foundCurrentKitchenGroup.areaServiceID.nullToEmpty(),
                        true
                    ).await()
                }
            }

            if (model?.isHideItemAfterServed() == true) {
                // The exact 0.0 comparison means a row is removed only when nothing is left to
                // serve.
                if (orderDetailItem.getQuantityAvailableForServing() == 0.0)
                    removeDetailItem(parentOrderItem, foundCurrentKitchenGroup, orderDetailItem)
            }
        }

        val hasUnservedItem = serveBusiness.hasUnservedOrder(parentOrderItem)
        // Remaining unserved items leave the master on SERVER_ALL; otherwise it becomes CLOSE.
        parentOrderItem.eMasterActionType =
            if (hasUnservedItem) MasterActionType.SERVER_ALL else MasterActionType.CLOSE
    }

    // Use for serve history
    if (serveResult && orderDetailItemWrapper != null && splitQuantityList.isNotEmpty() && model?.isUseSylaLinStorage()
            ?.not() == false
    ) {
        // Runs only when isUseSylaLinStorage() returns true; a null model skips it.
        // splitQuantityList is non-empty only if the copy above was made.
        saveWrapper(
            splitQuantityList,
            orderDetailItemWrapper,
            parentOrderItem,
            orderDetailWrapperBaseSplitQuantityList,
        )
    }

    // The message shows the requested quantity, not the quantities of the split rows.
    view?.showServeMessage(
        DisplayRow.ItemRow(
            orderDetailItem,
            quantity
        )
    )

    // All related items served: update detail status and online order status
    if (isAllItemRelativeServed) {
        // Both requests reload the view through their completion callbacks.
        requestUpdateAllDetailByStatus(
            SendState.RETURNED,
            parentOrderItem,
            { view?.performReloadViewRelativeMessage() }
        )

        requestUpdateOnlineOrderByStatus(
            parentOrderItem,
            { view?.performReloadViewRelativeMessage() }
        )
    }
}
