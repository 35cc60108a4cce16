/*
 * Records the first time each order or booking was sent to each kitchen or bar. handleSyncItem
 * sends downloaded OrderDetail and BookingDetail items to parsers. These keep only NEW or CANCELED
 * details, join their parent IDs with "_", and load the parent rows. For every kitchen cached
 * under the current branch, buildDateTimeSendKitchenBase then decides whether a record must be
 * added, refreshed or left alone, and saveDateTimeSendKitchenBase picks insert or update from the
 * record's EditMode. The branch-to-kitchen map and the branch ID are read from the cache again on
 * every call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.handle

import app.api.EditMode
import app.api.ItemChangeType
import app.api.PrintScope
import app.config.KitchenPresets
import app.kitchen.data.KitchenOrderDL
import app.util.parseDateWithFormat
import com.google.gson.reflect.TypeToken
import java.util.UUID
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.DateTimeSendKitchenBarReferenceDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBooking
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.DateTimeSendKitchenBarReferenceBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Holds no state of its own; all reads and writes go through singleton data-layer and database
 * instances.
 */
class HandleSyncDataByDateTimeSendKitchen {

    /**
     * Lần đầu khi mà kitchenbar gửi dữ liệu đến bếp cần lưu thời gian.
     * @param kitchen
     * @param refId
     */
    fun saveSendDateTimeForRef(kitchen: Kitchen, refId: String){
        // Exceptions are caught here, so one failing kitchen does not stop the loops in
        // executeGenDTSKForOrder.
        try {
            // isOrder is always true here, so only orders come through this path.
            val data = buildDateTimeSendKitchenBase(kitchen, refId, true)
            // A null result means there is nothing to write.
            if(data != null){
                saveDateTimeSendKitchenBase(data)
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Function build data of `DateTimeSendKitchenBarReferenceBase`
     * -> datetime sendkitchen of what order ? First Send Kitchen
     * @param kitchen
     * @param refId
     * @param isOrder
     * @return
     */
    fun buildDateTimeSendKitchenBase(
        kitchen: Kitchen,
        refId: String,
        isOrder: Boolean
    ): DateTimeSendKitchenBarReferenceBase? {
        var lastSendKitchenDate: String? = null
        // A kitchen with PrintScope.NONE is looked up by its own kitchen and area. For any other
        // scope, isOrder is ignored and only order data keyed by refId is checked.
        if (kitchen.kitchenAllType == PrintScope.NONE) {
            lastSendKitchenDate = if (isOrder) {
                // Đây là Order
                KitchenOrderDL.getInstance().getLastSendKitchenBarDate(kitchen.kitchenID, kitchen.areaServiceIDWithDefault, refId)
            } else {
                // Đây là booking
                DLBooking.getInstance().getLastSendKitchenBarDate(kitchen.kitchenID, kitchen.areaServiceIDWithDefault, refId)
            }
        } else {
            //Địa điểm `Quầy` chỉ check ở Order
            lastSendKitchenDate = KitchenOrderDL.getInstance().getLastSendKitchenBarDateForKitchenManager(refId)
        }
        // With no send date yet, the reference has not reached the kitchen, and the method returns
        // null.
        if (!lastSendKitchenDate.isNullOrEmpty()) {
            // An existing record is matched by reference, kitchen and area together.
            val data: DateTimeSendKitchenBarReference? = DLDateTimeSendKitchenBarReference.getInstance().loadByOrderID(refId, kitchen.kitchenID, kitchen.areaServiceIDWithDefault)
            if (data == null) {
                return DateTimeSendKitchenBarReferenceBase().apply {
                    // ADD MODE
                    this.DateTimeSendKitchenBarRefID = UUID.randomUUID().toString()
                    this.KitchenID = kitchen.kitchenID
                    this.AreaServiceID = kitchen.areaServiceIDWithDefault
                    this.RefID = refId
                    this.FirstSendDateTime = lastSendKitchenDate.parseDateWithFormat("yyyy-MM-dd HH:mm:ss")
                    this.EditMode = app.api.EditMode.ADD.value
                }
            } else {
                // An existing record that is not recalled keeps its first send time, and the
                // method returns null. A recalled one has its time reset to the latest send date
                // and its recall flag cleared.
                if (data.isRecall) {
                    // UPDATE MODE
                    data.firstSendDateTime = lastSendKitchenDate.parseDateWithFormat("yyyy-MM-dd HH:mm:ss")
                    data.isRecall = false
                    // EDIT matters because saveDateTimeSendKitchenBase inserts only when EditMode
                    // equals ADD and updates in every other case.
                    data.editMode = EditMode.EDIT.value
                    // Mapping to base
                    return DateTimeSendKitchenBarReferenceBase().apply {
                        OrderDetailMapper.copyProperties(this, data)
                    }
                }
            }
        }
        return null
    }

    /**
     * Thich truc cho viec sinh dateTimeSendKitchenBarReference
     * @pram orderList
     */
    fun executeGenDTSKForOrder(orderList: List<OrderBase>) {
        // An empty list returns at once, without reading the cache.
        if (orderList.isEmpty()) return
        // The cached value is JSON that maps a branch ID to that branch's kitchens, and it is
        // parsed again on every call.
        val kitchenByBranchMap: Map<String, List<Kitchen>>? = GsonHelper.getInstance().fromJson(
            MISACache.getInstance().getString("Cache_Sync_Branch_Map_Kitchen"),
            object : TypeToken<Map<String, List<Kitchen>>>() {}.type
        )
        // The all-types kitchen is created once per call and shared by every order.
        val kitchenAll = KitchenPresets.createAllTypesKitchen()
        // If the map is empty or the current branch has no kitchens, nothing is written, not even
        // the general record.
        if (!kitchenByBranchMap.isNullOrEmpty()) {
            val liveKitchens = kitchenByBranchMap[MISACache.getInstance().getString("Cache_Sync_BranchID")]
            if (!liveKitchens.isNullOrEmpty()) {
                // Each order gets one attempt per live kitchen plus one general attempt. For
                // example, 2 orders and 3 kitchens give 2 × (3 + 1) = 8 attempts.
                orderList.forEach { order ->
                    val refId = order.OrderID.toString()
                    liveKitchens.forEach { kitchenItem ->
                        saveSendDateTimeForRef(kitchenItem, refId)
                    }
                    // General
                    saveSendDateTimeForRef(kitchenAll, refId)
                }
            }
        }
    }

    /**
     * Tạo entry DateTimeSendKitchenBarReferenceBase cho Booking
     * @param bookingDetails
     */
    fun generateBookingDateTimeSendKitchenBarTableIfNecessary(bookingDetails: List<BookingDetailBase>?) {
        // Only details with a non-empty ID and a NEW or CANCELED change type count.
        val validIdList = bookingDetails?.filter { item ->
            item.BookingDetailID.isNotEmpty() && (item.EDataChangedType == ItemChangeType.NEW || item.EDataChangedType == ItemChangeType.CANCELED)
        }
        // Parent IDs are joined with "_", and a null ID becomes an empty entry. Duplicates stay:
        // two details of booking A and one of booking B give "A_A_B". No valid details give "",
        // which skips the lookup.
        val joinedIds =
            validIdList?.joinToString("_") { it.BookingID ?: "" }
        if (!joinedIds.isNullOrEmpty()) {
            val bookings = DLBooking.getInstance().getBookingsByIdList(joinedIds)
            if (!bookings.isNullOrEmpty()) {
                val kitchenByBranchMap: Map<String, List<Kitchen>>? = GsonHelper.getInstance().fromJson(
                    MISACache.getInstance().getString("Cache_Sync_Branch_Map_Kitchen"),
                    object : TypeToken<Map<String, List<Kitchen>>>() {}.type
                )
                if (!kitchenByBranchMap.isNullOrEmpty()) {
                    val liveKitchens =
                        kitchenByBranchMap[MISACache.getInstance().getString("Cache_Sync_BranchID")]
                    if (!liveKitchens.isNullOrEmpty()) {
                        // Unlike orders, bookings get no all-types kitchen record. This loop has
                        // no try/catch, so exceptions reach the caller.
                        bookings.forEach { booking ->
                            liveKitchens.forEach { kitchenItem ->
                                val data = buildDateTimeSendKitchenBase(kitchenItem, booking.BookingID.toString(), false)
                                if(data != null) {
                                    saveDateTimeSendKitchenBase(data)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same NEW or CANCELED filter and "_" joining as the booking path, then hands the
     * loaded orders to executeGenDTSKForOrder.
     */
    fun generateOrderDateTimeSendKitchen(orderDetails: List<OrderDetailBase>?){
        val validIdList = orderDetails?.filter { item ->
            item.OrderDetailID.isNotEmpty() && (item.EDataChangedType == ItemChangeType.NEW || item.EDataChangedType == ItemChangeType.CANCELED)
        }
        val joinedIds =
            validIdList?.joinToString("_") { it.OrderID ?: "" }
        if (!joinedIds.isNullOrEmpty()){
            val orders = KitchenOrderDL.getInstance().getOrdersByIds(joinedIds)
            // Null orders are skipped here, and an empty list returns early in
            // executeGenDTSKForOrder.
            orders?.let {
                executeGenDTSKForOrder(it)
            }
        }
    }

    /**
     * Save datetime sendkitchen cho order or booking
     */
    fun saveDateTimeSendKitchenBase(data: DateTimeSendKitchenBarReferenceBase): Boolean {
        // Returns the database call's result, which the callers in this class ignore.
        return if (data.EditMode == EditMode.ADD.value) {
            DateTimeSendKitchenBarReferenceDB.getInstance().insert(data)
        } else {
            DateTimeSendKitchenBarReferenceDB.getInstance().update(data)
        }
    }

    /**
     * Table names are matched without regard to case. Order and Booking are explicit no-ops, and
     * any other table is ignored.
     */
    fun handleSyncItem(syncItem: SyncDownloadData<Any>) {
        val tableName = syncItem.tableName
        when {
            tableName.equals("Order", true) -> Unit
            tableName.equals("OrderDetail", true) -> handleOrderDetailDownload(syncItem)
            tableName.equals("Booking", true) -> Unit
            tableName.equals("BookingDetail", true) -> handleBookingDetailDownload(syncItem)
        }
    }

    fun handleOrderDetailDownload(syncItem: SyncDownloadData<Any>) {
        // An already-typed list is preferred. The cast is unchecked, so wrong element types only
        // fail when the elements are used. Otherwise the JSON string is parsed, and with neither,
        // nothing happens.
        val dataList = if (syncItem.listInsertUpdateList != null) {
            syncItem.listInsertUpdateList as List<OrderDetailBase>
        } else if (!syncItem.insertUpdateList.isNullOrEmpty()) {
            syncItem.insertUpdateList?.let {
                val parsed: List<OrderDetailBase>? = GsonHelper.getInstance().fromJson(
                    it,
                    object : TypeToken<List<OrderDetailBase>>() {}.type
                )
                parsed
            }
        } else null

        dataList?.let {
            generateOrderDateTimeSendKitchen(it)
        }
    }

    fun handleBookingDetailDownload(syncItem: SyncDownloadData<Any>) {
        // Uses the same typed-list, then JSON, then null order as handleOrderDetailDownload, but
        // for booking details.
        val dataList = if (syncItem.listInsertUpdateList != null) {
            syncItem.listInsertUpdateList as List<BookingDetailBase>
        } else if (!syncItem.insertUpdateList.isNullOrEmpty()) {
            syncItem.insertUpdateList?.let {
                val parsed: List<BookingDetailBase>? = GsonHelper.getInstance().fromJson(
                    it,
                    object : TypeToken<List<BookingDetailBase>>() {}.type
                )
                parsed
            }
        } else null
        dataList?.let {
            generateBookingDateTimeSendKitchenBarTableIfNecessary(it)
        }
    }
}
