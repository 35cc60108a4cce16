package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.ActionType
import app.api.BookingDetailStatus
import app.api.EPrintType
import app.api.ItemChangeType
import app.api.OrderAction2
import app.api.OrderOperation
import app.api.OrderType
import app.api.ProductType
import app.api.SendState
import app.core.AppController
import app.ui.base.BasePresenter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.business.GetKitchenBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapperSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.BradeDor
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.ActionHistoryData
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.ParamConstant
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderListPresenterImpl : BasePresenter<OrderListContract.IView, OrderListContract.IModel>(), OrderListContract.IPresenter {
    fun buildActionHistories(dataChangedItem: OrderItem, changedDetails: List<OrderDetailItemWrapperSimple>, kitchenList: List<OrderDetailItem>): List<ActionHistory> {
        // A booking that has no order number yet resolves its kitchens by the booking rule rather
        // than the order rule.
        val isBookingWithoutOrder = !dataChangedItem.bookingID.isNullOrEmpty() && dataChangedItem.orderNo.isNullOrEmpty()
        val result = mutableListOf<ActionHistory>()
        changedDetails.forEach { changedDetail ->
            val detail = changedDetail.orderDetail
            val kitchenPairs = if (isBookingWithoutOrder) {
                GetKitchenBusiness.getKitchenPairsForBooking(detail, kitchenList)
            } else {
                GetKitchenBusiness.getKitchenPairsForOrder(detail, kitchenList)
            }
            // This stays null when the detail has no child list, and the scaling step is then
            // skipped.
            var filteredChildren: MutableList<OrderDetailItemSimple>? = null
            val originalChildren = changedDetail.childList
            if (originalChildren != null) {
                filteredChildren = ArrayList()
                for (child in originalChildren) {
                    val inventoryItemAdditionId = child.inventoryItemAdditionID
                    if (!inventoryItemAdditionId.isNullOrEmpty()) {
                        filteredChildren.add(child)
                    }
                }
            }
            // Each child kept here is the same object held in changedDetail.childList, so the
            // scaled quantity is what refDetail serializes below. For example, a parent at
            // quantity 2 that was first printed as 4 turns an addition of 6 into 3. Children
            // without an addition ID stay in childList unscaled.
            if (filteredChildren != null && filteredChildren.isNotEmpty()) {
                // Scale each addition by the parent's quantity relative to its originally printed quantity
                filteredChildren.forEach { child ->
                    child.quantity = child.quantity * detail.quantity / detail.quantityOriginalForPrint
                }
            }
            // One history is built per kitchen and area pair. A detail with no pairs produces
            // none.
            kitchenPairs.forEach { pair ->
                val kitchenId = pair.first
                val areaServiceId = pair.second
                val refMaster = toItemSimple(dataChangedItem)
                val actionHistoryData = ActionHistoryData()
                actionHistoryData.refMaster = GsonHelper.getOrCreateGson().toJson(refMaster, OrderItemSimple::class.java)
                actionHistoryData.refDetail = GsonHelper.getOrCreateGson().toJson(changedDetail, OrderDetailItemWrapperSimple::class.java)
                result.add(
                        ActionHistory().apply {
                            // Each history gets its own random ID, even when several come from the
                            // same detail.
                            this.actionHistoryID = UUID.randomUUID().toString()
                            this.dataContent = GsonHelper.getOrCreateGson().toJson(actionHistoryData, ActionHistoryData::class.java)
                            this.createdDate = SystemUtils.getSystemTime()
                            // Every history built here is recorded as a SERVE action. The current
                            // user is used as sender, creator and modifier, and is null when no
                            // user info is stored.
                            this.actionType = ActionType.SERVE.type
                            this.senderName = AppController.instance.dataStore.userInfo?.employeeID
                            this.modifiedBy = AppController.instance.dataStore.userInfo?.employeeID
                            this.createdBy = AppController.instance.dataStore.userInfo?.employeeID
                            // refDate comes from the order date, while createdDate comes from the
                            // current system time.
                            this.refDate = dataChangedItem.orderDate
                            this.kitchenID = kitchenId
                            this.areaServiceID = areaServiceId
                        }
                )
            }
        }
        return result
    }

    suspend fun saveWrapper(orderHistoryList: List<OrderDetailItem>, item: OrderDetailItemWrapper, orderItem: OrderItem, kitchenList: List<OrderDetailItem>) {
        withContext(Dispatchers.IO) {
            // saveSingleWrapperView runs on the IO dispatcher, and the caller suspends until it
            // finishes.
            saveSingleWrapperView(orderHistoryList, item, orderItem, kitchenList)
        }
    }

    /**
     * Only the six header fields needed for refMaster are copied. Detail lists are left out of the
     * history payload.
     */
    fun toItemSimple(dataChangedItem: OrderItem): OrderItemSimple {
        return OrderItemSimple().apply {
            this.orderID = dataChangedItem.orderID
            this.bookingID = dataChangedItem.bookingID
            this.orderNo = dataChangedItem.orderNo
            this.tableName = dataChangedItem.tableName
            this.orderType = dataChangedItem.orderType
            this.customerName = dataChangedItem.customerName
        }
    }

    fun applyDetailChanges(quantity: Double?, dataChangedItem: OrderItem, changedDetail: BradeDor, displayList: List<Any>, addItemOrder: ((OrderItem, OrderDetailItemWrapper) -> Unit)?) {
        // Each display row matching the changed detail by order or booking detail ID is hidden if
        // canceled and served otherwise. Only wrapper rows pass their list index to the view.
        displayList.forEachIndexed { index, displayItem ->
            if (displayItem is OrderDetailItemWrapper) {
                val orderDetail = displayItem.orderDetail
                val isMatchingOrder = orderDetail.orderDetailID == changedDetail.detailID
                val isMatchingBooking = orderDetail.bookingDetailID == changedDetail.detailID
                if (isMatchingOrder || isMatchingBooking) {
                    val isRemoved = orderDetail.orderDetailStatus == SendState.CANCELED.type ||
                            orderDetail.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                    if (isRemoved) {
                        view?.onPerformHideItem(index, displayItem, dataChangedItem)
                    } else {
                        view?.onPerformServerItem(quantity, displayItem, dataChangedItem, addItemOrder)
                    }
                }
            } else if (displayItem is OrderDetailItem) {
                val isMatchingOrder = displayItem.orderDetailID == changedDetail.detailID
                val isMatchingBooking = displayItem.bookingDetailID == changedDetail.detailID
                if (isMatchingOrder || isMatchingBooking) {
                    val isRemoved = displayItem.orderDetailStatus == SendState.CANCELED.type ||
                            displayItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                    if (isRemoved) {
                        view?.onPerformHideChildItem(displayItem, dataChangedItem)
                    } else {
                        view?.onPerformServerChildItem(quantity, displayItem, dataChangedItem, addItemOrder)
                    }
                }
            }
        }
    }

    fun compareMappedItems(dataChangeItem: OrderItem, it: OrderItem): OrderOperation {
        val itemChangeList = dataChangeItem.mappingViewItemDetailList
        val listRecentChange = it.mappingViewItemDetailList
        var operation = OrderOperation.NONE
        var changedType = it.eDataChangedType
        if (itemChangeList != null && listRecentChange != null) {
            var foundMatch: Boolean
            // operation and changedType are overwritten on every match, so the last matching entry
            // decides the result. An earlier CANCEL_ITEM can be replaced by CHANGE_ITEM or
            // NEW_ITEM, but changedType never leaves CANCELED once set.
            itemChangeList.forEach itemChange@{ itemChange ->
                var isChanged = false
                var isSameVersion: Boolean
                val isParent = itemChange is OrderDetailItem
                // Details whose order and booking IDs are both the empty GUID are skipped
                val isChild = itemChange is OrderDetailItem
                        && itemChange.orderDetailID == "00000000-0000-0000-0000-000000000000"
                        && itemChange.bookingDetailID == "00000000-0000-0000-0000-000000000000"
                val isParentWrapper = itemChange is OrderDetailItemWrapper
                if (isParentWrapper || (isParent && !isChild)) {
                    // The scan has no break. Every matching recent entry is compared, and the last
                    // one decides the detail's eDataChangedType.
                    for (recentChange in listRecentChange) {
                        foundMatch = false
                        // A wrapper is only matched against a recent wrapper. A plain detail is
                        // only matched against recent plain dish-by-material or combo details that
                        // are not empty-GUID rows.
                        isSameVersion = isParentWrapper && recentChange is OrderDetailItemWrapper
                        if (isSameVersion) {
                            val itemParentDetailChange = (itemChange as OrderDetailItemWrapper).orderDetail
                            val itemParentDetailRecent = (recentChange as OrderDetailItemWrapper).orderDetail
                            // The order detail ID is tried first. The booking detail ID is used
                            // only when that fails, and both sides must be non-empty so that two
                            // blank IDs never count as a match.
                            if (!itemParentDetailChange.orderDetailID.isNullOrEmpty()
                                    && !itemParentDetailRecent.orderDetailID.isNullOrEmpty()
                                    && itemParentDetailChange.orderDetailID == itemParentDetailRecent.orderDetailID
                            ) {
                                foundMatch = true
                            } else if (!itemParentDetailChange.bookingDetailID.isNullOrEmpty()
                                    && !itemParentDetailRecent.bookingDetailID.isNullOrEmpty()
                                    && itemParentDetailChange.bookingDetailID == itemParentDetailRecent.bookingDetailID
                            ) {
                                foundMatch = true
                            }
                            if (foundMatch) {
                                val compare = compareDetailState(itemParentDetailChange, itemParentDetailRecent)
                                if (compare != ItemChangeType.NORMAL) {
                                    if (compare == ItemChangeType.CANCELED) {
                                        changedType = ItemChangeType.CANCELED
                                        operation = OrderOperation.CANCEL_ITEM
                                    } else {
                                        operation = OrderOperation.CHANGE_ITEM
                                    }
                                    itemParentDetailChange.eDataChangedType = ItemChangeType.CHANGED
                                } else {
                                    itemParentDetailChange.eDataChangedType = itemParentDetailRecent.eDataChangedType
                                }
                            }
                        } else if (isParent && recentChange is OrderDetailItem
                                && !(recentChange.orderDetailID == "00000000-0000-0000-0000-000000000000"
                                        && recentChange.bookingDetailID == "00000000-0000-0000-0000-000000000000")
                                && (recentChange.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                                        recentChange.inventoryItemType == ProductType.COMBO.type)
                        ) {
                            if (!(itemChange as OrderDetailItem).orderDetailID.isNullOrEmpty()
                                    && !recentChange.orderDetailID.isNullOrEmpty()
                                    && itemChange.orderDetailID == recentChange.orderDetailID
                            ) {
                                foundMatch = true
                            } else if (!itemChange.bookingDetailID.isNullOrEmpty()
                                    && !recentChange.bookingDetailID.isNullOrEmpty()
                                    && itemChange.bookingDetailID.equals(recentChange.bookingDetailID, false)
                            ) {
                                foundMatch = true
                            }
                            if (foundMatch) {
                                val compare = compareDetailState(itemChange, recentChange)
                                if (compare != ItemChangeType.NORMAL) {
                                    if (compare == ItemChangeType.CANCELED) {
                                        changedType = ItemChangeType.CANCELED
                                        operation = OrderOperation.CANCEL_ITEM
                                    } else {
                                        operation = OrderOperation.CHANGE_ITEM
                                    }
                                    itemChange.eDataChangedType = ItemChangeType.CHANGED
                                } else {
                                    itemChange.eDataChangedType = recentChange.eDataChangedType
                                }
                            }
                        }
                        isChanged = isChanged || foundMatch
                    }
                    // The entry has no counterpart in the recent list. It counts as moved if its
                    // last action was a move, otherwise as new.
                    if (!isChanged) {
                        val isPreventMove: Boolean = if (isParentWrapper) {
                            hasLastChangeOfTypeDetail((itemChange as OrderDetailItemWrapper).orderDetail, OrderAction2.MOVE_INVENTORY_ITEM)
                        } else {
                            hasLastChangeOfTypeDetail(itemChange as OrderDetailItem, OrderAction2.MOVE_INVENTORY_ITEM)
                        }
                        operation = if (isPreventMove) {
                            OrderOperation.MOVE_ITEM
                        } else {
                            OrderOperation.NEW_ITEM
                        }
                        if (changedType != ItemChangeType.CANCELED) {
                            changedType = ItemChangeType.NEW
                        }
                        if (isParentWrapper) {
                            val itemDetail = (itemChange as OrderDetailItemWrapper).orderDetail
                            // A detail already returned or paid keeps its current change type even
                            // when it is newly seen.
                            if (itemDetail.orderDetailStatus < SendState.RETURNED.type && itemDetail.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                                itemDetail.eDataChangedType = ItemChangeType.NEW
                            }
                        } else if (isParent) {
                            val foundItemDetail = itemChange as OrderDetailItem
                            if (foundItemDetail.orderDetailStatus < SendState.RETURNED.type && foundItemDetail.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                                foundItemDetail.eDataChangedType = ItemChangeType.NEW
                            }
                        }
                    }
                }
            }
        }
        // This is written even when either list is null. In that case the order simply inherits
        // the recent item's type and NONE is returned.
        dataChangeItem.eDataChangedType = changedType
        return operation
    }

    fun applyInventoryChanges(quantity: Double?, dataChangedItem: OrderItem, changedDetails: List<BradeDor>, addItemOrder: ((OrderItem, OrderDetailItemWrapper) -> Unit)?) {
        changedDetails.forEach { changedDetail ->
            val isSameOrder = dataChangedItem.orderID == changedDetail.orderID
            // changedDetail.orderID is matched against both the order ID and the booking ID, so it
            // can carry either one.
            val isSameBooking = dataChangedItem.bookingID == changedDetail.orderID
            if (isSameOrder || isSameBooking) {
                val displayList = dataChangedItem.mappingViewItemDetailList
                // A missing or empty display list means there is nothing on screen to update, so
                // the detail is skipped.
                if (!displayList.isNullOrEmpty()) {
                    applyDetailChanges(quantity, dataChangedItem, changedDetail, displayList, addItemOrder)
                }
            }
        }
    }

    fun filterChildren(itemParentDetail: OrderDetailItem, orderDetailList: List<OrderDetailItem>): List<OrderDetailItem> {
        val result = arrayListOf<OrderDetailItem>()
        orderDetailList.forEach { itemDetail ->
            val isSameOrder =
                    itemParentDetail.orderDetailID.isNullOrEmpty().not()
                            && itemDetail.parentID != null && itemDetail.parentID == itemParentDetail.orderDetailID
            val isSameBooking =
                    itemParentDetail.bookingDetailID.isNullOrEmpty().not()
                            && itemDetail.parentID != null && itemDetail.parentID == itemParentDetail.bookingDetailID
            if (isSameOrder || isSameBooking) {
                result.add(itemDetail)
            }
        }
        return result
    }

    suspend fun buildPrintItems(quantity: Double?, rawOrderList: List<OrderItem>, changedDetails: List<BradeDor>): List<Pair<OrderItem, List<OrderDetailItemWrapper>>> =
            withContext(Dispatchers.IO) {
                val printItems = mutableListOf<Pair<OrderItem, List<OrderDetailItemWrapper>>>()
                rawOrderList.forEach { orderItem ->
                    changedDetails.forEach { changedDetail ->
                        val isSameOrder = orderItem.orderID == changedDetail.orderID
                                || orderItem.bookingID == changedDetail.orderID
                        if (isSameOrder) {
                            val displayList = orderItem.mappingViewItemDetailList
                            if (!displayList.isNullOrEmpty()) {
                                displayList.forEach { displayItem ->
                                    if (displayItem is OrderDetailItemWrapper) {
                                        val orderDetail = displayItem.orderDetail
                                        val isMatchedOrder = orderDetail.orderDetailID == changedDetail.detailID
                                        val isMatchedBooking = orderDetail.bookingDetailID == changedDetail.detailID
                                        if (isMatchedOrder || isMatchedBooking) {
                                            val isCurrentCanceled = orderDetail.orderDetailStatus == SendState.CANCELED.type
                                                    || orderDetail.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                                            // A detail that is not canceled is printed only if its
                                            // last action was a cancel or a move. It is printed as
                                            // is, with its children appended as indented rows, and
                                            // its sign is left unchanged.
                                            if (!isCurrentCanceled) {
                                                val isLastChangeCancel = hasLastChangeOfTypeDetail(orderDetail, OrderAction2.CANCEL_ITEM)
                                                        || hasLastChangeOfTypeDetail(orderDetail, OrderAction2.MOVE_INVENTORY_ITEM)
                                                if (isLastChangeCancel) {
                                                    val filterChildList = filterChildren(displayItem.orderDetail, orderItem.orderDetailList)
                                                    val listWrapper = mutableListOf<OrderDetailItemWrapper>()
                                                    listWrapper.add(displayItem)
                                                    if (filterChildList.isNotEmpty()) {
                                                        filterChildList.forEach { child ->
                                                            listWrapper.add(OrderDetailItemWrapper(child, layoutType = ParamConstant.SPACE))
                                                        }
                                                    }
                                                    // One entry is added per matching display row and
                                                    // changed detail, so the same orderItem can appear
                                                    // in several pairs.
                                                    printItems.add(Pair(orderItem, listWrapper))
                                                }
                                            } else {
                                                // A canceled detail is printed as a bar cancel
                                                // ticket. changeSign runs on the shown objects
                                                // themselves, so the detail held in orderItem is
                                                // changed too.
                                                val itemQuantity = absoluteQuantity(quantity)
                                                val orderType = EPrintType.CANCEL_ITEM_BAR.type
                                                val listWrapper = mutableListOf<OrderDetailItemWrapper>()
                                                listWrapper.add(displayItem)
                                                changeSign(displayItem.orderDetail, orderType, itemQuantity.toDouble())
                                                if (displayItem.orderDetail.isBuffet) {
                                                    changeSign(displayItem.orderDetail, orderType, itemQuantity.toDouble())
                                                    // These children are matched on parentID alone,
                                                    // without the non-empty guard that filterChildren
                                                    // applies.
                                                    orderItem.orderDetailList.forEach { child ->
                                                        if (child.parentID == displayItem.orderDetail.orderDetailID
                                                                || child.parentID == displayItem.orderDetail.bookingDetailID) {
                                                            listWrapper.add(OrderDetailItemWrapper(child, layoutType = ParamConstant.SPACE))
                                                        }
                                                    }
                                                }
                                                printItems.add(Pair(orderItem, listWrapper))
                                            }
                                        }
                                    } else if (displayItem is OrderDetailItem) {
                                        val isMatchedOrder = displayItem.orderDetailID == changedDetail.detailID
                                        val isMatchedBooking = displayItem.bookingDetailID == changedDetail.detailID
                                        // A plain detail row is always printed as a cancel,
                                        // whatever its current status. Buffet details take their
                                        // children along, and each child's sign is changed as
                                        // well.
                                        if (isMatchedOrder || isMatchedBooking) {
                                            val itemQuantity = absoluteQuantity(quantity)
                                            val orderType = EPrintType.CANCEL_ITEM_BAR.type
                                            val listWrapper = mutableListOf<OrderDetailItemWrapper>()
                                            if (displayItem.isBuffet) {
                                                val listChild = orderItem.orderDetailList.filter { it.parentID == displayItem.orderDetailID || it.parentID == displayItem.bookingDetailID }
                                                listWrapper.add(OrderDetailItemWrapper(displayItem, layoutType = ParamConstant.SPACE))
                                                changeSign(displayItem, orderType, itemQuantity.toDouble())
                                                listChild.forEach { child ->
                                                    changeSign(child, orderType, itemQuantity.toDouble())
                                                    listWrapper.add(OrderDetailItemWrapper(child, layoutType = ParamConstant.SPACE))
                                                }
                                            } else {
                                                changeSign(displayItem, orderType, itemQuantity.toDouble())
                                                listWrapper.add(OrderDetailItemWrapper(displayItem, layoutType = ParamConstant.SPACE))
                                            }
                                            printItems.add(Pair(orderItem, listWrapper))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return@withContext printItems
            }

    fun collectKitchenDetails(kitchen: Kitchen, tableInProcess: OrderItem, rawOrderList: List<OrderDetailItem>): List<OrderDetailItem> {
        val listInKitchen = mutableListOf<OrderDetailItem>()
        val isBookingOrder = tableInProcess.orderType == OrderType.BOOKING.type
        rawOrderList.forEach { orderDetail ->
            val matchesBooking = isBookingOrder && orderDetail.bookingID != null && orderDetail.bookingID.equals(tableInProcess.bookingID, true)
            val matchesOrder = !isBookingOrder && orderDetail.orderID != null && orderDetail.orderID.equals(tableInProcess.orderID, true)
            if (matchesBooking || matchesOrder) {
                if (orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || orderDetail.inventoryItemType == ProductType.COMBO.type) {
                    // Only top-level dish-by-material and combo rows are handled. Their child rows
                    // are never added directly here and only arrive through findChildByMaster.
                    if (orderDetail.parentID.isNullOrEmpty()) {
                        // A top-level row must carry an order or a booking detail ID. If both are
                        // null, the cast throws.
                        val refId = orderDetail.orderDetailID ?: orderDetail.bookingDetailID as String
                        val listSubInKitchen = findChildByMaster(kitchen.kitchenID, refId, rawOrderList)
                        // The parent is added only when at least one of its children belongs to
                        // this kitchen. It goes in at index 0 so that it precedes its children.
                        if (listSubInKitchen.isNotEmpty()) {
                            listSubInKitchen.add(0, orderDetail)
                            // If the whole group is already present, it is not added a second
                            // time.
                            if (!listInKitchen.containsAll(listSubInKitchen)) {
                                listInKitchen.addAll(listSubInKitchen)
                            }
                        }
                    }
                } else {
                    // Other item types are added once each. Duplicates are detected by equals.
                    if (!listInKitchen.contains(orderDetail)) {
                        listInKitchen.add(orderDetail)
                    }
                }
            }
        }
        return listInKitchen
    }
}
