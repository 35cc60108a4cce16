/*
 * Picks the next batch of pending sync records from a shared list and removes the picked ones from
 * that list. selectSyncBatch classifies each record with isKnownTable. Catalog records are taken
 * at once, while up to three Order records pull in their related records through collectRelated
 * and addIfRelated. Booking records that end up in the batch then pull in their own related
 * records, with membership checked by containsSyncId. When nothing is picked, the whole remaining
 * list becomes the batch.
 */
package app.sync

import android.text.TextUtils
import app.options.OptionNames
import app.util.formatDate
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class SyncDependencyResolver {

    companion object {

        /**
        Kiểm tra xem dữ liệu Sync Data có phải là của Danh mục.
         */
        fun isKnownTable(syncData: SynchronizeData): Boolean {
            // Table names are compared, ignoring case, against each entry of
            // OptionNames.getOptions(); a null tableName matches nothing.
            val size = OptionNames.getOptions().size
            for (i in 0 until size) {
                if (OptionNames.getOptions()[i].equals(
                        syncData.tableName,
                        true
                    )
                ) {
                    return true
                }
            }
            return false
        }

        fun collectRelated(
            data: SynchronizeData,
            allData: List<SynchronizeData>,
            allBookingList: List<SynchronizeData>?
        ): List<SynchronizeData> {
            val relatedData: MutableList<SynchronizeData> = mutableListOf()
            val orderIds = mutableListOf<String>()

            // Tìm dữ liệu liên quan
            val index = allData.indexOf(data)
            // Either branch passes every record of allData to addIfRelated in list order, so the
            // result follows the order of allData.
            if (allBookingList?.isEmpty()!! && index > 0) {
                val allDataSize = allData.size
                for (i in 0 until allDataSize) {
                    addIfRelated(data, relatedData, orderIds, allData[i])
                }
            } else {
                for (syncData in allData) {
                    addIfRelated(data, relatedData, orderIds, syncData)
                }
            }
            return relatedData
        }

        fun addIfRelated(
            data: SynchronizeData,
            relatedData: MutableList<SynchronizeData>,
            orderIds: List<String>,
            syncData: SynchronizeData
        ) {
            // First rule: a record is related when its refID is non-empty and equals this record's
            // objectID, ignoring case.
            if (!TextUtils.isEmpty(syncData.refID) && data.objectID.equals(
                    syncData.refID,
                    true
                )
            ) {
                relatedData.add(syncData)
            }
            // Xử lý đặc biệt Order
            if (data.tableName != null && data.tableName.equals(
                    "Order",
                    true
                )
            ) {
                // For an Order, its JSON payload is parsed again for each candidate record; a null
                // payload gives no order, and the Order rules are skipped.
                val order = data.data?.let {
                    GsonHelper.getInstance().fromJson(it, OrderBase::class.java)
                }

                if (order != null) {
                    // Example: an Order with BookingID B1 adds the record whose objectID is B1 and
                    // any record whose refID is B1. It returns early in both cases, so the
                    // orderIds loop is skipped for that candidate.
                    if (order.BookingID != null) {
                        if (order.BookingID.equals(
                                syncData.objectID,
                                true
                            )
                        ) {
                            relatedData.add(syncData)
                            return
                        } else if (order.BookingID!!.equals(
                                syncData.refID,
                                true
                            )
                        ) {
                            relatedData.add(syncData)
                            return
                        }
                    }
                    // A record whose refID equals an entry of orderIds, ignoring case, is also
                    // added.
                    for (id in orderIds) {
                        if (id.equals(
                                syncData.refID,
                                true
                            )
                        ) {
                            relatedData.add(syncData)
                        }
                    }
                }
            }
        }

        /**
        Chọn dữ liệu Sync phù hợp.
         */
        fun selectSyncBatch(allDataSync: MutableList<SynchronizeData>?): List<SynchronizeData>? {
            // Null or empty input yields null rather than an empty batch.
            if (allDataSync == null || allDataSync.isEmpty()) return null

            val dataSyncs: MutableList<SynchronizeData> = mutableListOf()
            val allBookingList: MutableList<SynchronizeData> = mutableListOf()
            var countOrderHasOrderDetail = 0
            val iterator = allDataSync.iterator()

            // Lặp từng dữ liệu của tất cả sync data - Lọc dữ liệu
            while (iterator.hasNext()) {
                val syncData = iterator.next()

                // Catalog records are removed through the iterator itself, which keeps this loop
                // valid while the list changes.
                if (isKnownTable(syncData)) {
                    // Là dữ liệu của Danh mục
                    dataSyncs.add(syncData)
                    iterator.remove()
                } else {
                    // Là dữ liệu của Chứng từ
                    if (countOrderHasOrderDetail < 3) {
                        if (syncData.tableName.equals("Order", true)) {
                            countOrderHasOrderDetail++
                            dataSyncs.addAll(collectRelated(syncData, allDataSync, allBookingList))
                        } else if (syncData.tableName.equals("Booking", true)) {
                            allBookingList.add(syncData)
                        }
                    }
                }
            }

            // Lấy thêm dữ liệu liên quan của các Booking đã được chọn
            if (countOrderHasOrderDetail < 3) {
                for (syncData in allBookingList) {
                    // Only Bookings already present in the batch, matched by synchronizeID, are
                    // expanded, and each one counts toward the same limit of three.
                    if (containsSyncId(dataSyncs, syncData.synchronizeID) && countOrderHasOrderDetail < 3) {
                        countOrderHasOrderDetail++
                        val relatedData = collectRelated(syncData, allDataSync, allBookingList)
                        if (relatedData.isNotEmpty()) {
                            dataSyncs.addAll(relatedData)
                        }
                    }
                }
            }
            // removeAll drops every chosen record from the shared list, so the next call sees only
            // what is left.
            if (dataSyncs.size > 0) {
                val lastTime = Date().formatDate("yyyy-MM-dd hh:mm:ss")
                var messageSynchronize = ""
                for (syncData in dataSyncs) {
                    messageSynchronize += syncData.tableName + "; "
                }
                allDataSync.removeAll(dataSyncs)
            } else {
                val lastTime = Date().formatDate("yyyy-MM-dd hh:mm:ss")
                var messageSynchronize = ""
                for (syncData in allDataSync) {
                    messageSynchronize += syncData.tableName + "; "
                }
                dataSyncs.addAll(allDataSync)
                allDataSync.clear()
            }
            return dataSyncs
        }

        /**
        Kiểm tra sync data có tồn tại trong list hay không.
         */
        fun containsSyncId(syncDataList: List<SynchronizeData>, synchronizeId: String?): Boolean {
            for (data in syncDataList) {
                // IDs are compared ignoring case.
                if (data.synchronizeID.equals(synchronizeId, true)) {
                    return true
                }
            }
            return false
        }
    }
}
