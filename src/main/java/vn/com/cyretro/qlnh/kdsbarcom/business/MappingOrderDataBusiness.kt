/*
 * Turns the orders, bookings and detail rows fetched for the kitchen display into per-kitchen
 * display groups, and drops orders that end up with nothing to show. mapOrders picks one of two
 * paths: a branch path that tries every kitchen cached for the selected branch, or a
 * single-kitchen path for the kitchen chosen in settings. Both paths collect the rows that belong
 * to an order and kitchen, and the branch path can also drop rows served before the last serve-all
 * time. Both then build DetailGroupByKitchen objects and a flat list of headers and rows on each
 * OrderItem. The lists inside OrderDataResult are edited in place, so callers see removals and
 * added groups on the same objects they passed in.
 */
package vn.com.cyretro.qlnh.kdsbarcom.business

import com.google.gson.reflect.TypeToken
import java.util.Date
import app.api.BookingDetailStatus
import app.api.KitchenSendMode
import app.api.MasterActionType
import app.api.SendState as OrderDetailStatus
import app.api.OrderType
import app.api.PrintDestination
import app.api.PrintScope
import app.api.ProductType
import app.api.UserRole
import app.config.FirstSendChecker
import app.config.KitchenOrderDetailHelper
import app.config.OrderDetailSorter
import app.core.PermissionManager
import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.kitchenNameLocalize
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.model.isHaveAddition
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.Money
import app.util.formatCompact
import app.util.formatDate
import app.util.formatTrimmed
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.orDefault

/**
 * isSplitAllowed is read by the binding and filtering steps: when true, an order is kept even if
 * every collected row is completed, and filterItemsAfterServe keeps every row. settingManager
 * supplies the selected kitchen and the modifier display settings. serveBusiness answers whether
 * rows are completed and whether an order still has unserved items.
 */
class MappingOrderDataBusiness(
    val isSplitAllowed: Boolean,
    val isSplitEnabled: Boolean,
    val settingManager: SettingManager,
    val serveBusiness: KitchenOrderDetailHelper
) {
    /**
     * Returns bookings first, then orders, after the chosen path has pruned both lists and
     * attached groups to the orders that remain; an absent or empty list adds nothing.
     */
    fun mapOrders(
        orderDataResult: OrderDataResult,
        orderDetailDataResult: OrderDetailDataResult
    ): List<OrderItem> {
        val mappedOrders = mutableListOf<OrderItem>()
        // The cast throws if the setting holds no Kitchen, so a kitchen must be selected before
        // mapping.
        val kitchen = settingManager.getSelectedKitchen() as Kitchen
        // Users with the return-order role take the branch path with split exclusion off.
        // Otherwise, a kitchen whose scope is anything but NONE takes the branch path with split
        // on, and a NONE kitchen is mapped on its own.
        if (PermissionManager.getInstance().hasRole(UserRole.RETURN_ORDER)) {
            mapOrdersForBranch(false, kitchen, orderDataResult, orderDetailDataResult)
        } else {
            if (kitchen.kitchenAllType != PrintScope.NONE) {
                mapOrdersForBranch(true, kitchen, orderDataResult, orderDetailDataResult)
            } else {
                mapOrdersByKitchen(kitchen, orderDataResult, orderDetailDataResult)
            }
        }
        // Bookings are added before orders, so in the result every booking precedes every order.
        orderDataResult.bookingList?.let {
            if (it.isNotEmpty()) mappedOrders.addAll(it)
        }
        orderDataResult.orderList?.let {
            if (it.isNotEmpty()) mappedOrders.addAll(it)
        }

        return mappedOrders
    }

    // Gắn tất cả đơn cho bếp đấy
    fun mapOrdersByKitchen(
        kitchen: Kitchen,
        orderResult: OrderDataResult,
        detailResult: OrderDetailDataResult
    ) {
        // Orders are matched against order details and bookings against booking details; each call
        // removes entries from the list it is given.
        val orders = orderResult.orderList
        val bookings = orderResult.bookingList
        val details = detailResult.orderDetailList
        val bookingDetails = detailResult.bookingDetailList
        bindOrdersToKitchen(kitchen, orders, details)
        bindOrdersToKitchen(kitchen, bookings, bookingDetails)
    }

    fun mapOrdersForBranch(
        isSplit: Boolean,
        kitchenSelected: Kitchen,
        orderDetaResult: OrderDataResult,
        orderDetailDataResult: OrderDetailDataResult
    ) {
        val orders = orderDetaResult.orderList
        val bookings = orderDetaResult.bookingList
        val details = orderDetailDataResult.orderDetailList
        val bookingDetails = orderDetailDataResult.bookingDetailList
        // Both values come from cached JSON. If either is missing, or the branch has no kitchen
        // list, neither list is filtered or grouped, and mapOrders returns them as they are.
        val kitchenMap = getBranchKitchenHashMap()
        val selectedBranch = getSelectedBranch()

        if (selectedBranch != null && kitchenMap != null) {
            // The map is keyed by branch ID, as this lookup with branchID shows.
            val mappedKitchens = kitchenMap[selectedBranch.branchID]
            if (!mappedKitchens.isNullOrEmpty()) {
                bindOrderList(isSplit, kitchenSelected, mappedKitchens, orders, details)
                bindOrderList(isSplit, kitchenSelected, mappedKitchens, bookings, bookingDetails)
            }
        }
    }

    /**
     * Parses the cached branch-to-kitchens JSON into a map from branch ID to that branch's
     * kitchens.
     */
    fun getBranchKitchenHashMap(): Map<String, List<Kitchen>>? {
        val jsonString = CacheManager.getDefault().getString("Cache_Sync_Branch_Map_Kitchen")
        return GsonHelper.getInstance().fromJson(
            jsonString,
            object : TypeToken<Map<String, List<Kitchen>>>() {}.type
        )
    }

    /**
     * Returns null without parsing when no selected branch is cached.
     */
    fun getSelectedBranch(): Branch? {
        val jsonString = CacheManager.getDefault().getString("Cache_Sync_Branch_Selected")
        return jsonString?.let {
            GsonHelper.getInstance().fromJson(it, Branch::class.java)
        }
    }

    /**
     * Edits orders in place: an order stays only when bindOrderToKitchens attached at least one
     * group to it. When either list is null or empty, the loop is skipped and no order is removed.
     */
    fun bindOrderList(
        isSplit: Boolean,
        kitchen: Kitchen,
        kitchenList: List<Kitchen>,
        orders: MutableList<OrderItem>?,
        details: List<OrderDetailItem>?
    ) {
        if (!details.isNullOrEmpty() && !orders.isNullOrEmpty()) {
            val iterator = orders.iterator()
            while (iterator.hasNext()) {
                val order = iterator.next()
                val bound = bindOrderToKitchens(
                    isSplit,
                    kitchen,
                    kitchenList,
                    order,
                    details
                )
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                if (!bound) iterator.remove()
            }
        }
    }

    /**
     * Single-kitchen counterpart of bindOrderList. It keeps an order when collectOrderDetails
     * finds rows for it and, unless isSplitAllowed, at least one of them is not completed;
     * otherwise it removes the order in place. Null or empty input leaves the list untouched.
     */
    fun bindOrdersToKitchen(
        kitchen: Kitchen,
        orders: MutableList<OrderItem>?,
        details: List<OrderDetailItem>?
    ) {
        if (!details.isNullOrEmpty() && !orders.isNullOrEmpty()) {
            val iterator = orders.iterator()
            while (iterator.hasNext()) {
                val order = iterator.next()
                val relatedDetails = collectOrderDetails(kitchen, order, details)
                if (relatedDetails.isNotEmpty() && (isSplitAllowed || !serveBusiness.areAllItemsCompleted(
                        relatedDetails
                    ))
                ) {
                    bindOrderToKitchen(kitchen, order, relatedDetails)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Tries each branch kitchen as a target and attaches one split group per target that yields
     * rows. It returns true if any group was attached, which bindOrderList uses to keep or drop
     * the order.
     */
    fun bindOrderToKitchens(
        isSplit: Boolean,
        kitchen: Kitchen,
        kitchenList: List<Kitchen>,
        order: OrderItem,
        allDetails: List<OrderDetailItem>
    ): Boolean {
        // Delivery and booking orders show a formatted time. Other orders get a waiting time in
        // minutes since the latest send, which is overwritten below once a send reference is
        // found.
        if (order.orderType == OrderType.DELIVERY.type) {
            order.remainOrderDate =
                order.dateDisplay.formatDate(DateFormats.timeFormatAmPm)
        } else if (order.orderType == OrderType.BOOKING.type) {
            order.remainOrderDate =
                order.fromTime.formatDate(DateFormats.timeFormatAmPm)
        } else {
            order.waittingMinutes = order.latestSendKitchenBarDate.minutesSince()
        }
        var isValid = false
        // The source counts as an all scope when the selected kitchen covers all kitchens, all
        // bars or everything.
        val isSourceAll = kitchen.kitchenAllType == PrintScope.ALL_KITCHEN
                || kitchen.kitchenAllType == PrintScope.ALL_BAR
                || kitchen.kitchenAllType === PrintScope.ALL
        for (targetKitchen in kitchenList) {
            val isTargetAll = targetKitchen.kitchenAllType == PrintScope.ALL_KITCHEN
                    || targetKitchen.kitchenAllType == PrintScope.ALL_BAR
                    || targetKitchen.kitchenAllType === PrintScope.ALL
            val isTypeMismatch = kitchen.kitchenAllType.type != targetKitchen.kitchenType
            // Exclusion applies only when the source is an all scope. With isSplit, it skips
            // targets that are themselves all scopes, and targets whose kitchenType differs from
            // the source scope's type unless that type is PrintDestination.ALL; without isSplit,
            // only all-scope targets are skipped. Example: an ALL_BAR source with isSplit keeps a
            // target whose kitchenType equals ALL_BAR.type or PrintDestination.ALL.type and skips
            // any other.
            val isExcluded = if (isSplit) {
                isSourceAll && (isTargetAll || isTypeMismatch && targetKitchen.kitchenType != PrintDestination.ALL.type)
            } else {
                isSourceAll && isTargetAll
            }
            if (isExcluded) continue

            // Rows are picked per target kitchen, by where each row was printed.
            var filteredDetails = collectBookingDetails(targetKitchen, order, allDetails)

            val orderId: String? =
                if (order.orderID != null) order.orderID else order.bookingID
            // The send reference is looked up with the selected kitchen's ID and area, not the
            // target's, so every target sees the same reference for this order.
            val lastReference: DateTimeSendKitchenBarReference? =
                getSendKitchenBarReference(
                    orderId.nullToEmpty(),
                    kitchen.kitchenID,
                    kitchen.areaServiceIDWithDefault
                )
            // When a serve-all time is recorded, rows served before it are dropped. The order's
            // send date and waiting minutes are then reset from the reference's first send time,
            // and the groups added afterwards copy those values.
            lastReference?.let {
                //Nếu không phải đơn chưa phục vụ thì filter
                if (it.lastServeAllDateTime != null) {
                    filteredDetails = filterItemsAfterServe(filteredDetails, it)
                }
                order.latestSendKitchenBarDate = it.firstSendDateTime
                order.waittingMinutes = order.latestSendKitchenBarDate.minutesSince()
            }
            // Same keep rule as bindOrdersToKitchen: rows must exist and, unless isSplitAllowed,
            // must not all be completed.
            if (filteredDetails.isNotEmpty() && (isSplitAllowed || !serveBusiness.areAllItemsCompleted(
                    filteredDetails
                ))
            ) {
                addKitchenGroup(
                    true,
                    targetKitchen,
                    order,
                    filteredDetails
                )
                isValid = true
            }
        }
        return isValid
    }

    /**
     * When FirstSendChecker reports a matching row, the rows are split into one group per send
     * round; otherwise they form a single group with no round header.
     */
    fun bindOrderToKitchen(
        kitchen: Kitchen,
        order: OrderItem,
        filteredDetails: List<OrderDetailItem>
    ) {
        val isFirstSend = FirstSendChecker.hasFirstSendItem(filteredDetails)
        if (order.orderType == OrderType.DELIVERY.type) {
            order.remainOrderDate =
                order.dateDisplay.formatDate(DateFormats.timeFormatAmPm)
        } else if (order.orderType == OrderType.BOOKING.type) {
            order.remainOrderDate =
                order.fromTime.formatDate(DateFormats.timeFormatAmPm)
        } else {
            order.waittingMinutes = order.latestSendKitchenBarDate.minutesSince()
        }
        // addGroupsByTimes does not set the master action, so it is set here; addKitchenGroup sets
        // it itself.
        if (isFirstSend) {
            addGroupsByTimes(kitchen, order, filteredDetails)
            order.eMasterActionType =
                if (serveBusiness.hasUnservedOrder(order)) MasterActionType.SERVER_ALL else MasterActionType.CLOSE
        } else {
            addKitchenGroup(
                false,
                kitchen,
                order,
                filteredDetails
            )
        }
    }

    /**
     * Builds one DetailGroupByKitchen for the kitchen, adds it to the order and appends its
     * display rows to mappingViewItemDetailList. isSplit selects three things: the first-send date
     * from the reference store instead of the display date, the ITEMS_BY_KITCHEN_GROUP header
     * type, and whether buildKitchenGroupItems may add a group header row.
     */
    fun addKitchenGroup(
        isSplit: Boolean,
        kitchen: Kitchen,
        order: OrderItem,
        orderDetails: List<OrderDetailItem>
    ) {
        // Sorts the caller's list in place; the cast requires a mutable list, which the collect
        // methods supply.
        OrderDetailSorter.sortOrderItems(orderDetails as MutableList<OrderDetailItem>)

        // Stacking receives a copy of the list, so changes it makes to its own list do not reach
        // detailList.
        val filteredDetails: List<OrderDetailItemWrapper> =
            GroupItemBusiness.stackOrderDetails(mutableListOf(*orderDetails.toTypedArray()))
        // Fills each stacked parent's change description and modifier text before the rows are
        // flattened.
        updateAdditionValues(filteredDetails)
        val group = DetailGroupByKitchen()
        group.kitchenID = kitchen.kitchenID
        group.areaServiceID = kitchen.areaServiceIDWithDefault
        group.kitchenName = kitchen.kitchenNameLocalize
        group.detailList = orderDetails
        group.groupDetailList = filteredDetails
        group.waitingMinutes = order.waittingMinutes
        group.dateDisplay = if (isSplit) getFirstSendDate(
            kitchen,
            order
        ) else getDisplayDate(order)
        group.isOrder = !order.orderID.isNullOrEmpty()
        group.isEnableServe = hasServableItem(orderDetails)
        group.eDetailGroupHeaderType =
            if (isSplit) KitchenSendMode.ITEMS_BY_KITCHEN_GROUP else KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
        order.detailGroupByKitchenList.add(group)
        // Recomputed each time a group is added to the order.
        order.eMasterActionType =
            if (serveBusiness.hasUnservedOrder(order)) MasterActionType.SERVER_ALL else MasterActionType.CLOSE

        // The list is created the first time a group is added, and later groups append after
        // earlier ones.
        if (order.mappingViewItemDetailList == null) order.mappingViewItemDetailList =
            ArrayList()
        order.mappingViewItemDetailList?.addAll(
            buildKitchenGroupItems(
                isSplit,
                group,
                filteredDetails
            )
        )
    }

    /**
     * Flattens the stacked rows of one group into the display list. Guest header rows go in first
     * where needed, then plain items as wrappers, and combos or dishes by material as the parent
     * detail followed by each child. Every wrapper, detail, child and stacked entry is stamped
     * with the group's ID. Stacked entries are stamped but not added to the list.
     */
    fun buildKitchenGroupItems(
        isSendKitchenBar: Boolean,
        kitchenGroup: DetailGroupByKitchen,
        groupDetail: List<OrderDetailItemWrapper>
    ): MutableList<Any> {
        val mergedList = mutableListOf<Any>()
        // lastGuestIndex keeps the last positive guest index seen and noGuestCount counts rows
        // with guest index 0. baseIndex is where a guest-0 header goes: 0, or 1 after a group
        // header.
        var lastGuestIndex = 0
        var noGuestCount = 0
        var baseIndex = 0
        for (group in groupDetail) {
            group.detailGroupByKitchenID = kitchenGroup.detailGroupByKitchenID
            val detail = group.orderDetail
            detail.detailGroupByKitchenID =
                kitchenGroup.detailGroupByKitchenID
            // A header is added whenever the positive guest index changes. So guests 1,2,1 give
            // three headers, while 1,0,1 gives one, since guest 0 leaves lastGuestIndex unchanged.
            if (lastGuestIndex != detail.guestIndex && detail.guestIndex > 0) {
                lastGuestIndex = detail.guestIndex
                val header = OrderDetailItem()
                header.detailGroupByKitchenID = kitchenGroup.detailGroupByKitchenID
                // Header rows carry the all-zero GUID in both ID fields plus a guest index and the
                // group ID.
                header.orderDetailID = "00000000-0000-0000-0000-000000000000"
                header.bookingDetailID = "00000000-0000-0000-0000-000000000000"
                header.guestIndex = detail.guestIndex
                mergedList.add(header)
            }
            if (detail.guestIndex == 0) {
                noGuestCount++
            }
            // Plain items enter as their wrapper; combo and dish-by-material parents enter as the
            // bare detail, with each child as its own row.
            if (detail.inventoryItemType != ProductType.COMBO.type &&
                detail.inventoryItemType != ProductType.DISH_BY_MATERIAL.type
            ) {
                mergedList.add(group)
            } else {
                mergedList.add(detail)
                group.childList?.let { children ->
                    if (children.isNotEmpty()) {
                        children.forEach { child ->
                            child.detailGroupByKitchenID =
                                kitchenGroup.detailGroupByKitchenID
                            mergedList.add(child)
                        }
                    }
                }
            }
            group.orderDetailStackList?.forEach { stackedGroup ->
                stackedGroup.detailGroupByKitchenID =
                    kitchenGroup.detailGroupByKitchenID
                val stacked = stackedGroup.orderDetail
                stacked.detailGroupByKitchenID =
                    kitchenGroup.detailGroupByKitchenID
                stackedGroup.childList?.forEach { it.detailGroupByKitchenID = kitchenGroup.detailGroupByKitchenID }
            }
        }
        // The group header row is added only when the caller allows it and items are served one by
        // one. A group that has guests and no round header is then shown as a guest group.
        if (isSendKitchenBar && SettingManager.getInstance().isServeOrderByItem) {
            if (lastGuestIndex > 0 && kitchenGroup.eDetailGroupHeaderType == KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR) {
                kitchenGroup.eDetailGroupHeaderType = KitchenSendMode.CUSTOMER_ITEM_GROUP
            }
            mergedList.add(0, kitchenGroup)
            baseIndex = 1
        }
        // When rows with and without a guest both exist, a guest-0 header goes at baseIndex.
        // Example: rows with guests 0,0,1,2 and a group header give group, guest-0 header, row,
        // row, guest-1 header, row, guest-2 header, row.
        if (lastGuestIndex > 0 && noGuestCount > 0) {
            val ungroupedHeader = OrderDetailItem()
            ungroupedHeader.detailGroupByKitchenID = kitchenGroup.detailGroupByKitchenID
            ungroupedHeader.orderDetailID = "00000000-0000-0000-0000-000000000000"
            ungroupedHeader.bookingDetailID = "00000000-0000-0000-0000-000000000000"
            ungroupedHeader.guestIndex = 0
            (mergedList).add(baseIndex, ungroupedHeader)
        }

        return mergedList
    }

    /**
     * Splits one kitchen's rows by timesToSendKitchenInOrder into one group per send round,
     * keeping the order in which rounds first appear after sorting. Each group's kitchenName holds
     * the round number as text. Display rows always go through buildKitchenGroupItems with a group
     * header allowed.
     */
    fun addGroupsByTimes(
        kitchen: Kitchen, order: OrderItem,
        filteredDetails: List<OrderDetailItem>
    ) {
        // Sorts the caller's list in place; the cast needs a mutable list.
        OrderDetailSorter.sortKitchenItems(filteredDetails as MutableList<OrderDetailItem>)
        val sendMap = linkedMapOf<Int, MutableList<OrderDetailItem>>()
        filteredDetails.forEach { orderDetail ->
            val key = orderDetail.timesToSendKitchenInOrder
            sendMap.getOrPut(key) { mutableListOf() }.add(orderDetail)
        }
        // Counted before the loop so each round's header can depend on how many rounds exist.
        val groupCount = sendMap.size
        sendMap.forEach { (times, groupedDetails) ->
            val wrappedItems: List<OrderDetailItemWrapper> =
                GroupItemBusiness.stackOrderDetails(mutableListOf(*groupedDetails.toTypedArray()))
            if (!wrappedItems.isNullOrEmpty()) {
                updateAdditionValues(wrappedItems)
                val group = DetailGroupByKitchen()
                group.kitchenID = kitchen.kitchenID
                group.areaServiceID = kitchen.areaServiceIDWithDefault
                group.kitchenName = times.toString()
                group.detailList = groupedDetails.toMutableList()
                group.groupDetailList = wrappedItems
                group.waitingMinutes = order.waittingMinutes
                group.dateDisplay = getDisplayDate(order)
                group.isOrder = !order.orderID.isNullOrEmpty()
                group.isEnableServe = hasServableItem(groupedDetails)
                val headerType = toSendKitchenType(times)
                // A round that maps to no-round still gets a round header when there is more than
                // one round. Example: rounds 0 and 2 both get TIMES_SEND_KITCHEN_BAR, while round
                // -1 keeps SERVE_NOW.
                group.eDetailGroupHeaderType =
                    if (headerType === KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR && groupCount > 1) {
                        KitchenSendMode.TIMES_SEND_KITCHEN_BAR
                    } else {
                        headerType
                    }
                order.detailGroupByKitchenList.add(group)
                if (order.mappingViewItemDetailList == null) order.mappingViewItemDetailList =
                    mutableListOf()
                order.mappingViewItemDetailList?.addAll(
                    buildKitchenGroupItems(
                        true,
                        group,
                        wrappedItems
                    )
                )
            }
        }
    }

    // Kiểm tra còn món nào có thể phục vụ không
    fun hasServableItem(details: List<OrderDetailItem>): Boolean {
        // Returns true at the first row that can be served. Parents of combos and dishes by
        // material, those with an empty parentID, never count. Any other row counts when its order
        // or booking status is SENT, or PROCESSING with some quantity still available for serving.
        for (detail in details) {
            val canServe =
                if (detail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || detail.inventoryItemType == ProductType.COMBO.type) {
                    // (Món gộp hoặc combo):
                    if (!detail.parentID.isNullOrEmpty()) {
                        if (detail.orderDetailStatus == OrderDetailStatus.SENT.type ||
                            detail.bookingDetailStatus == BookingDetailStatus.SENT.type ||
                            (detail.orderDetailStatus == OrderDetailStatus.PROCESSING.type || detail.bookingDetailStatus == BookingDetailStatus.PROCESSING.type) && detail.getQuantityAvailableForServing() > 0.0
                        ) {
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    if (detail.orderDetailStatus == OrderDetailStatus.SENT.type ||
                        detail.bookingDetailStatus == BookingDetailStatus.SENT.type ||
                        (detail.orderDetailStatus == OrderDetailStatus.PROCESSING.type || detail.bookingDetailStatus == BookingDetailStatus.PROCESSING.type) && detail.getQuantityAvailableForServing() > 0.0
                    ) {
                        true
                    } else {
                        false
                    }
                }
            if (canServe) {
                return true
            }
        }
        return false
    }

    /**
     * Delivery orders, bookings and orders linked to a booking show dateDisplay; other orders show
     * their latest send date.
     */
    fun getDisplayDate(order: OrderItem): Date? {
        return if (order.orderType == OrderType.DELIVERY.type || order.orderType == OrderType.BOOKING.type || !order.bookingID.isNullOrEmpty()) {
            order.dateDisplay
        } else {
            order.latestSendKitchenBarDate
        }
    }

    /**
     * Takes the order's first send time at this kitchen and area from the reference store. It
     * falls back to the latest send date when no reference exists, the reference is a recall, or
     * the reference has no first send time.
     */
    fun getFirstSendDate(kitchen: Kitchen, item: OrderItem): Date? {
        val orderId: String =
            item.orderID.orDefault(item.bookingID.nullToEmpty())
        val kitchenBarID = kitchen.kitchenID
        val areaServiceID = kitchen.areaServiceIDWithDefault
        val referenceItem: DateTimeSendKitchenBarReference? =
            getSendKitchenBarReference(orderId, kitchenBarID, areaServiceID)
        return if (referenceItem == null || referenceItem.isRecall || referenceItem.firstSendDateTime == null) {
            item.latestSendKitchenBarDate
        } else {
            referenceItem.firstSendDateTime
        }
    }

    /**
     * A row is printed at a kitchen when its print ID or other print ID matches that kitchen. Only
     * when both are blank does the row's own kitchenID decide. Example: with print ID "K2", other
     * print ID null and kitchenID "K1", the row counts for "K2" but not for "K1".
     */
    fun isPrintedAt(kitchenBarId: String?, item: OrderDetailItem): Boolean {
        val noPrintedInfo =
            item.printKitchenBarID.isNullOrBlank() && item.otherPrintKitchenBarID.isNullOrBlank()
        return item.printKitchenBarID != null && item.printKitchenBarID == kitchenBarId
                || item.otherPrintKitchenBarID != null && item.otherPrintKitchenBarID == kitchenBarId
                || (noPrintedInfo && item.kitchenID != null && item.kitchenID == kitchenBarId)
    }

    /**
     * Looks up the send reference for one order, kitchen and area, which holds the first send and
     * last serve-all times; the result may be null.
     */
    fun getSendKitchenBarReference(
        orderId: String,
        kitchenId: String,
        areaServiceId: String
    ): DateTimeSendKitchenBarReference? {
        return DLDateTimeSendKitchenBarReference.getInstance()
            .loadByOrderID(orderId, kitchenId, areaServiceId)
    }

    /**
     * Collects the rows of one order for the single-kitchen path. Rows belong to a booking when
     * booking IDs match ignoring case, and to other orders when order IDs match ignoring case.
     * Plain rows are taken without any kitchen check. A combo or dish-by-material parent is taken,
     * ahead of its children, only when some child was printed at this kitchen.
     */
    fun collectOrderDetails(
        kitchen: Kitchen,
        order: OrderItem,
        allDetails: List<OrderDetailItem>
    ): MutableList<OrderDetailItem> {
        val result: MutableList<OrderDetailItem> = ArrayList()
        // Both names refer to the same list.
        val possibleDetails = result
        val isBooking = order.orderType == OrderType.BOOKING.type
        for (detail in allDetails) {
            val belongsToOrder =
                (isBooking && detail.bookingID != null && detail.bookingID.equals(
                    order.bookingID,
                    true
                )
                        || !isBooking && detail.orderID != null && detail.orderID.equals(
                    order.orderID,
                    true
                ))
            if (belongsToOrder) {
                if (detail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || detail.inventoryItemType == ProductType.COMBO.type) {
                    // (Món gộp hoặc combo):
                    if (detail.parentID.isNullOrEmpty()) {
                        //Chỉ xử lý phần tử cha

                        val parentId = if (detail.orderDetailID != null) {
                            // A parent without an order detail ID must have a booking detail ID,
                            // or the cast throws.
                            detail.orderDetailID
                        } else {
                            detail.bookingDetailID as String
                        }
                        val printedChildren =
                            filterChildItems(kitchen.kitchenID, parentId, allDetails)
                        if (printedChildren.isNotEmpty()) {
                            // If the parent is already in the list, a copy made by a JSON round
                            // trip is inserted instead of the same instance.
                            if (!possibleDetails.contains(detail)) {
                                printedChildren.add(0, detail)
                            } else {
                                val json = GsonHelper.getInstance()
                                    .toJson(detail, OrderDetailItem::class.java)
                                val clone =
                                    GsonHelper.getInstance()
                                        .fromJson(json, OrderDetailItem::class.java)
                                printedChildren.add(0, clone)
                            }

                            // Cha nhảy lên đầu
                            if (!possibleDetails.containsAll(printedChildren)) {
                                // Skipped when every row is already present, so a repeated parent
                                // does not add its children twice.
                                possibleDetails.addAll(printedChildren)
                            }
                        }
                    }
                    // Phần tử con thì không xử lý
                } else {
                    // luôn hiển thị bình thường với item đơn
                    if (!possibleDetails.contains(detail)) {
                        possibleDetails.add(detail)
                    }
                }
            }
        }
        return possibleDetails
    }

    /**
     * Returns the rows whose parentID matches parentId ignoring case and that were printed at the
     * given kitchen.
     */
    fun filterChildItems(
        kitchenID: String?,
        parentId: String?,
        allDetails: List<OrderDetailItem>
    ): MutableList<OrderDetailItem> {
        val result: MutableList<OrderDetailItem> = ArrayList()
        for (detail in allDetails) {
            if (detail.parentID != null && detail.parentID.equals(
                    parentId,
                    true
                )
            ) {
                if (isPrintedAt(kitchenID, detail)) result.add(detail)
            }
        }
        return result
    }

    /**
     * Collects one order's rows printed at a target kitchen for the branch path. The order is
     * keyed by its order ID, or by its booking ID when it has no order ID, and compared exactly
     * with the first part of buildItemKey. Combo parents are taken as a JSON copy ahead of their
     * children printed here. Plain rows must be printed here and bring all their children
     * regardless of kitchen.
     */
    fun collectBookingDetails(
        kitchen: Kitchen,
        order: OrderItem, allDetails: List<OrderDetailItem>
    ): MutableList<OrderDetailItem> {
        val result: MutableList<OrderDetailItem> = ArrayList()
        val kitchenId = kitchen.kitchenID
        val orderKey = if (!order.bookingID.isNullOrEmpty()) {
            if (order.orderID.isNullOrEmpty()) order.bookingID else order.orderID
        } else {
            order.orderID
        }
        for (detail in allDetails) {
            // buildItemKey throws when a row lacks the IDs it chooses, so every row needs an order
            // or booking ID and the matching detail ID.
            val detailKey = buildItemKey(detail)
            if (orderKey != null && orderKey == detailKey.first) {
                if (detail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                    detail.inventoryItemType == ProductType.COMBO.type
                ) {
                    if (detail.parentID.isNullOrEmpty()) {
                        val parentId: String = if (detail.orderDetailID != null) {
                            detail.orderDetailID!!
                        } else {
                            detail.bookingDetailID as String
                        }
                        val children = filterChildItems(kitchenId, parentId, allDetails)
                        if (children.isNotEmpty()) {
                            // Unlike collectOrderDetails, the parent is always copied here before
                            // it is put at the head of its children.
                            val json = GsonHelper.getInstance()
                                .toJson(detail, OrderDetailItem::class.java)
                            val clone =
                                GsonHelper.getInstance()
                                    .fromJson(json, OrderDetailItem::class.java)
                            children.add(0, clone)
                            if (!result.containsAll(children)) {
                                result.addAll(children)
                            }
                        }
                    }
                } else {
                    if (isPrintedAt(kitchenId, detail) && !result.contains(detail)) {
                        result.add(detail)
                        // Children of a plain row are appended without a kitchen check.
                        val children = getChildItemsOf(detail, allDetails)
                        if (children.isNotEmpty()) {
                            result.addAll(children)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Matches children by exact parentID against the parent's order detail ID or booking detail
     * ID; an empty ID on the parent never matches.
     */
    fun getChildItemsOf(
        parent: OrderDetailItem,
        allDetails: List<OrderDetailItem>
    ): MutableList<OrderDetailItem> {
        val result: MutableList<OrderDetailItem> = ArrayList()
        for (detail in allDetails) {
            val fromCurrentOrder =
                !parent.orderDetailID.isNullOrEmpty() && detail.parentID != null && detail.parentID == parent.orderDetailID
            val fromOtherOrder =
                !parent.bookingDetailID.isNullOrEmpty() && detail.parentID != null && detail.parentID == parent.bookingDetailID
            if (fromCurrentOrder || fromOtherOrder) {
                result.add(detail)
            }
        }
        return result
    }

    /**
     * Drops rows served before the reference's last serve-all time; callers pass a reference only
     * when that time is set. With isSplitAllowed, every row is kept. Otherwise, a row is dropped
     * when it was sent before that time and its status is RETURNED for orders or PAID for
     * bookings. A combo or dish-by-material parent is kept only together with surviving children.
     */
    fun filterItemsAfterServe(
        orderDetails: List<OrderDetailItem>,
        reference: DateTimeSendKitchenBarReference
    ): MutableList<OrderDetailItem> {
        val filteredItems = mutableListOf<OrderDetailItem>()
        val iterator: Iterator<OrderDetailItem> = orderDetails.iterator()
        // parentIndex is incremented before next(), so it equals the index of the row after the
        // current one, where the child scan starts. Example: for rows P, C1, C2, X, it is 1 at P,
        // and indices 1 to 3 are scanned.
        var parentIndex = 0
        while (iterator.hasNext()) {
            parentIndex++
            val detail = iterator.next()
            // Children and plain rows land here; a child already added with its parent is found by
            // contains and not added again.
            if (!detail.parentID.isNullOrEmpty() ||
                detail.inventoryItemType != ProductType.COMBO.type
                && detail.inventoryItemType != ProductType.DISH_BY_MATERIAL.type
            ) {
                // !(parent is Món gộp hoặc Combo)
                if (isSplitAllowed) {  //--> k thể lọc dc!
                    if (!filteredItems.contains(detail)) {
                        filteredItems.add(detail)
                    }
                } else {
                    val sendDate = detail.sendKitchenBarDate
                    val alreadyServed =
                        sendDate != null
                                && sendDate.before(reference.lastServeAllDateTime)
                                && (detail.orderDetailStatus == OrderDetailStatus.RETURNED.type || detail.bookingDetailStatus == BookingDetailStatus.PAID.type)

                    if (!alreadyServed && !filteredItems.contains(detail)) {
                        filteredItems.add(detail)
                    }
                }
            } else {   // Món gộp hoặc Combo
                val children: MutableList<OrderDetailItem> = ArrayList()
                // Only children listed after their parent are found.
                for (i in parentIndex until orderDetails.size) {
                    val child = orderDetails[i]
                    if (!child.parentID.isNullOrEmpty() &&
                        (child.parentID == detail.orderDetailID || child.parentID == detail.bookingDetailID)
                    ) {
                        if (isSplitAllowed) {
                            children.add(child)
                        } else {
                            val sendDate = child.sendKitchenBarDate
                            val alreadyServed =
                                sendDate != null
                                        && sendDate.before(reference.lastServeAllDateTime)
                                        && (child.orderDetailStatus == OrderDetailStatus.RETURNED.type || child.bookingDetailStatus == BookingDetailStatus.PAID.type)
                            if (!alreadyServed) {
                                children.add(child)
                            }
                        }
                    }
                }
                // A parent with no surviving children is dropped. Otherwise the parent and its
                // children are added without a duplicate check.
                if (children.isNotEmpty()) {
                    filteredItems.add(detail)
                    filteredItems.addAll(children)
                }
            }
        }
        return filteredItems
    }

    /**
     * Maps a send round to a header type: -1 is serve now, 0 is no round, a positive value is a
     * numbered round, and any other negative value falls back to no round.
     */
    fun toSendKitchenType(type: Int): KitchenSendMode {
        return when (type) {
            -1 -> KitchenSendMode.SERVE_NOW
            0 -> KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
            else ->
                if (type > 0) KitchenSendMode.TIMES_SEND_KITCHEN_BAR
            else KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
        }
    }

    /**
     * Builds the triple of order key, row key and addition ID. Booking IDs are used only when the
     * row has a booking ID and no order ID; otherwise order IDs are used. The casts throw if the
     * chosen IDs are null.
     */
    fun buildItemKey(detail: OrderDetailItem): Triple<String, String, String?> {
        val additionId = detail.inventoryItemAdditionID
        val itemId: String?
        val orderId: String?
        if (!detail.bookingID.isNullOrEmpty() && (detail.orderID.isNullOrEmpty())) {
            orderId = detail.bookingID
            itemId = detail.bookingDetailID
        } else {
            orderId = detail.orderID
            itemId = detail.orderDetailID
        }
        return Triple(orderId as String, itemId as String, additionId)
    }

    /**
     * Sets each stacked parent's change description and, for parents with additions, builds
     * modifier text from the children that carry an addition ID. Multi-line mode puts "  + "
     * before every modifier and separates them with line breaks. Single-line mode puts one "  + "
     * in front and separates them with commas.
     */
    fun updateAdditionValues(details: List<OrderDetailItemWrapper>) {
        val isDisplaySectionBottomMode = settingManager.isDisplayModifierMultiLine
        val isDisplayModifierPrice = settingManager.isDisplayModifierPrice()
        for (detail in details) {
            val parent = detail.orderDetail
            parent.lastChangeInfoDescription =
                LastChangeInfoBusiness.getItemDetailDescription(
                    parent.lastChangeInfo ?: "", parent.quantity
                )
            // Rows without additions keep only the change description.
            if (!parent.isHaveAddition()) continue
            val strAdditionValue = StringBuilder()
            val children = detail.childList
            if (children.isNullOrEmpty()) continue

            var i = 0
            val size = children.size
            if (size - 1 < 0) continue

            // Visits each child index once, from 0 to size - 1.
            while (true) {
                val child = children[i]
                if (!child.inventoryItemAdditionID.isNullOrEmpty()) {
                    if (!isDisplaySectionBottomMode) {
                        if (strAdditionValue.toString().isEmpty()) {
                            strAdditionValue.append("  + ")
                        }
                    } else {
                        strAdditionValue.append("  + ")
                    }
                    // Modifier quantity per parent unit. Example: a child quantity of 4 on a
                    // parent quantity of 2 gives 2, shown as "2 x name".
                    val modQty = Money.divide2(child.quantity, parent.quantity).amount
                    val unitName = parent.unitName
                    // With a unit name, each priced form ends in "/unit". With price display on, a
                    // menu child or a priced child shows "qty x name (price)". With it off, a
                    // priced child shows "qty x name". An unpriced child shows only its name.
                    if (unitName != null && unitName.isNotEmpty()) {
                        if (isDisplayModifierPrice && (child.isMenu || child.unitPrice > 0)
                        ) {
                            strAdditionValue.append(modQty.formatTrimmed())
                                .append(" x ")
                                .append(child.itemNameShowing)
                                .append(
                                    " (" +
                                            child.unitPrice.formatCompact() +
                                            ")/" +
                                            parent.unitName
                                )
                        } else if (child.unitPrice > 0) {
                            strAdditionValue.append(modQty.formatTrimmed())
                                .append(" x ")
                                .append(child.itemNameShowing)
                                .append("/" + parent.unitName)
                        } else {
                            strAdditionValue.append(child.itemNameShowing)
                        }
                    } else {
                        if (isDisplayModifierPrice && (child.isMenu || child.unitPrice > 0)
                        ) {
                            strAdditionValue.append(modQty.formatTrimmed())
                                .append(" x ")
                                .append(child.itemNameShowing)
                                .append(
                                    " (" +
                                            child.unitPrice.formatCompact() +
                                            ")"
                                )
                        } else if (child.unitPrice > 0) {
                            strAdditionValue.append(modQty.formatTrimmed())
                                .append(" x ")
                                .append(child.itemNameShowing)
                        } else {
                            strAdditionValue.append(child.itemNameShowing)
                        }
                    }
                    // The separator depends on the child's position in the whole child list, not
                    // on whether later children carry an addition ID.
                    if (i < children.size - 1) {
                        if (isDisplaySectionBottomMode) {
                            strAdditionValue.append("\n")
                        } else {
                            strAdditionValue.append(", ")
                        }
                    }
                }
                if (i != size - 1) {
                    i++
                } else {
                    break
                }
            }

            // additionValue is overwritten only when some text was built.
            if (strAdditionValue.isNotEmpty()) {
                parent.additionValue = strAdditionValue.toString()
            }
        }
    }
}
