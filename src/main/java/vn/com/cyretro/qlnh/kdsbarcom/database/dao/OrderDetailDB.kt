/*
 * Persists order detail rows through AbstractDao, matching one row by OrderDetailID, and tags each
 * locally made change with an ItemChangeType. For inserts and updates that do not come from sync,
 * the code compares the detail's send state before and after the write. A detail that moves to
 * SENT is marked NEW, and one that moves to CANCELED is marked CANCELED. getInstance creates a
 * single instance on first use and reuses it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.api.ItemChangeType
import app.api.SendState
import app.util.formatDate
import app.util.ListUtils
import java.util.Date
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase

class OrderDetailDB : AbstractDao<OrderDetailBase>() {

    init {
        TB_Name = "'OrderDetail'"
        // Updates and deletes match on OrderDetailID. sqlEscapeString places the ID in the
        // condition as a quoted SQL literal.
        updateClauseStragory = ClauseStragory {
            "OrderDetailID=${DatabaseUtils.sqlEscapeString(it.OrderDetailID.toString())}"
        }
        deleteClauseStragory = ClauseStragory {
            "OrderDetailID=${DatabaseUtils.sqlEscapeString(it.OrderDetailID.toString())}"
        }
    }

    override fun queryInsert(pvDBManager: MSDBManager?, obj: OrderDetailBase?, isFromSync: Boolean): Boolean {
        val result = super.queryInsert(pvDBManager, obj, isFromSync)
        // Sync inserts keep their change type. Local inserts are tagged whatever the base insert
        // returned.
        if (!isFromSync) {
            if (obj?.OrderDetailStatus == SendState.SENT.type) {
                obj.EDataChangedType = ItemChangeType.NEW
            } else if (obj?.OrderDetailStatus == SendState.CANCELED.type) {
                obj.EDataChangedType = ItemChangeType.CANCELED
            }
        }
        return result
    }

    override fun getClassType(): Class<OrderDetailBase> {
        return OrderDetailBase::class.java
    }

    override fun getClassTypeList(): Class<Array<OrderDetailBase>> {
        return Array<OrderDetailBase>::class.java
    }

    override fun createContent(data: OrderDetailBase?): ContentValues {
        return genericContentValues(data) { format -> format.formatDate("yyyy-MM-dd HH:mm:ss") }
    }

    override fun queryUpdate(pvDBManager: MSDBManager?, obj: OrderDetailBase?, isFromSync: Boolean): Boolean {
        var isNotSend = false
        var status = 0
        try {
            // This reads the stored state before the write, so it is the old status. A value of -1
            // skips all the tagging below.
            status = DLOrderDetail.getInstance().getOrderStatusOfOrderDetail(ListUtils.nullToEmpty(obj?.OrderDetailID))
            // This is true when the stored state is at or below NOT_SEND and the incoming state is
            // SENT, meaning the detail is being sent by this update.
            isNotSend = (SendState.fromType(status).type <= SendState.NOT_SEND.type && SendState.fromType(obj?.OrderDetailStatus ?: 0) == SendState.SENT)

            if (!isFromSync && status != -1 && isNotSend) {
                // The date is set before super.queryUpdate so it is saved by the same update. A
                // date that is already set is kept.
                if (obj?.SendKitchenBarDate == null) {
                    obj?.SendKitchenBarDate = Date()
                }
            }
        } catch (e: Exception) {
            // After a failure the update still runs, with status left at 0 and isNotSend left
            // false.
            e.printStackTrace()
        }
        val result = super.queryUpdate(pvDBManager, obj, isFromSync)
        // Tags are set only after a successful local update.
        if (result && !isFromSync && status != -1) {
            if (isNotSend) {
                obj?.EDataChangedType = ItemChangeType.NEW
            } else if (
                (SendState.fromType(status) == SendState.SENT
                        || SendState.fromType(status) == SendState.PROCESSING
                        || SendState.fromType(status) == SendState.RETURNED) &&
                SendState.fromType(obj?.OrderDetailStatus ?: 0) == SendState.CANCELED
            ) {
                // A detail that was SENT, PROCESSING or RETURNED and is now CANCELED gets
                // CANCELED. A detail still unsent that is cancelled matches neither branch and
                // gets no tag.
                obj?.EDataChangedType = ItemChangeType.CANCELED
            }
        }
        return result
    }

    companion object {
        private var _instance: OrderDetailDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): OrderDetailDB {
            if (_instance == null)
                _instance = OrderDetailDB()
            return _instance!!
        }
    }
}
