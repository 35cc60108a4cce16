/*
 * Keeps the queue of SynchronizeData records and adds parent records to it. Whenever records are
 * inserted, each detail record causes its parent Booking or Order row to be read and queued as an
 * UPDATE record that carries the parent serialized as JSON. Both insertSync overloads run the base
 * insert first and add parents only when it succeeds. deleteByID swaps the shared delete clause
 * for one call, so every delete made through this singleton uses whichever clause is set at that
 * moment.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import android.text.TextUtils
import androidx.annotation.NonNull
import clause.DefaultClause
import clause.DeleteAllClause
import app.api.EditAction
import app.util.formatDate
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SynchronizeDataDB : AbstractDao<SynchronizeData>() {

    init {

        TB_Name = "SynchronizeData"
        // Both clauses start as DefaultClause, and deleteByID puts the delete clause back to this
        // value.
        updateClauseStragory = DefaultClause()
        deleteClauseStragory = DefaultClause()
    }

    /**
     * Tạo đối tượng SynchronizeData mới Khởi tạo các thông tin cơ bản cho đối tượng
     */
    private fun createSynchronizeObject(pvTableName: String, pvValue: Any, pvRowHeaderID: String): SynchronizeData {
        // Each parent record gets a fresh synchronizeID, so queuing the same parent in two
        // separate calls produces two records.
        val entity = SynchronizeData()
        entity.action = EditAction.UPDATE.value
        entity.tableName = pvTableName
        entity.data = GsonHelper.getGson().toJson(pvValue)
        // objectID and refID both hold the parent's own ID.
        entity.objectID = pvRowHeaderID
        entity.synchronizeID = SystemUtils.generateUuid()
        entity.refID = pvRowHeaderID
        return entity
    }

    /**
     * Thêm dữ liệu Booking or Order vào sync data
     */
    private fun insertMasterOfDetailToSync(pvDetialData: List<SynchronizeData>) {
        // Entries are keyed by tableName;refID so a parent is queued once per batch. For example,
        // three OrderDetail records with refID X share the key "OrderDetail;X" and yield one Order
        // record.
        val dicSyncData = HashMap<String, SynchronizeData>()
        for (obj in pvDetialData) {
            if (obj.refID == null || obj.refID.equals(""))
                continue
            // Booking and Order records are skipped. This also ends the recursion when a queued
            // parent comes back through insertSync.
            if (TextUtils.equals(obj.tableName, "Booking") || TextUtils.equals(obj.tableName, "Order"))
                continue
            if (!dicSyncData.containsKey(obj.tableName + ";" + obj.refID)) {
                dicSyncData[obj.tableName + ";" + obj.refID] = obj
            }
        }
        for ((_, value) in dicSyncData) {
            if (value.tableName.equals("BookingDetail")
                || value.tableName.equals("DinningTableReference")
            ) {
                // refID is escaped as a string literal, and only the first matching row is queued.
                val bookingData = BookingDB.getInstance().getAll("SELECT * FROM [Booking] where BookingID = " + DatabaseUtils.sqlEscapeString(value.refID.toString()))
                if (bookingData?.size!! > 0)
                    insertMasterToSyncData("Booking", bookingData[0], value.refID!!)
                continue
            }

            // DinningTableReference records were already sent to the Booking branch above, so only
            // OrderDetail records reach the Order lookup.
            if (!value.tableName.equals("OrderDetail")
                && !value.tableName.equals("DinningTableReference")
            )
                continue
            val orderData = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = " + DatabaseUtils.sqlEscapeString(value.refID.toString()))
            if (orderData?.size!! > 0) {
                insertMasterToSyncData("Order", orderData[0], value.refID!!)
            }
        }

    }

    /**
     * thêm bản ghi cha của bản ghi chi tiết vào sync data
     */
    private fun insertMasterToSyncData(pvTableName: String, pvValue: Any, pvRowHeaderID: String) {
        val entity = createSynchronizeObject(pvTableName, pvValue, pvRowHeaderID)
        // This calls the overridden insertSync, so the parent is inserted and then passed back
        // through insertMasterOfDetailToSync.
        insertSync(entity)
    }

    /**
     * Xóa danh sách bản ghi bằng mệnh đề xóa riêng, sau đó khôi phục mệnh đề mặc định
     */
    fun deleteByID(listDelete: List<SynchronizeData>): Boolean {
        var result = false
        try {
            // The clause is changed on the shared instance and set back to DefaultClause after the
            // delete. If the delete throws, the exception is printed and false is returned.
            deleteClauseStragory = DeleteAllClause()
            result = super.delete(listDelete)
            deleteClauseStragory = DefaultClause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun getClassType(): Class<SynchronizeData> {
        return SynchronizeData::class.java
    }

    override fun getClassTypeList(): Class<Array<SynchronizeData>> {
        return Array<SynchronizeData>::class.java
    }

    /**
     * Map dữ liệu từ Synchronize object vào content values để insert vào DB
     */
    override fun createContent(data: SynchronizeData?): ContentValues {
        return genericContentValues(data) { format -> format.formatDate("yyyy-MM-dd HH:mm:ss") }
    }

    override fun insertSync(`object`: SynchronizeData): Boolean {
        val result = super.insertSync(`object`)
        if (result) {
            val data = ArrayList<SynchronizeData>()
            data.add(`object`)
            insertMasterOfDetailToSync(data)
        }
        return result
    }

    override fun insertSync(list: List<SynchronizeData>): Boolean {
        val result = super.insertSync(list)
        if (result) {
            insertMasterOfDetailToSync(list)
        }
        return result
    }

    companion object {
        private var instance: SynchronizeDataDB? = null

        /**
         * Lấy về đối tượng duy nhất của lớp
         */
        @JvmStatic
        @NonNull
        fun getInstance(): SynchronizeDataDB {
            if (instance == null)
                instance = SynchronizeDataDB()
            return instance!!
        }
    }
}
