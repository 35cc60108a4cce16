/*
 * Applies downloaded Order sync data. onSyncDownload passes on only items whose table name is
 * Order, ignoring case, and processOrderSyncData splits them into inserted or updated orders and
 * deleted order IDs. Each list goes to its own new thread, where the companion workers turn every
 * order or ID into an EventOrderBuilder event covering the cached last sync date up to the given
 * sync time. The two threads run with no ordering between them, and every failure is logged
 * through SystemUtils.helper.w and swallowed.
 */
package sync.helper

import app.api.EditMode
import app.sync2.OrderEventType
import app.util.parseDate
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory.EventOrderBuilder
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import java.util.Locale

class OrderSyncHelper {

    fun onSyncDownload(syncItem: SyncDownloadData<Any>, lastSynDate: String) {
        // A null table name drops the item without logging.
        val tableName = syncItem.tableName ?: return
        if (tableName.equals("Order", ignoreCase = true)) {
            processOrderSyncData(syncItem, lastSynDate)
        }

    }

    fun processOrderSyncData(data: SyncDownloadData<Any>, nDate: String) {
        try {
            // An already-built list takes priority; otherwise the JSON string is parsed into
            // OrderBase records, and a null or empty string means there is nothing to upsert. A
            // non-list object under listInsertUpdateList casts to null and is skipped.
            val insertUpdateList = if (data.listInsertUpdateList != null) {
                data.listInsertUpdateList as? List<*>
            } else if (data.insertUpdateList.isNullOrEmpty()) {
                null
            } else {
                GsonHelper.getInstance().fromJson(data.insertUpdateList,
                    Array<OrderBase>::class.java)?.toList()
            }
            if (insertUpdateList is List<*>) {
                // The cast is unchecked, so element types are not verified here.
                pushOrdersAsync(insertUpdateList as List<OrderBase>, nDate)
            }
            var deleteList: List<String>?
            if (!data.deleteList.isNullOrEmpty()) {
                // IDs are lowercased and split on semicolons, so "A1;B2" becomes ["a1", "b2"].
                deleteList = data.deleteList!!.lowercase(Locale.getDefault()).split(";")

                if (deleteList.isEmpty()) {
                    deleteList = null
                }
            } else {
                deleteList = null
            }
            if (deleteList != null) {
                runDeleteAsync(deleteList, nDate)
            }
        } catch (e: java.lang.Exception) {
            SystemUtils.helper.w(e)
        }
    }

    /**
     * Returns at once; deletion events are sent on a new thread, so callers cannot wait for them.
     */
    fun runDeleteAsync(orderIds: List<String>, lastSynDate: String) {
        // The thread is created and started.
        val thread = Thread { pushDeletedOrders(lastSynDate, orderIds) }
        thread.start()
    }

    fun pushOrdersAsync(orderList: List<OrderBase>, lastSynDate: String) {
        val thread = Thread { pushEditedOrders(orderList, lastSynDate) }
        thread.start()
    }

    companion object {
        /**
         * The range starts at the cached last sync date read with a fixed pattern and ends at
         * nDate read as an ISO date-time in the device's default zone. Both are parsed once before
         * the loop, so a parse failure sends no events, and a failure on one ID stops the
         * remaining IDs.
         */
        private fun pushDeletedOrders(nDate: String, orderIdList: List<String>) {
            try {
                val startDate = (AppCache.getCache().getString("Cache_Sync_LastSyncDate")).parseDate("yyyy-MM-dd HH:mm:ss")
                var endDate = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(nDate).toDate()

                val eventType = OrderEventType.Synchronize_Offline_Delete
                for (orderId in orderIdList) {
                    EventOrderBuilder.create()
                        .setOrderID(orderId)
                        .setLoadOrderDetail(false)
                        .setEventType(eventType)
                        .setDateRange(startDate, endDate)
                        .sendEvent()

                }
            } catch (ex: java.lang.Exception) {
                SystemUtils.helper.w(ex)
            }
        }

        /**
         * Each order has its own try, so one failing order does not stop the rest; the start and
         * end dates are parsed again for every order.
         */
        private fun pushEditedOrders(orderList: List<OrderBase>, lastSyncTime: String) {
            try {
                for (orderBase in orderList) {
                    try {
                        val startDate = (AppCache.getCache().getString("Cache_Sync_LastSyncDate")).parseDate("yyyy-MM-dd HH:mm:ss")
                        EventOrderBuilder.logError("Synchronize_Online_Edit")
                        // Orders whose EditMode equals EditMode.ADD become add events; every other
                        // value becomes an edit event.
                        val eventType = if (orderBase.EditMode == EditMode.ADD.value) OrderEventType.Synchronize_Offline_Add else OrderEventType.Synchronize_Offline_Edit
                        var endDate = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(lastSyncTime).toDate()

                        // Unlike deletions, these events request a transaction.
                        EventOrderBuilder.create().setOrderBase(orderBase).setUseTransaction(true)
                            .setLoadOrderDetail(false)
                            .setEventType(eventType)
                            .setDateRange(startDate, endDate)
                            .sendEvent()
                    } catch (ex: java.lang.Exception) {
                        SystemUtils.helper.w(ex)
                    }
                }
            } catch (ex: java.lang.Exception) {
                SystemUtils.helper.w(ex)
            }
        }
    }
}
