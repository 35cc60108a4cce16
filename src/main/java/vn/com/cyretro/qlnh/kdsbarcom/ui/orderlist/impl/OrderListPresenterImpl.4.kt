package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.BookingDetailStatus
import enums.InventoryItemType
import app.api.KitchenSendMode
import app.api.MasterActionType
import app.api.OrderType
import app.api.PortionSize
import app.api.PrintDestination
import app.api.PrintScope
import app.api.SendState
import app.config.FirstSendChecker
import app.config.KitchenOrderDetailHelper
import app.config.ListChangeDetector
import app.config.OrderDetailSorter
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.launch
import app.ui.base.BasePresenter
import app.setting.SettingManager
import utils.formatDate
import utils.minutesSince
import utils.toSafeString
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.BradeDor
import vn.com.cyretro.qlnh.kdsbarcom.model.getKitchenNameLocalize
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats

class OrderListPresenterImpl :
    BasePresenter<OrderListContract.IView, OrderListContract.IModel>(),
    OrderListContract.IPresenter {
    private lateinit var groupRepository: KitchenOrderDetailHelper
    private lateinit var compareObjectBusiness: ListChangeDetector
    private lateinit var mappingOrderDataBusiness: MappingOrderDataBusiness

    /**
     * Fills the display time and waiting minutes, then adds either one group per send round or one
     * group for the whole list, depending on whether any detail has a first-send mark.
     */
    private fun addOrderDetailGroups(
        kitchen: Kitchen,
        item: OrderItem,
        list: List<OrderDetailItem>,
    ) {
        val hasFirstSend = FirstSendChecker.hasFirstSendItem(list)
        when (item.orderType) {
            OrderType.DELIVERY.type -> {
                item.remainOrderDate = formatDate(item.dateDisplay, DateFormats.timeFormatAmPm)
            }
            OrderType.BOOKING.type -> {
                item.remainOrderDate = formatDate(item.fromTime, DateFormats.timeFormatAmPm)
            }
            else -> {
                // Delivery and booking orders show a scheduled time; all other orders show minutes
                // since the latest kitchen/bar send.
                item.waittingMinutes = minutesSince(item.latestSendKitchenBarDate)
            }
        }
        if (hasFirstSend) {
            addGroupsByTimesSent(kitchen, item, list)
            // Set after the round groups are built, since hasUnservedOrder reads the order they
            // were added to.
            item.eMasterActionType =
                if (groupRepository.hasUnservedOrder(item)) {
                    MasterActionType.SERVER_ALL
                } else {
                    MasterActionType.CLOSE
                }
        } else {
            addDetailGroupForKitchen(false, kitchen, item, list)
        }
    }

    override fun fetchDateTimeSendKitchenBarRef(
        orderID: String,
        kitchenID: String,
        areaServiceID: String,
    ): DateTimeSendKitchenBarReference? = model?.fetchDateTimeSendKitchenBarByOrder(orderID, kitchenID, areaServiceID)

    /**
     * Collects the children of parentID, compared case-insensitively, that this kitchen prints.
     * Details with a null parentID never match; an empty list is returned when nothing matches.
     */
    override fun findChildByMaster(
        kitchenID: String,
        parentID: String,
        orderDetailList: List<OrderDetailItem>,
    ): List<OrderDetailItem> {
        val child = ArrayList<OrderDetailItem>()
        var detail: OrderDetailItem
        for (itemDetail in orderDetailList) {
            detail = itemDetail
            val itemParentId = detail.parentID
            if (itemParentId != null &&
                itemParentId.equals(parentID, ignoreCase = true) &&
                isPrintedByKitchenBar(kitchenID, detail)
            ) {
                child.add(detail)
            }
        }
        return child
    }

    /**
     * Returns true only when at least one kitchen received a group; kitchens with no details left,
     * or with every detail completed, add nothing.
     */
    private fun addGroupsForKitchens(
        kitchen: Kitchen,
        kitchens: List<Kitchen>,
        orderItem: OrderItem,
        source: List<OrderDetailItem>,
    ): Boolean {
        var hasValue = false
        when (orderItem.orderType) {
            OrderType.DELIVERY.type -> {
                orderItem.remainOrderDate = formatDate(orderItem.dateDisplay, DateFormats.timeFormatAmPm)
            }
            OrderType.BOOKING.type -> {
                orderItem.remainOrderDate = formatDate(orderItem.fromTime, DateFormats.timeFormatAmPm)
            }
            else -> {
                orderItem.waittingMinutes = minutesSince(orderItem.latestSendKitchenBarDate)
            }
        }
        var detailDateTimeRef: DateTimeSendKitchenBarReference?
        var listRemoveItemWasServed: List<OrderDetailItem>
        for (kit in kitchens) {
            val isAddKitchen =
                kitchen.kitchenAllType == PrintScope.ALL_KITCHEN ||
                    kitchen.kitchenAllType == PrintScope.ALL_BAR
            val isAddAll =
                kit.kitchenAllType == PrintScope.ALL_KITCHEN ||
                    kit.kitchenAllType == PrintScope.ALL_BAR
            val notTheSameKitchenAllTyp =
                kitchen.kitchenAllType.type != kit.kitchenType
            // An all-kitchen or all-bar screen skips other all-type kitchens and kitchens of another type
            if (isAddKitchen &&
                (
                    isAddAll ||
                        (
                            notTheSameKitchenAllTyp &&
                                kit.kitchenType != PrintDestination.ALL.type
                        )
                )
            ) continue
            val refDetailListByOrder = collectKitchenDetailItems(kit, orderItem, source)
            // Bookings have no orderID, so the booking ID keys the send reference instead.
            val orderId = orderItem.orderID ?: orderItem.bookingID
            detailDateTimeRef =
                DLDateTimeSendKitchenBarReference.getInstance().loadByOrderID(
                    toSafeString(orderId),
                    kitchen.kitchenID,
                    kitchen.areaServiceIDWithDefault,
                )
            // Without a reference every detail of the kitchen stays; with one, details served
            // before the last serve-all are dropped unless no serve-all was recorded.
            if (detailDateTimeRef != null) {
                listRemoveItemWasServed =
                    if (null == detailDateTimeRef.lastServeAllDateTime) {
                        refDetailListByOrder
                    } else {
                        removeItemLastServed(
                            refDetailListByOrder,
                            detailDateTimeRef,
                        )
                    }
                orderItem.latestSendKitchenBarDate = detailDateTimeRef.firstSendDateTime
                // Replaces the waiting minutes set above with minutes since the first send in the
                // reference.
                orderItem.waittingMinutes = minutesSince(orderItem.latestSendKitchenBarDate)
            } else {
                listRemoveItemWasServed = refDetailListByOrder
            }
            if (listRemoveItemWasServed.isNotEmpty() && !groupRepository.areAllItemsCompleted(listRemoveItemWasServed)) {
                addDetailGroupForKitchen(true, kit, orderItem, listRemoveItemWasServed)
                hasValue = true
            }
        }
        return hasValue
    }

    /**
     * Maps the send round to a header: -1 is serve-now, positive is a numbered round, and 0 or any
     * other negative value falls back to no round, e.g. -2 gives NO_TIMES_SEND_KITCHEN_BAR.
     */
    override fun getGroupHeaderTypeByTimesSendKitchenbar(timesToSendKitchenInOrder: Int): KitchenSendMode =
        when {
            timesToSendKitchenInOrder == -1 -> KitchenSendMode.SERVE_NOW
            timesToSendKitchenInOrder == 0 ->
                KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
            timesToSendKitchenInOrder > 0 ->
                KitchenSendMode.TIMES_SEND_KITCHEN_BAR
            else -> KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
        }

    /**
     * Falls back to the normal portion size while no model is attached.
     */
    override fun getOrderSize(): Int = model?.orderSize ?: PortionSize.NORMAL.type

    /**
     * Builds one group per send round, labelled with the round number as its name.
     */
    private fun addGroupsByTimesSent(
        kitchen: Kitchen,
        orderItem: OrderItem,
        source: List<OrderDetailItem>,
    ) {
        // Sorting first matters: the LinkedHashMap keeps rounds in the order their first detail
        // appears in the sorted list.
        OrderDetailSorter.sortKitchenItems(source)
        val groupedByTimes = LinkedHashMap<Int, MutableList<OrderDetailItem>>()
        for (detail in source) {
            var group = groupedByTimes[detail.timesToSendKitchenInOrder]
            if (null == group) {
                group = ArrayList()
                groupedByTimes[detail.timesToSendKitchenInOrder] = group
            }
            group.add(detail)
        }
        var wrappers: List<OrderDetailItemWrapper>
        var kitchenWrapperItem: DetailGroupByKitchen
        val mapSize = groupedByTimes.size
        for ((timeKey, value) in groupedByTimes) {
            wrappers =
                GroupItemBusiness.stackOrderDetails(
                    mutableListOf(*value.toTypedArray()),
                )
            // A round whose stacking yields nothing is skipped, but it still counts in mapSize.
            if (wrappers.isEmpty()) continue
            buildAdditionListToValueOfDetailItem(wrappers)
            kitchenWrapperItem = DetailGroupByKitchen()
            kitchenWrapperItem.kitchenID = kitchen.kitchenID
            kitchenWrapperItem.areaServiceID = kitchen.areaServiceIDWithDefault
            kitchenWrapperItem.kitchenName = timeKey.toString()
            kitchenWrapperItem.detailList = value.toMutableList()
            kitchenWrapperItem.groupDetailList = wrappers
            kitchenWrapperItem.waitingMinutes = orderItem.waittingMinutes
            kitchenWrapperItem.dateDisplay = getOrderDisplayDate(orderItem)
            kitchenWrapperItem.isOrder =
                !orderItem.orderID.isNullOrEmpty()
            kitchenWrapperItem.isEnableServe = isEnableServe(value)
            var groupHeaderType = getGroupHeaderTypeByTimesSendKitchenbar(timeKey)
            // With several send rounds, every group shows its round number
            if (groupHeaderType ==
                KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR &&
                mapSize > 1
            ) {
                groupHeaderType = KitchenSendMode.TIMES_SEND_KITCHEN_BAR
            }
            kitchenWrapperItem.eDetailGroupHeaderType = groupHeaderType
            // Kitchen groups are kept on the order only when serving by item is on; the flattened
            // view list is filled either way.
            if (SettingManager.getInstance().isServeOrderByItem) {
                orderItem.detailGroupByKitchenList.add(kitchenWrapperItem)
            }
            if (orderItem.mappingViewItemDetailList == null) {
                orderItem.mappingViewItemDetailList = ArrayList()
            }
            orderItem.mappingViewItemDetailList?.addAll(
                buildGroupHeaderItems(
                    true,
                    kitchenWrapperItem,
                    wrappers,
                ),
            )
        }
    }

    override fun isDifferentList(
        l1: List<Any>?,
        l2: List<Any>?,
    ): Boolean {
        return compareObjectBusiness.isChanged(l1, l2)
    }

    /**
     * True as soon as one detail can be served; an empty list gives false.
     */
    override fun isEnableServe(itemDetailList: List<OrderDetailItem>): Boolean {
        for (detail in itemDetailList) {
            if (detail.inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.type ||
                detail.inventoryItemType == InventoryItemType.COMBO.type
            ) {
                // A combo or material-based dish with no parent is the top-level line and is never
                // counted itself; only its children are.
                val isCombo = detail.parentID.isNullOrEmpty()
                // A detail counts when either status is SENT, or when either status is PROCESSING
                // and it still has a positive quantity available for serving.
                if (isCombo ||
                    (
                        detail.orderDetailStatus !=
                            SendState.SENT.type &&
                            detail.bookingDetailStatus !=
                            BookingDetailStatus.SENT.type &&
                            (
                                detail.orderDetailStatus !=
                                    SendState.PROCESSING.type &&
                                    detail.bookingDetailStatus !=
                                    BookingDetailStatus.PROCESSING.type ||
                                    !(getQuantityAvailableForServing(detail) > 0)
                            )
                    )
                ) {
                    continue
                }
            } else if (
                detail.orderDetailStatus != SendState.SENT.type &&
                detail.bookingDetailStatus != BookingDetailStatus.SENT.type &&
                (
                    detail.orderDetailStatus != SendState.PROCESSING.type &&
                        detail.bookingDetailStatus != BookingDetailStatus.PROCESSING.type ||
                        !(getQuantityAvailableForServing(detail) > 0)
                )
            ) {
                continue
            }
            return true
        }
        return false
    }

    /**
     * isByKitchen selects both the date shown (kitchen send date or order date) and the header
     * type of the single group.
     */
    private fun addDetailGroupForKitchen(
        isByKitchen: Boolean,
        kitchen: Kitchen,
        orderItem: OrderItem,
        itemDetailList: List<OrderDetailItem>,
    ) {
        OrderDetailSorter.sortOrderItems(itemDetailList)
        val groupDetailList: List<OrderDetailItemWrapper> =
            GroupItemBusiness.stackOrderDetails(mutableListOf(*itemDetailList.toTypedArray()))
        buildAdditionListToValueOfDetailItem(groupDetailList)
        val kitchenDetailGroup = DetailGroupByKitchen()
        kitchenDetailGroup.kitchenID = kitchen.kitchenID
        kitchenDetailGroup.areaServiceID = kitchen.areaServiceIDWithDefault
        kitchenDetailGroup.kitchenName = getKitchenNameLocalize(kitchen)
        kitchenDetailGroup.detailList = itemDetailList
        kitchenDetailGroup.groupDetailList = groupDetailList
        kitchenDetailGroup.waitingMinutes = orderItem.waittingMinutes
        kitchenDetailGroup.dateDisplay =
            if (isByKitchen) {
                getKitchenSendDate(kitchen, orderItem)
            } else {
                getOrderDisplayDate(orderItem)
            }
        kitchenDetailGroup.isOrder =
            !orderItem.orderID.isNullOrEmpty()
        kitchenDetailGroup.isEnableServe = isEnableServe(itemDetailList)
        kitchenDetailGroup.eDetailGroupHeaderType =
            if (isByKitchen) {
                KitchenSendMode.ITEMS_BY_KITCHEN_GROUP
            } else {
                KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
            }
        if (SettingManager.getInstance().isServeOrderByItem) {
            orderItem.detailGroupByKitchenList.add(kitchenDetailGroup)
        }
        // Recomputed on every call, so with several kitchens the value after the last group wins.
        orderItem.eMasterActionType =
            if (groupRepository.hasUnservedOrder(orderItem)) {
                MasterActionType.SERVER_ALL
            } else {
                MasterActionType.CLOSE
            }
        if (orderItem.mappingViewItemDetailList == null) {
            orderItem.mappingViewItemDetailList = ArrayList()
        }
        orderItem.mappingViewItemDetailList?.addAll(buildGroupHeaderItems(isByKitchen, kitchenDetailGroup, groupDetailList))
    }

    /**
     * Runs on a coroutine; the handler is not called when the item yields no details or none of
     * them is still pending.
     */
    override fun hideItem(
        item: OrderDetailItem,
        orderItem: OrderItem,
        handler: (Boolean, Boolean, Boolean) -> Unit,
    ) {
        launch(c1_2.c()) {
            val list = groupRepository.toSingletonList(item)
            if (list.isEmpty()) {
                return@launch
            }
            val hasOrderId =
                !orderItem.orderID.isNullOrEmpty()
            // Booking orders have no orderID, so the booking ID is used for master updates and
            // notifications.
            val refId = if (hasOrderId) orderItem.orderID else orderItem.bookingID
            val hasUnserve = hasPendingDetailsAsync(hasOrderId, list)
            if (!hasUnserve) {
                return@launch
            }
            val currentGroup =
                groupRepository.findKitchenForItem(
                    orderItem.detailGroupByKitchenList,
                    item,
                )
            if (currentGroup != null) {
                applyKitchenToDetail(orderItem, currentGroup, item)
            }
            // When the whole order can now be served, the master is marked served before its
            // notification is removed.
            val isServeable = isItemServeable(orderItem)
            if (isServeable && refId != null) {
                // Awaited so the master update finishes before the order notification is deleted.
                updateMasterAfterServedAllAsync(refId, true).await()
                model?.deleteNotificationAsync(refId)
            }
            model?.deleteNotificationByItemDetailList(list)
            var isGroupUpdated = true
            // Only looked up when the order is not fully serveable; otherwise the group is
            // reported as updated.
            if (!isServeable) {
                isGroupUpdated =
                    findKitchenGroupForDetail(
                        orderItem.detailGroupByKitchenList,
                        item,
                    )
            }
            handler(hasUnserve, isGroupUpdated, isServeable)
        }
    }

    /**
     * For each order, removes notifications for the details of this total item that are sent or
     * processing, and closes the order when it becomes fully serveable.
     */
    override fun hideItemForTotalItemProcessing(
        totalItemDetail: BradeDor,
        orderItemList: List<OrderItem>,
    ) {
        launch(c1_2.c()) {
            for (orderItem in orderItemList) {
                val itemDetailList = orderItem.itemDetailList
                if (itemDetailList.isNullOrEmpty()) {
                    continue
                }
                val hasOrderId =
                    !orderItem.orderID.isNullOrEmpty()
                val refId = if (hasOrderId) orderItem.orderID else orderItem.bookingID
                // Details of this order that belong to the total item and are sent or in processing
                val listDetailProcessing =
                    itemDetailList.filter { itemDetail: OrderDetailItem ->
                        val enableHide =
                            (
                                if (totalItemDetail.isCombo) {
                                    itemDetail.itemRefDetailID.isNullOrEmpty()
                                } else {
                                    itemDetail.inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.type
                                }
                                ) && itemDetail.refID.orEmpty().equals(
                                totalItemDetail.inventoryItemID.orEmpty(),
                                ignoreCase = true,
                            )
                        val isProcessing =
                            itemDetail.orderDetailStatus == SendState.PROCESSING.type ||
                                itemDetail.bookingDetailStatus == BookingDetailStatus.PROCESSING.type ||
                                itemDetail.orderDetailStatus == SendState.SENT.type ||
                                itemDetail.bookingDetailStatus == BookingDetailStatus.SENT.type
                        enableHide && isProcessing
                    }
                // Orders with no matching sent or processing detail are left untouched.
                if (listDetailProcessing.isEmpty()) {
                    continue
                }
                model?.deleteNotificationByItemDetailList(listDetailProcessing)
                // Closed only after the awaited master update, and only when the order is
                // serveable and has an ID to update.
                if (isItemServeable(orderItem) && refId != null) {
                    updateMasterAfterServedAllAsync(refId, true).await()
                    orderItem.eMasterActionType = MasterActionType.CLOSE
                }
            }
        }
    }
}
