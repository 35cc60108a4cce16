/*
 * Serves one kitchen group of an order and refreshes the order list. It loads the group's details,
 * may deep-copy them for printing, and asks the model to serve them. Once the serve succeeds, it
 * hides the served rows and updates the master record for the order or booking. It then sends
 * status-update requests whose callbacks reload the view. An empty detail list or a failed serve
 * returns early after showing only an empty-row message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import com.google.gson.reflect.TypeToken
import order.display.DisplayRow
import app.api.KitchenSendMode
import app.api.MasterActionType
import app.api.SendState as OrderDetailStatus
import app.api.OrderStatus
import app.api.ProductType
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

suspend fun OrderListPresenterImpl.serverItem(
    orderItem: OrderItem,
    detailGroupByKitchen: DetailGroupByKitchen,
    reloadView: (OrderItem, List<OrderDetailItem>) -> Unit,
    updateViews: (Boolean, Boolean, Boolean) -> Unit
) {
    val allowStatuses = OrderStatus.fromValue(orderItem.orderStatus)
    val isAllPaid = allowStatuses == OrderStatus.PAID
    val detailItemList = getDetailItemsByKitchenAsync(detailGroupByKitchen)
    if (detailItemList.isNullOrEmpty()) {
        view?.showServeMessage(DisplayRow.EmptyRow)
        return
    }
    // Deep copy of the details, kept for printing or the serve history
    val clonedItemListForPrint = if (isPrepareDataForPrintOrSylaLin()) {
        // A Gson round trip yields new objects, so the quantity changes below leave
        // detailItemList, which is served afterwards, untouched.
        val json = GsonHelper.getOrCreateGson().toJson(detailItemList, MutableList::class.java)
        GsonHelper.getOrCreateGson().fromJson<MutableList<OrderDetailItem>>(
            json, object : TypeToken<MutableList<OrderDetailItem>>() {}.type
        ).takeIf { it.isNotEmpty() }?.onEach {
            // Example: cookedQuantity 5 and cookedQuantityBefore 3 give quantity 2 for printing,
            // while the old quantity stays in quantityOriginalForPrint.
            it.quantityOriginalForPrint = it.quantity
            // Items that are no addition, and no parent of a combo or dish by material, take the newly cooked quantity
            if ((it.inventoryItemType != ProductType.DISH_BY_MATERIAL.type && it.inventoryItemType != ProductType.COMBO.type || !it.parentID.isNullOrEmpty()) && (it.inventoryItemAdditionID.isNullOrEmpty())) {
                it.quantity = it.cookedQuantity - it.cookedQuantityBefore
            }
        }?.also { reloadView(orderItem, it) }
    } else null
    val isOrder = detailGroupByKitchen.isOrder
    val statuses = model?.serveDetailItemListAsync(
        isOrder, detailItemList, !isAllPaid
    ) ?: false
    if (!statuses) {
        view?.showServeMessage(DisplayRow.EmptyRow)
        return
    }
    val itemsByKitchen = serveBusiness.getKitchenGroupDetails(detailGroupByKitchen)
    itemsByKitchen?.takeIf { it.isNotEmpty() }?.let {
        hideDetailItems(isOrder, it)
    }
    val isAllDetailServed = isItemProcessable(orderItem)
    // When every detail is served, the kitchen check is skipped and the value is taken as true.
    val hasDetailsInKitchen = if (!isAllDetailServed) isKitchenGroupValid(detailGroupByKitchen) else true
    updateUserTouchOrderView(orderItem)
    // Reached only after a successful serve, so a failed serve leaves this group serveable.
    detailGroupByKitchen.isEnableServe = false
    updateViews(true, isAllDetailServed, hasDetailsInKitchen)
    // The single-pass loop lets break skip every master update when the chosen order or booking ID
    // is null, while the steps after the loop still run.
    do {
        val orderbookingID = (if (isOrder) orderItem.orderID else orderItem.bookingID) ?: break

        if (!isAllDetailServed) {
            updateMasterAfterServedAllAsync(orderbookingID, false).await()
            if (model?.isHideItemAfterServed() == true) {
                removeKitchenFromGroupDetail(orderItem, detailGroupByKitchen)
            }
            // Decided after the master update and any group removal, so the unserved check sees
            // the group's current state.
            orderItem.eMasterActionType =
                if (serveBusiness.hasUnservedOrder(orderItem)) MasterActionType.SERVER_ALL else MasterActionType.CLOSE
        } else {
            updateMasterAfterServedAllAsync(orderbookingID, true).await()
            model?.deleteNotificationAsync(orderbookingID)
            model?.deleteNotificationByItemDetailList(detailItemList)
        }
        // Kitchen-group headers get one more master update keyed by kitchen and area, with null
        // IDs passed as empty strings.
        if (detailGroupByKitchen.eDetailGroupHeaderType == KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
            updateMasterAfterServedAllAsync(
                orderbookingID,
                detailGroupByKitchen.kitchenID.nullToEmpty(),
                detailGroupByKitchen.areaServiceID.nullToEmpty(),
                true
            ).await()
        }
    } while (false)

    clonedItemListForPrint?.takeIf { it.isNotEmpty() }?.also {
        // The background sync gets both the adjusted copy and the served originals.
        if (model?.isUseSylaLinStorage() == true) {
            syncItemDetailsInBackground(
                orderItem,
                clonedItemListForPrint,
                detailItemList
            )
        }
    }
    view?.showServeMessage(DisplayRow.KitchenRow(detailGroupByKitchen))
    // A fully served order sends two RETURNED updates, one for all details and one for the online
    // order; otherwise only the first detail is updated.
    if (isAllDetailServed) {
        requestUpdateAllDetailByStatus(
            OrderDetailStatus.RETURNED, orderItem,
            ReloadViewOnServeFirst(this@serverItem)
        )
        requestUpdateOnlineOrderByStatus(orderItem, ReloadViewOnServeSecond(this@serverItem))
    } else {
        // A null first detail ID ends the method without a request, after the kitchen message has
        // already been shown.
        val firstDetailStatus = detailItemList[0].orderDetailID ?: return
        requestUpdateDetailByStatus(
            orderItem,
            firstDetailStatus,
            OrderDetailStatus.RETURNED,
            ReloadViewOnServeThird(this@serverItem)
        )
    }
}
