/*
 * Turns synced download records for the Order, OrderDetail, Booking and BookingDetail tables into
 * kitchen notifications, saves them through DLNotification and deletes notifications that no
 * longer apply. Each record is compared with the copy already stored locally to choose a
 * notification type: cancel, merge, split, move, or none. Each notification type is then expanded
 * into a set of (kitchenID, areaServiceID) targets, and one notification is built per target. A
 * five-slot Penta holder is shared across calls for one download. Order and Booking records fill
 * its ID lists, the detail handlers read them, and new notifications are collected in its fifth
 * slot.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.handle

import com.hwangjr.rxbus.RxBus
import com.google.gson.reflect.TypeToken
import app.api.BookingDetailStatus
import app.api.BookingStatus
import app.api.CancelEventType
import app.api.NotificationType
import app.api.OrderAction2
import app.api.OrderStatus
import app.api.PrintDestination
import app.api.ProductType
import app.api.SendState
import app.kitchen.data.KitchenOrderDL
import app.notify.LastChangeInfoFactory
import app.notify.NotificationFactory
import app.util.nullToEmpty
import app.util.orDefault
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBooking
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBookingDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNotification
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventReturnItemDataChanged
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.Penta
import vn.com.cyretro.qlnh.kdsbarcom.model.SendKitchenWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.ext.getSyncDataList
import java.util.HashMap

/**
 * Holds no per-sync state apart from the cached kitchen list. Everything that must carry over from
 * one table to the next goes through the Penta passed to each call, so the same holder must be
 * reused for the Order/Booking items and their detail items.
 */
class HandleSyncDataForNotification {

    /**
     * Read once when the instance is created. resolveKitchenTargets returns nothing while this is
     * null, so a branch with no cached kitchens gets no kitchen or bar card targets.
     */
    var kitchenList: List<Kitchen>? = getKitchenListCache()

    /**
     * Parses the cached JSON into a map from branch ID to kitchens, then returns the list stored
     * under the currently cached branch ID. It returns null when the map is null or empty, or when
     * the branch ID has no entry.
     */
    fun getKitchenListCache(): List<Kitchen>? {
        val jsonString = AppCache.getInstance().getString("Cache_Sync_Branch_Map_Kitchen")
        val type = object : TypeToken<Map<String, List<Kitchen>>>() {}.type
        val kitchenByBranchMap: Map<String, List<Kitchen>>? =
            GsonHelper.getInstance().fromJson<Map<String, List<Kitchen>>?>(jsonString, type)
        // isNullOrEmpty is a Kotlin contract, so the map is smart-cast to non-null inside this
        // branch.
        if (!kitchenByBranchMap.isNullOrEmpty()) {
            return kitchenByBranchMap[AppCache.getInstance().getString("Cache_Sync_BranchID")]
        }
        return null
    }

    /**
     * Dispatches one downloaded item by table name, ignoring case. Names that match none of the
     * four tables are skipped. The detail handlers look up their parent rows in syncDataCacheMap
     * and read the ID lists filled by the parent handlers. An Order or Booking item therefore has
     * to be in the map and handled before its detail item; otherwise no cancel-item notification
     * can be built.
     */
    fun <T> handleSyncItem(
        syncItem: SyncDownloadData<Any>, syncDataCacheMap: HashMap<String, SyncDownloadData<T>>,
        syncDataHolder: Penta<
                MutableList<String>, // cancelledOrderIds
                MutableList<String>, // cancelledReturnItemOrderIds
                MutableList<OrderBase>, // orderListForSplit
                MutableList<String>, // cancelledBookingIds
                MutableList<Notification>
                >,
    ) {
        // An item with no table name is skipped without touching the holder.
        val tableName = syncItem.tableName ?: return
        when {
            tableName.equals("Order", ignoreCase = true) -> {
                handleOrderTable(syncItem, syncDataHolder)
            }

            tableName.equals("OrderDetail", ignoreCase = true) -> {
                val orderList = syncDataCacheMap["Order"]?.listInsertUpdateList
                // Generic element types are erased at runtime, so this as? cast only checks that
                // the value is a List. It yields null only when the Order entry is missing or its
                // list is not a List.
                handleOrderDetailTable(syncItem, orderList as? List<OrderBase>, syncDataHolder)
            }

            tableName.equals("Booking", ignoreCase = true) -> {
                handleBookingTable(syncItem, syncDataHolder)
            }

            tableName.equals("BookingDetail", ignoreCase = true) -> {
                val bookingList =
                    syncDataCacheMap["Booking"]?.listInsertUpdateList
                handleBookingDetailTable(syncItem, bookingList as? List<BookingBase>, syncDataHolder)
            }
        }
    }

    /**
     * Builds cancel-item notifications for top-level booking details. Details whose booking was
     * flagged in slot four by handleBookingTable are excluded. New notifications are both saved
     * and appended to slot five.
     */
    fun handleBookingDetailTable(
        syncItem: SyncDownloadData<Any>,
        bookingList: List<BookingBase>?,
        dataHolder: Penta<
                MutableList<String>, // cancelledOrderIds
                MutableList<String>, // cancelledReturnItemOrderIds
                MutableList<OrderBase>, // orderListForSplit
                MutableList<String>, // cancelledBookingIds
                MutableList<Notification>
                >,
    ) {
        val cancelledBookingIds = dataHolder.four
        val newNotifications = dataHolder.five
        val bookingDetails = syncItem.getSyncDataList<BookingDetailBase>()
        if (bookingDetails.isNullOrEmpty()) return

        bookingDetails.forEach { booking ->
            // Skip if parent booking order is cancelled
            if (!cancelledBookingIds.isNullOrEmpty() && booking.BookingID in cancelledBookingIds) {
                // A detail whose booking is in cancelledBookingIds has its notifications deleted
                // by booking ID and produces no new one.
                deleteBookingNotifications(booking.BookingID.nullToEmpty())
                return@forEach
            }

            // A detail is a parent candidate only if it has no ParentID and is not
            // DISH_BY_MATERIAL. Other product types, such as COMBO, still qualify.
            val productType = ProductType.fromValue(booking.InventoryItemType)
            val isCancellableParent =
                (productType != ProductType.DISH_BY_MATERIAL && booking.ParentID.isNullOrEmpty())
            val bookingDetailStatus = BookingDetailStatus.fromValue(booking.BookingDetailStatus)
            // Determine notification type based on status and properties
            var notificationType: NotificationType? = when {
                // Only a CANCELED status on such a parent can yield a type. Every other status
                // falls through to null.
                bookingDetailStatus == BookingDetailStatus.CANCELED && isCancellableParent -> {
                    val itemOnDB =
                        DLBookingDetail.getInstance().getBookingDetailById(booking.BookingDetailID)
                    // If the stored copy is already CANCELED, the cancel was handled by an earlier
                    // sync, so no duplicate notification is made.
                    if (itemOnDB != null && BookingDetailStatus.fromValue(itemOnDB.BookingDetailStatus) == BookingDetailStatus.CANCELED) {
                        null
                    } else {
                        // The parent booking must be in this download's Booking list. If it is not
                        // found, let returns null and no notification is built.
                        val bookingBase = bookingList?.find { booking.BookingID == it.BookingID }
                        bookingBase?.let {
                            // The type depends on whether a stored copy exists: CANCEL_ITEM when
                            // one exists, CANCEL_ITEM_PARTICULAR when the detail was never stored.
                            // The PARTICULAR type also switches target lookup to
                            // getSendKitchenForMoveItem.
                            val type = if (itemOnDB != null) {
                                NotificationType.CANCEL_ITEM
                            } else {
                                NotificationType.CANCEL_ITEM_PARTICULAR
                            }

                            //Update cancel lastChangeInfo
                            val cancelEvent = LastChangeInfoFactory.LastChangeBuilder()
                                .withBooking(bookingBase)
                                .withBookingDetail(booking)
                                .build(CancelEventType.BOOKING_DETAIL_CANCELLED)
                            // Overwrites the incoming detail's LastChangeInfo with a one-element
                            // JSON list holding the cancel event. The notification builder
                            // receives this same object afterwards.
                            booking.LastChangeInfo = (
                                GsonHelper.getInstance()
                                    .toJson(listOf(cancelEvent), MutableList::class.java)
                            )
                            type
                        }
                    }
                }

                else -> null
            }
            // Build and persist notifications for applicable bookingDetails
            notificationType?.let { type ->
                val allTargets = collectBookingTargets(type, booking, bookingDetails)
                // Targets come from this detail, or from its children found within the same
                // download. A combo whose children are absent yields an empty set and therefore no
                // notification.
                if (allTargets.isNotEmpty()) {
                    val notifications =
                        buildBookingDetailNotifications(allTargets, booking, type)
                    if (notifications.isNotEmpty()) {
                        newNotifications.addAll(notifications)
                        DLNotification.getInstance().saveNotifications(notifications)
                    }
                }
            }
        }
    }

    /**
     * Collects into slot four the IDs of bookings that arrive with status RECEIVED while their
     * stored copy has a different status. Notifications for all IDs in slot four are then deleted.
     */
    fun handleBookingTable(
        syncItem: SyncDownloadData<Any>,
        dataHolder: Penta<
                MutableList<String>, // cancelledOrderIds
                MutableList<String>, // cancelledReturnItemOrderIds
                MutableList<OrderBase>, // orderListForSplit
                MutableList<String>, // cancelledBookingIds
                MutableList<Notification>
                >,
    ) {
        val cancelledBookingIds = dataHolder.four
        val bookingList = syncItem.getSyncDataList<BookingBase>()
        if (bookingList.isNullOrEmpty()) return

        bookingList.forEach { booking ->
            if (BookingStatus.fromValue(booking.BookingStatus) == BookingStatus.RECEIVED) {
                val item = DLBooking.getInstance().getBookingById(booking.BookingID.nullToEmpty())
                // A booking with no stored copy is never added, because there is nothing to
                // compare against.
                if (item != null && item.bookingStatus != booking.BookingStatus) {
                    cancelledBookingIds.add(booking.BookingID.nullToEmpty())
                }
            }
        }
        // Slot four may already hold IDs from earlier calls, and those are deleted again. All IDs
        // are joined with ", " and passed as one string.
        if (cancelledBookingIds.joinToString { it }.isNotEmpty()) {
            removeBookingNotifications(cancelledBookingIds.joinToString { it })
        }
    }

    /**
     * Decides an order-level notification type for each synced order and records side effects in
     * the holder. Paid orders go to slot two, merged orders to slot one, and the stored copies of
     * split orders to slot three. The later OrderDetail pass reads all three.
     */
    fun handleOrderTable(
        syncItem: SyncDownloadData<Any>,
        dataHolder: Penta<
                MutableList<String>, // cancelledOrderIds
                MutableList<String>, // cancelledReturnItemOrderIds
                MutableList<OrderBase>, // orderListForSplit
                MutableList<String>, // cancelledBookingIds
                MutableList<Notification>
                >,
    ) {
        val cancelledOrderIds = dataHolder.first
        val cancelledReturnItemOrderIds = dataHolder.second
        val newNotifications = dataHolder.five
        val orderList = dataHolder.third
        val orders = syncItem.getSyncDataList<OrderBase>()
        if (orders.isNullOrEmpty()) return

        // Orders without an OrderID are skipped. The stored copy is read before any branch,
        // because both cancel and split need it.
        orders.forEach { order ->
            val orderId = order.OrderID ?: return@forEach
            val orderOnDB = KitchenOrderDL.getInstance().getOrderById(orderId)
            val orderStatus = OrderStatus.fromValue(order.OrderStatus)
            val type = when {
                // PAID clears return-item notifications and marks the order so that
                // handleOrderDetailTable also drops return-item notifications for its details. The
                // contains check keeps the ID list free of duplicates.
                orderStatus == OrderStatus.PAID -> {
                    handleReturnItemOrder(orderId)
                    if (!cancelledReturnItemOrderIds.contains(orderId)) {
                        // Lưu lại những status thanh toán để xóa trả hàng
                        cancelledReturnItemOrderIds.add(orderId)
                    }
                    null
                }

                // Only reached when the order is not PAID.
                orderStatus == OrderStatus.CANCELED -> {
                    // Build cancellation notification for the entire order
                    buildCancelOrderType(orderOnDB, order)
                }

                // A missing stored order or null stored info counts as "". For example, a new
                // order with info "[...]" differs from "" and is parsed here. An incoming null
                // also differs from "", but it parses to null and yields no type.
                orderOnDB?.LastChangeInfo.nullToEmpty() != order.LastChangeInfo -> {
                    val lastChangeInfoList: List<LastChangeInfo>? = order.LastChangeInfo?.let {
                        GsonHelper.getInstance().fromJson(
                            it,
                            object : TypeToken<List<LastChangeInfo>>() {
                            }.type
                        )
                    }
                    // Only the first entry of the LastChangeInfo list decides the action.
                    val lastChangeInfo = lastChangeInfoList?.firstOrNull()
                    val orderAction = lastChangeInfo?.let { OrderAction2.fromValue(it.actionType) }
                    when (orderAction) {
                        // A merged order is recorded in cancelledOrderIds. buildCancelItemType
                        // then treats details of that order that have no stored copy as not
                        // cancellable.
                        OrderAction2.MERGE_ORDER -> {
                            // Merge
                            val notificationType = NotificationType.MERGE_ORDER
                            if (!cancelledOrderIds.contains(orderId)) {
                                cancelledOrderIds.add(orderId)
                            }
                            notificationType
                        }

                        OrderAction2.SPLIT_ORDER -> {
                            // Split - save the order on DB to notify by order detail
                            if (orderOnDB != null) {
                                // The stored copy is queued, not the incoming one.
                                // splitOrderNotifications later pairs it with the synced details
                                // that carry the same OrderID.
                                orderList.add(orderOnDB)
                            }
                            null
                        }

                        else -> null
                    }
                }

                else -> {
                    null
                }
            }

            // buildOrderNotifications returns null for any type other than CANCEL_ORDER or
            // MERGE_ORDER, so nothing is saved in that case.
            type?.let {
                buildOrderNotifications(it, order)?.let { notifications ->
                    if (notifications.isNotEmpty()) {
                        DLNotification.getInstance().saveNotifications(notifications.toMutableList())
                        newNotifications.addAll(notifications)
                    }
                }
            }
        }
    }

    /**
     * Returns CANCEL_ORDER only for an order that is already stored and not yet CANCELED there. A
     * cancel for an order never seen, or one repeated by a later sync, yields null. On success it
     * stamps the incoming order's LastChangeInfo with an ORDER_CANCELLED event.
     */
    fun buildCancelOrderType(
        orderOnDB: OrderBase?,
        order: OrderBase,
    ): NotificationType? {
        return if (orderOnDB != null && OrderStatus.fromValue(orderOnDB.OrderStatus) != OrderStatus.CANCELED) {
            // Build cancellation notification for the entire order
            val cancelEventOrder = LastChangeInfoFactory.LastChangeBuilder()
                .withOrder(order)
                .build(CancelEventType.ORDER_CANCELLED)
            // Set last action lên order
            order.LastChangeInfo = GsonHelper.getInstance()
                .toJson(listOf(cancelEventOrder), MutableList::class.java)
            NotificationType.CANCEL_ORDER
        } else {
            null
        }
    }

    /**
     * Handles cancel, move and split notifications for synced order details.
     */
    fun handleOrderDetailTable(
        syncItem: SyncDownloadData<Any>,
        orderList: List<OrderBase>?,
        dataHolder: Penta<
                MutableList<String>, // cancelledOrderIds
                MutableList<String>, // cancelledReturnItemOrderIds
                MutableList<OrderBase>, // orderListForSplit
                MutableList<String>, // cancelledBookingIds
                MutableList<Notification>
                >?,
    ) {
        // The holder is nullable here, so every slot may be null. With a null holder
        // buildCancelItemType always returns null, and nothing is collected or split.
        val cancelledOrderIds = dataHolder?.first
        val cancelledReturnItemOrderIds = dataHolder?.second
        val newOrderListForSplit = dataHolder?.third
        val cancelledBookingIds = dataHolder?.four
        val newNotifications = dataHolder?.five
        val orderDetails = syncItem.getSyncDataList<OrderDetailBase>()
        // The split step after the loop also reads this list, so an empty OrderDetail item returns
        // before it and creates no split notifications either.
        if (orderDetails.isNullOrEmpty()) return

        // For each detail: return-item cleanup for paid orders, then a type chosen for top-level
        // details only, then targets and notifications. After the loop, split notifications are
        // made once for all queued split orders.
        orderDetails.forEach { detail ->
            if (cancelledReturnItemOrderIds != null && detail.OrderID in cancelledReturnItemOrderIds) {
                // Không tạo notification trả hàng khi order bị paid
                deleteNotificationsOfType(detail.OrderDetailID, NotificationType.RETURN_ITEM.value)
                return@forEach
            }

            // Determine notification type based on status and properties
            val type: NotificationType? = when {
                // Chỉ xét trường hợp detail cha
                detail.ParentID.isNullOrEmpty() && detail.InventoryItemAdditionID
                    .isNullOrEmpty() -> {
                    // Only details with neither ParentID nor InventoryItemAdditionID reach this.
                    // Child and addition rows are reached only as targets of their parent.
                    when (detail.OrderDetailStatus) {
                        // Cancelled dish
                        SendState.CANCELED.type -> {
                            // Build cancellation notification for an order item
                            buildCancelItemType(
                                detail,
                                orderList,
                                cancelledOrderIds,
                                cancelledBookingIds,
                            )
                        }

                        else -> {
                            // Any status other than CANCELED can still produce a
                            // MOVE_INVENTORY_ITEM notification if the detail's LastChangeInfo
                            // records a new move.
                            performLastChangeInfoForOrderDetailMoved(detail, null)
                        }
                    }
                }

                else -> null
            }
            // Build and persist notifications for applicable order details
            type?.let { notificationType ->
                val allTargets = collectOrderDetailTargetsWithChildren(
                    notificationType,
                    detail,
                    orderDetails
                )
                if (allTargets.isNotEmpty()) {
                    val notifications = buildOrderDetailNotifications(
                        allTargets,
                        detail,
                        notificationType
                    )
                    if (notifications.isNotEmpty()) {
                        newNotifications?.addAll(notifications)
                        // Saving happens per detail, inside the loop, so notifications saved for
                        // earlier details stay saved even if a later detail throws.
                        DLNotification.getInstance().saveNotifications(notifications)
                    }
                }
            }
        }

        // Handle split order notification
        splitOrderNotifications(newOrderListForSplit, orderDetails, newNotifications)
    }

    /**
     * Posts OnEventReturnItemDataChanged with two things: the stored-versus-incoming return
     * changes grouped by OrderID, and the full incoming detail list.
     */
    fun notifyReturnItemChanged(syncItem: SyncDownloadData<Any>) {
        val orderDetails = (syncItem.listInsertUpdateList as? List<OrderDetailBase>)
        // Keeps only details that already have a stored copy and whose ReturnQuantity or
        // ReturnSAInvoiceQuantity differs from it. Details with a null OrderID are grouped under
        // "".
        val dictReturnItems = orderDetails?.let { newDetails ->
            newDetails
                .filter { newDetail ->
                    val oldDetail = DLOrderDetail.getInstance()
                        .getOrderDetailById(newDetail.OrderDetailID)
                    // This reads the stored rows, so a change is seen only while the database
                    // still holds the previous values.
                    oldDetail != null &&
                            (oldDetail.ReturnQuantity != newDetail.ReturnQuantity ||
                                    oldDetail.ReturnSAInvoiceQuantity != newDetail.ReturnSAInvoiceQuantity)
                }
                .groupBy { it.OrderID.nullToEmpty() }
        }
        // The event is posted whenever the incoming list is non-empty, even if no quantity changed
        // and the grouped map is empty.
        if (orderDetails != null && orderDetails.isNotEmpty()) {
            RxBus.get().post(OnEventReturnItemDataChanged(dictReturnItems, orderDetails))
        }
    }

    /**
     * Gửi thông báo cho bếp khi tách order
     */
    fun splitOrderNotifications(
        orderList: List<OrderBase>?,
        orderDetails: List<OrderDetailBase>?,
        notifications: MutableList<Notification>?,
    ) {
        // Nothing is built unless at least one split order was queued and this item carried
        // details.
        if (orderList.isNullOrEmpty() || orderDetails.isNullOrEmpty()) {
            return
        }
        orderList.forEach { parentOrder ->
            val pairOrderDetails = orderDetails.filter { it.OrderID == parentOrder.OrderID }
            // Only synced details whose OrderID equals the queued order's ID count. A queued order
            // with none of its details in this download gets no split notification.
            if (pairOrderDetails.isNotEmpty()) {
                // Targets are the union over all matching details. Parents contribute through
                // their children, and children contribute through themselves; the set removes the
                // overlap.
                val allTargets = collectOrderDetailListTargets(NotificationType.SPLIT_ORDER,
                    pairOrderDetails)
                if (allTargets.isNotEmpty()) {
                    // One timestamp is shared by all split notifications of this order. Each
                    // notification carries the parent order together with one target pair.
                    val currentTime = SystemUtils.getCurrentGmtDate()
                    // Tạo notification cho TẤT CẢ kitchen targets
                    val splitOrderNotifications = allTargets.mapNotNull { (kitchenID, areaID) ->
                        NotificationFactory.NotificationBuilder()
                            .withKitchenId(kitchenID.nullToEmpty())
                            .withAreaServiceId(areaID)
                            .withOrder(parentOrder)
                            .withCreatedDate(currentTime)
                            .build(NotificationType.SPLIT_ORDER)
                    }

                    if (splitOrderNotifications.isNotEmpty()) {
                        notifications?.addAll(splitOrderNotifications)
                        DLNotification.getInstance()
                            .saveNotifications(splitOrderNotifications.toMutableList())
                    }
                }
            }
        }
    }

    /** The download loop's steps for one item (DownloadItemHandler): its notifications, then the returned-item event. */
    fun processSyncItem(syncItem: SyncDownloadData<Any>, syncDataCacheMap: HashMap<String, SyncDownloadData<Any>>, syncDataHolder: Penta<MutableList<String>, MutableList<String>, MutableList<OrderBase>, MutableList<String>, MutableList<Notification>>) = handleSyncItem(syncItem, syncDataCacheMap, syncDataHolder)

    /**
     * Only an OrderDetail item leads to anything here: the return-item event. Items from other
     * tables are ignored.
     */
    fun completeSyncItem(syncItem: SyncDownloadData<Any>) = handleOrderDetailSync(syncItem)

    fun handleOrderDetailSync(syncItem: SyncDownloadData<Any>) {
        val tableName = syncItem.tableName
        if (tableName != null && tableName.equals("OrderDetail", ignoreCase = true)) {
            notifyReturnItemChanged(syncItem)
        }
    }

    /**
     *  Lấy danh sách gồm các tuple (kitchenID, areaServiceID) gửi xuống bếp:
    Món không có món con (món thường hoặc món con): lấy theo chính món đó.
    Món cha (combo, món theo định lượng): lấy theo các món con.
     */
    fun collectOrderDetailTargetsWithChildren(
        notificationType: NotificationType,
        detail: OrderDetailBase,
        orderDetails: List<OrderDetailBase>?,
    ): MutableSet<Pair<String?, String?>> {
        // The result is a set of pairs, so identical (kitchen, area) pairs from several children
        // collapse into one.
        val allTargets = mutableSetOf<Pair<String?, String?>>()
        val productType = ProductType.fromValue(detail.InventoryItemType)

        // Case 1 applies to any row with a ParentID, and to any top-level row that is neither
        // DISH_BY_MATERIAL nor COMBO. Only top-level combo and dish-by-material rows search for
        // children.
        if (!detail.ParentID.isNullOrEmpty() || (productType != ProductType.DISH_BY_MATERIAL && productType != ProductType.COMBO)) {
            // Case 1: Trường hợp xác định 1 món không có món con (Món thường hoặc món con) thì lấy
            // danh sách gửi bếp theo printKitchenBarID, otherPrintKitchenBarID hoặc danh sách bếp từ DB

            val targets = collectOrderDetailTargets(notificationType, detail)
            allTargets.addAll(targets)
        } else if (!orderDetails.isNullOrEmpty()) {
            // Case 2: trường hợp món cha (Theo định lượng hoặc combo) thì xử lý lấy các chi tiết con:
            orderDetails.forEach { orderDetail ->
                // Món con phải cùng order detail id cha
                if (orderDetail.ParentID?.startsWith(detail.OrderDetailID) == true) {
                    // Children are matched by a ParentID that starts with this detail's
                    // OrderDetailID, so the match is by prefix, not by equality. For example,
                    // children C1 and C2 that both print to K1 in area A give {(K1, A)}.
                    val targets = collectOrderDetailTargets(notificationType, orderDetail)
                    // Nếu 2 giá trị giống nhau, chỉ lấy 1 giá trị
                    allTargets.addAll(targets)
                }
            }
        }

        // Whenever at least one target is found, the all-zero pair is added as well. In the
        // example above the result is {(K1, A), (zero, zero)}. An empty result stays empty, and
        // callers then build nothing.
        if (allTargets.isNotEmpty()) {
            allTargets.add("00000000-0000-0000-0000-000000000000" to "00000000-0000-0000-0000-000000000000")
        }

        return allTargets
    }

    fun collectOrderDetailListTargets(
        notificationType: NotificationType,
        pairOrderDetails: List<OrderDetailBase>,
    ): MutableSet<Pair<String?, String?>> {
        val allTargets = mutableSetOf<Pair<String?, String?>>()
        // Every detail in the list goes through collectOrderDetailTargetsWithChildren, and the
        // results are unioned. Each non-empty result brings the all-zero pair, which the set keeps
        // only once.
        pairOrderDetails.forEach { orderDetail ->
            val collectOrderDetailTargetsWithChildren = collectOrderDetailTargetsWithChildren(notificationType, orderDetail, pairOrderDetails)
            if (collectOrderDetailTargetsWithChildren.isNotEmpty()) {
                allTargets.addAll(collectOrderDetailTargetsWithChildren)
            }
        }

        return allTargets
    }

    /**
     *  Lấy danh sách gồm các tuple (kitchenID, areaServiceID) gửi xuống bếp:
    Món không có món con (món thường hoặc món con): lấy theo chính món đó.
    Món cha (combo, món theo định lượng): lấy theo các món con.
     */
    fun collectBookingTargets(
        notificationType: NotificationType,
        detail: BookingDetailBase,
        bookingList: List<BookingDetailBase>?,
    ): MutableSet<Pair<String?, String?>> {
        // Mirrors collectOrderDetailTargetsWithChildren for booking details. Children are matched
        // by a BookingDetailID prefix on ParentID, and collectBookingDetailTargets supplies each
        // row's targets.
        val allTargets = mutableSetOf<Pair<String?, String?>>()
        val productType = ProductType.fromValue(detail.InventoryItemType)

        // Any row with a ParentID, or a top-level row that is not DISH_BY_MATERIAL or COMBO, uses
        // its own print targets. Top-level combo and dish-by-material rows search the list for
        // children.
        if (!detail.ParentID.isNullOrEmpty() || (productType != ProductType.DISH_BY_MATERIAL && productType != ProductType.COMBO)) {
            // Case 1: Trường hợp xác định 1 món không có món con (Món thường hoặc món con) thì lấy
            // danh sách gửi bếp theo printKitchenBarID, otherPrintKitchenBarID hoặc danh sách bếp từ DB

            val targets = collectBookingDetailTargets(notificationType, detail)
            allTargets.addAll(targets)
        } else if (!bookingList.isNullOrEmpty()) {
            // Case 2: trường hợp món cha (Theo định lượng hoặc combo) thì xử lý lấy các chi tiết con:
            bookingList.forEach { orderDetail ->
                // Món con phải cùng booking detail id cha
                if (orderDetail.ParentID?.startsWith(detail.BookingDetailID) == true) {
                    // The list is the whole download item. Children therefore have to arrive in
                    // the same item as their parent to be found.
                    val targets = collectBookingDetailTargets(notificationType, orderDetail)
                    // Nếu 2 giá trị giống nhau, chỉ lấy 1 giá trị
                    allTargets.addAll(targets)
                }
            }
        }

        // As in the order version, a non-empty set also gets the all-zero pair.
        if (allTargets.isNotEmpty()) {
            allTargets.add("00000000-0000-0000-0000-000000000000" to "00000000-0000-0000-0000-000000000000")
        }

        return allTargets
    }

    /**
     * Lấy danh sách (kitchenId, areaServiceId) gửi xuống bếp cho OrderDetail
     * Trả về Set các pair (kitchenId, areaServiceId)
     */
    fun collectOrderDetailTargets(
        notificationType: NotificationType,
        detail: OrderDetailBase,
    ): MutableSet<Pair<String?, String?>> {
        // The targets are tried in order: first the detail's PrintKitchenBarID and
        // OtherPrintKitchenBarID (both are added when present), and only if neither exists, the
        // kitchens looked up from the database.
        val targets = mutableSetOf<Pair<String?, String?>>()
        // An empty or null AreaServiceID becomes the all-zero constant. That constant is also what
        // the move lookup receives.
        val areaServiceId = if (!detail.AreaServiceID.isNullOrEmpty())  detail.AreaServiceID else "00000000-0000-0000-0000-000000000000"
        // 1. printKitchenBarID
        if (!detail.PrintKitchenBarID.isNullOrEmpty()) {
            targets.add(detail.PrintKitchenBarID.nullToEmpty() to areaServiceId)
        }

        // 2. otherPrintKitchenBarID
        if (!detail.OtherPrintKitchenBarID.isNullOrEmpty()) {
            targets.add(detail.OtherPrintKitchenBarID.nullToEmpty() to areaServiceId)
        }

        // 3. Kitchens from DB
        if (targets.isEmpty()) {
            // Move and PARTICULAR-cancel details are looked up through getSendKitchenForMoveItem
            // by item and area. All other types are looked up by the detail's own ID.
            val isMoveOrCancelItem =
                notificationType == NotificationType.MOVE_INVENTORY_ITEM || notificationType == NotificationType.CANCEL_ITEM_PARTICULAR
            val kitchensFromDB: List<SendKitchenWrapper>? = if (isMoveOrCancelItem) {
                DLOrderDetail.getInstance()
                    .getSendKitchenForMoveItem(detail.ItemID.toString(), areaServiceId.nullToEmpty())
            } else {
                DLOrderDetail.getInstance()
                    .getKitchenListByOrderDetailId(detail.OrderDetailID)
            }
            kitchensFromDB?.let { list ->
                if (list.isNotEmpty()) {
                    list.forEach { k ->
                        val kId = k.kitchenID.nullToEmpty()
                        // Resolve the area service id saved for this kitchen
                        var aId = if (isMoveOrCancelItem) areaServiceId else k.areaServiceID
                        // For a normal lookup the wrapper's areaServiceID is used; for move or
                        // cancel, the detail's area is used. In both cases, a non-empty area is
                        // replaced by the all-zero constant when the wrapper's
                        // areaServiceIDByKitchen is empty.
                        if (!aId.isNullOrEmpty() && k.areaServiceIDByKitchen.isNullOrEmpty()) {
                            aId = "00000000-0000-0000-0000-000000000000"
                        }
                        if (!aId.isNullOrEmpty()) {
                            aId = if (!aId.isNullOrEmpty()) aId else "00000000-0000-0000-0000-000000000000"
                        }
                        // Each wrapper adds its own (kitchenID, area) pair. resolveKitchenTargets
                        // then adds the kitchen or bar card pairs on top of these.
                        targets.add(kId to aId.orDefault("00000000-0000-0000-0000-000000000000"))
                    }
                    val kitchenTargets = resolveKitchenTargets(list)
                    if (kitchenTargets.isNotEmpty()) {
                        targets.addAll(kitchenTargets)
                    }
                }
            }
        }
        return targets
    }


    /**
     * Lấy danh sách (kitchenId, areaServiceId) gửi xuống bếp cho BookingDetail
     * Trả về Set các pair (kitchenId, areaServiceId)
     */
    fun collectBookingDetailTargets(
        notificationType: NotificationType,
        detail: BookingDetailBase,
    ): MutableSet<Pair<String?, String?>> {
        // Mirrors collectOrderDetailTargets for booking details, with the same priority order and
        // the same area defaulting.
        val targets = mutableSetOf<Pair<String?, String?>>()
        val areaServiceId = if (!detail.AreaServiceID.isNullOrEmpty())  detail.AreaServiceID else "00000000-0000-0000-0000-000000000000"
        // 1. printKitchenBarID
        if (!detail.PrintKitchenBarID.isNullOrEmpty()) {
            targets.add(detail.PrintKitchenBarID.nullToEmpty() to areaServiceId)
        }

        // 2. otherPrintKitchenBarID
        if (!detail.OtherPrintKitchenBarID.isNullOrEmpty()) {
            targets.add(detail.OtherPrintKitchenBarID.nullToEmpty() to areaServiceId)
        }

        // 3. Kitchens from DB
        if (targets.isEmpty()) {
            val isMoveOrCancelItem =
                notificationType == NotificationType.MOVE_INVENTORY_ITEM || notificationType == NotificationType.CANCEL_ITEM_PARTICULAR
            // Move and PARTICULAR-cancel details still use DLOrderDetail's item-based lookup. Only
            // the default case reads the booking detail's own kitchens.
            val kitchensFromDB: List<SendKitchenWrapper>? = if (isMoveOrCancelItem) {
                // Move inventory item trong booking detail
                DLOrderDetail.getInstance()
                    .getSendKitchenForMoveItem(detail.ItemID.nullToEmpty(),
                        areaServiceId.nullToEmpty())
            } else {
                // Send kitchen trong booking detail
                DLBookingDetail.getInstance()
                    .getKitchenListByBookingDetailId(detail.BookingDetailID)
            }
            kitchensFromDB?.let { list ->
                if (list.isNotEmpty()) {
                    list.forEach { k ->
                        val kitchenID = k.kitchenID.nullToEmpty()
                        // Resolve the area service id saved for this kitchen
                        var areaServiceID = if (isMoveOrCancelItem) areaServiceId else k.areaServiceID
                        // An area is replaced by the all-zero constant when the wrapper has no
                        // areaServiceIDByKitchen, just as in the order version.
                        if (!areaServiceID.isNullOrEmpty() && k.areaServiceIDByKitchen.isNullOrEmpty()) {
                            areaServiceID = "00000000-0000-0000-0000-000000000000"
                        }
                        if (!areaServiceID.isNullOrEmpty()) {
                            areaServiceID = if (!areaServiceID.isNullOrEmpty()) areaServiceID else "00000000-0000-0000-0000-000000000000"
                        }
                        targets.add(kitchenID to areaServiceID.orDefault("00000000-0000-0000-0000-000000000000"))
                    }
                    val kitchenTargets = resolveKitchenTargets(list)
                    if (kitchenTargets.isNotEmpty()) {
                        targets.addAll(kitchenTargets)
                    }
                }
            }
        }
        return targets
    }


    /**
     * Ưu tiên ALL (Gửi tất cả) > Bếp > Bar
     * Lặp qua tất cả để lấy dữ liệu
     */
    fun resolveKitchenTargets(
        bookingDetailKitchenList: List<SendKitchenWrapper>,
    ): MutableSet<Pair<String, String>> {
        // Maps the given kitchens to at most two fixed card pairs: the kitchen card pair and the
        // bar card pair. This is done by matching each wrapper's kitchenID against the cached
        // kitchenList and reading its kitchenType.
        val targets = mutableSetOf<Pair<String, String>>()

        // With no cached kitchens nothing can be matched, so the result is empty.
        val kitchenListSync = kitchenList ?: return targets

        // These flags stop a card pair from being re-added and allow the loop to return early once
        // both pairs are present.
        var hasKitchen = false
        var hasBar = false
        for (wrapper in bookingDetailKitchenList) {
            // Case 1: ALL type exists
            val allTypeKitchen = kitchenListSync.firstOrNull { k ->
                k.kitchenID == wrapper.kitchenID && (k.kitchenType == PrintDestination.ALL.type)
            }
            // A kitchen of type ALL adds whichever card pair is still missing and returns at once.
            // For example, with [K1 of type KITCHEN, K2 of type ALL], the first pass adds the
            // kitchen pair and the second adds only the bar pair.
            if (allTypeKitchen != null) {
                if (!hasKitchen) {
                    // Kitchen card
                    targets += "6db0a98a-d34d-4ec8-0000-2215bce00eff" to "00000000-0000-0000-0000-000000000000"
                }
                if (!hasBar) {
                    // Bar card
                    targets += "72d03c4c-a0fd-48f2-0000-2d701d3b0afe" to "00000000-0000-0000-0000-000000000000"
                }
                return targets
            }

            val kitchenTypeKitchen = kitchenListSync.firstOrNull { k ->
                k.kitchenID == wrapper.kitchenID && (k.kitchenType == PrintDestination.KITCHEN.type)
            }
            // Type checks run in the order ALL, then KITCHEN, then BAR for each wrapper. One
            // kitchenID can match more than one entry if the cache lists it under several types.
            if (kitchenTypeKitchen != null) {
                targets += "6db0a98a-d34d-4ec8-0000-2215bce00eff" to "00000000-0000-0000-0000-000000000000"
                hasKitchen = true
            }

            val kitchenTypeBar = kitchenListSync.firstOrNull { k ->
                k.kitchenID == wrapper.kitchenID && (k.kitchenType == PrintDestination.BAR.type)
            }
            if (kitchenTypeBar != null) {
                targets += "72d03c4c-a0fd-48f2-0000-2d701d3b0afe" to "00000000-0000-0000-0000-000000000000"
                hasBar = true
            }

            // Once both pairs are present, no further wrapper can add anything, so the loop stops.
            if (hasKitchen && hasBar) {
                return targets
            }
        }

        return targets
    }


    /**
     * Check printKitchenBarID, otherPrintKitchenBarID thì gửi cho bếp đó
     * Xác định kitchen trong order
     */
    fun collectOrderTargets(
        order: OrderBase,
    ): MutableSet<Pair<String?, String?>> {
        // Builds order-level targets from the kitchens stored for the order. The set always starts
        // with the all-zero pair, so it is never empty.
        val allTargets = mutableSetOf<Pair<String?, String?>>()
        allTargets.add("00000000-0000-0000-0000-000000000000" to "00000000-0000-0000-0000-000000000000")
        // Các kitchen trong order
        val kitchensInOrder =
            KitchenOrderDL.getInstance().getKitchensByOrderId(order.OrderID.nullToEmpty())
        // With no stored kitchens, only the all-zero pair is returned.
        if (!kitchensInOrder.isNullOrEmpty()) {
            // Xác định target dựa vào kitchen trong order
            kitchensInOrder.forEach { k ->
                val oldSize = allTargets.size
                // Case là bar/bếp
                if (!k.printKitchenBarID.isNullOrEmpty()) {
                    allTargets.add(k.printKitchenBarID to null)
                } else if (!k.otherPrintKitchenBarID.isNullOrEmpty()) {
                    allTargets.add(k.otherPrintKitchenBarID to null)
                }
                // The kitchen's own (kitchenID, areaServiceID) pair is added when the print pair
                // added nothing new. That covers a kitchen with no print IDs, and also a print
                // pair that was already in the set. For example, two kitchens that both print to
                // K1 give (K1, null) from the first kitchen and the second kitchen's own pair.
                if (oldSize == allTargets.size) {
                    // Lưu xuống kitchenId gốc và khu vực gốc
                    allTargets.add(k.kitchenID.nullToEmpty() to k.areaServiceID.nullToEmpty())
                }
            }
            // Card pairs are added only when the cached kitchenList types match the order's
            // kitchens.
            val targets = resolveKitchenTargets(kitchensInOrder)
            if (targets.isNotEmpty()) {
                allTargets.addAll(targets)
            }
        }
        return allTargets
    }

    /**
     * Xóa notification order detail kiểu yêu cầu trả hàng khi đã paid
     */
    fun handleReturnItemOrder(orderId: String?) {
        // Order-level return-item notifications are deleted first. The order's stored details are
        // deleted only when that first call returns true.
        if (deleteNotificationsOfType(orderId, NotificationType.RETURN_ITEM.value)) {
            val orderDetail =
                DLOrderDetail.getInstance().getOrderDetailItemsByOrderId(orderId.nullToEmpty())
            // All stored detail IDs are joined with ", " and passed as a single string to the same
            // delete call.
            orderDetail?.joinToString { it.orderDetailID.nullToEmpty() }?.let {
                if (it.isNotEmpty()) {
                    deleteNotificationsOfType(it, NotificationType.RETURN_ITEM.value)
                }
            }
        }
    }

    /**
     * Same two-step pattern as handleReturnItemOrder: delete by booking ID, and only on a true
     * result delete by the joined IDs of the booking's stored details.
     */
    fun removeBookingNotifications(bookingId: String?) {
        if (deleteBookingNotifications(bookingId)) {
            val bookingDetail =
                DLBookingDetail.getInstance().getBookingDetailsByBookingId(bookingId.nullToEmpty())
            bookingDetail?.joinToString {
                it.BookingDetailID.nullToEmpty()
            }?.let { bookingDetailIds ->
                if (bookingDetailIds.isNotEmpty()) {
                    deleteBookingNotifications(bookingDetailIds)
                }
            }
        }
    }

    /**
     * A null ID is passed on as "", and the Boolean from DLNotification is returned unchanged.
     */
    fun deleteBookingNotifications(bookingId: String?): Boolean {
        return DLNotification.getInstance().deleteNotification(bookingId.nullToEmpty())
    }

    /**
     * Passes the ID, with null turned into "", together with the type value to
     * DLNotification.deleteNotificationWithoutType, and returns its result.
     */
    fun deleteNotificationsOfType(orderId: String?, type: Int): Boolean {
        return DLNotification.getInstance().deleteNotificationWithoutType(orderId.nullToEmpty(), type)
    }

    /**
     * Determines the cancellation notification type for an individual order item
     */
    fun buildCancelItemType(
        orderDetail: OrderDetailBase,
        orderList: List<OrderBase>?,
        cancelledOrderIds: List<String>?,
        cancelledBookingIds: List<String>?,
    ): NotificationType? {
        // Stays null unless every check passes. A null cancelledBookingIds, for example from a
        // null holder, always yields null.
        var notificationType: NotificationType? = null
        // The detail's OrderDetailID is checked against the booking ID list before anything else.
        if (cancelledBookingIds != null && !cancelledBookingIds.contains(orderDetail.OrderDetailID)) {
            val orderItemOnDB =
                DLOrderDetail.getInstance().getOrderDetailById(orderDetail.OrderDetailID)
            val isCancelable = if (orderItemOnDB != null) {
                orderItemOnDB.OrderDetailStatus != SendState.CANCELED.type
            } else {
                cancelledOrderIds != null && !cancelledOrderIds.contains(orderDetail.OrderID)
            }
            // A stored detail can be cancelled only if its stored status is not yet CANCELED. A
            // detail with no stored copy can be cancelled only if cancelledOrderIds is non-null
            // and does not contain its order ID.
            if (isCancelable) {
                // Tìm order chứa order detail bị hủy
                val orderOfItemToCancel =
                    orderList?.firstOrNull {
                        // OrderStatus is compared with the raw status value. The order must come
                        // from this download's Order list and must not be CANCELED there, so a
                        // whole-order cancel does not also produce per-item cancels.
                        it.OrderID == orderDetail.OrderID && it.OrderStatus != OrderStatus.CANCELED.status
                    }
                // No matching order means no type and no LastChangeInfo change. This is what
                // happens whenever orderList is null.
                if (orderOfItemToCancel != null) {
                    notificationType =
                        if (orderItemOnDB == null) {
                            NotificationType.CANCEL_ITEM_PARTICULAR
                        } else {
                            NotificationType.CANCEL_ITEM
                        }
                    //Update cancel lastChangeInfo
                    val cancelEventItem = LastChangeInfoFactory.LastChangeBuilder()
                        .withOrder(orderOfItemToCancel)
                        .withOrderDetail(orderDetail)
                        .build(CancelEventType.ORDER_DETAIL_CANCELLED)
                    orderDetail.LastChangeInfo = GsonHelper.getInstance()
                        .toJson(listOf(cancelEventItem), MutableList::class.java)
                }
            }
        }
        return notificationType
    }

    /**
     * Returns MOVE_INVENTORY_ITEM when the detail's first LastChangeInfo entry is a move and its
     * info differs from the stored copy's. Otherwise it returns the type passed in, which
     * handleOrderDetailTable sets to null.
     */
    fun performLastChangeInfoForOrderDetailMoved(
        orderDetail: OrderDetailBase,
        notificationType: NotificationType?,
    ): NotificationType? {
        var notificationType1 = notificationType
        val lastChangeInfoList: List<LastChangeInfo>? = orderDetail.LastChangeInfo?.let {
            GsonHelper.getInstance().fromJson(
                it,
                object : TypeToken<List<LastChangeInfo>>() {
                }.type
            )
        }

        // A null or empty LastChangeInfo, or JSON that parses to an empty list, leaves the type
        // unchanged.
        if (lastChangeInfoList?.isNotEmpty() == true) {
            val lastChangeInfo = lastChangeInfoList.firstOrNull()
            if (lastChangeInfo != null && OrderAction2.fromValue(lastChangeInfo.actionType) == OrderAction2.MOVE_INVENTORY_ITEM) {
                // Lấy orderDetail on db xem đã có lastChangeInfo chưa
                // Nếu có rồi thì không tạo notification
                val orderDetailOnDB =
                    DLOrderDetail.getInstance()
                        .getOrderDetailById(orderDetail.OrderDetailID)
                // A missing stored row compares as null against non-null info, so a move on a
                // detail never stored still counts as new.
                if (orderDetailOnDB?.LastChangeInfo != orderDetail.LastChangeInfo) {
                    notificationType1 = NotificationType.MOVE_INVENTORY_ITEM
                }
            }
        }
        return notificationType1
    }

    // === Notification Builder Helpers ===

    /**
     * Build notifications for order-level changes (cancel, merge)
     * Dùng collectOrderTargets để lấy danh sách TẤT CẢ targets
     */
    fun buildOrderNotifications(
        type: NotificationType,
        order: OrderBase,
    ): List<Notification>? {
        // Any other type returns null. Callers then skip saving altogether.
        if (type == NotificationType.CANCEL_ORDER || type == NotificationType.MERGE_ORDER) {
            // The all-zero pair is always in this set, so this check is always true.
            val allTargets = collectOrderTargets(order)
            if (allTargets.isNotEmpty()) {
                // Lấy thời gian hiện tại để đưa xuống bếp
                val currentTime = SystemUtils.getCurrentGmtDate()
                // Tạo notification cho TẤT CẢ kitchen targets (support multiple kitchens for cancel)

                return allTargets.mapNotNull<Pair<String?, String?>, Notification> { (kitchenID, areaID) ->
                    // Cancel order chỉ nên tạo nếu kitchen có items active
                    val shouldCreateNotification =
                        if (type == NotificationType.CANCEL_ORDER) {
                            // For CANCEL_ORDER, a target gets a notification only if
                            // hasVisibleOrder reports the order for that kitchen and area.
                            // MERGE_ORDER notifies every target.
                            val hasProductInKitchen = KitchenOrderDL.getInstance().hasVisibleOrder(
                                kitchenID.nullToEmpty(), areaID,
                                order.OrderID.nullToEmpty())
                            hasProductInKitchen
                        } else {
                            true
                        }

                    if (shouldCreateNotification) {
                        // All notifications from this call share one timestamp taken before the
                        // loop.
                        NotificationFactory.NotificationBuilder()
                            .withOrder(order)
                            .withKitchenId(kitchenID.nullToEmpty())
                            .withAreaServiceId(areaID)
                            .withCreatedDate(currentTime)
                            .build(type)
                    } else {
                        null
                    }
                }
            }
        }
        return null
    }

    /**
     * Build notifications for booking detail (especially for cancel items)
     */
    fun buildBookingDetailNotifications(
        allTargets: MutableSet<Pair<String?, String?>>,
        booking: BookingDetailBase,
        type: NotificationType,
    ): MutableList<Notification> {
        // Lấy thời gian hiện tại để đưa xuống bếp
        val currentTime = SystemUtils.getCurrentGmtDate()
        // Tạo notification cho TẤT CẢ kitchen targets (support multiple kitchens)
        val bookingDetailNotifications = allTargets.mapNotNull { (kitchenID, areaID) ->
            // Bỏ qua nếu đã có notification hủy món cho bếp này
            if (DLNotification.getInstance().hasCancelItemNotification(booking.BookingDetailID
                    .nullToEmpty(),
                    kitchenID.nullToEmpty(),
                    areaID.nullToEmpty())) {
                // A target that already has a cancel-item notification for this booking detail,
                // kitchen and area is skipped. This prevents duplicates when the same cancel is
                // synced again.
                return@mapNotNull null
            }
            // The builder receives the detail whose LastChangeInfo was just stamped in
            // handleBookingDetailTable.
            NotificationFactory.NotificationBuilder()
                .withBookingDetail(booking)
                .withKitchenId(kitchenID.nullToEmpty())
                .withAreaServiceId(areaID)
                .withCreatedDate(currentTime)
                .build(type)
        }.toMutableList()
        return bookingDetailNotifications
    }

    /**
     * Build notifications for order detail (especially for cancel items)
     */
    fun buildOrderDetailNotifications(
        allTargets: MutableSet<Pair<String?, String?>>,
        detail: OrderDetailBase,
        type: NotificationType,
    ): MutableList<Notification> {
        // Lấy thời gian hiện tại để đưa xuống bếp
        val currentTime = SystemUtils.getCurrentGmtDate()

        // Tạo notification cho TẤT CẢ kitchen targets (support multiple kitchens)
        val notifications = allTargets.mapNotNull { (kitchenID, areaID) ->
                NotificationFactory.NotificationBuilder()
                    .withOrderDetail(detail)
                    .withKitchenId(kitchenID.nullToEmpty())
                    .withAreaServiceId(areaID)
                    .withCreatedDate(currentTime)
                    .build(type)
        }.toMutableList()
        // Unlike the booking version, there is no existing-notification check here. Every target
        // gets a notification, all with the same timestamp.
        return notifications
    }
}
