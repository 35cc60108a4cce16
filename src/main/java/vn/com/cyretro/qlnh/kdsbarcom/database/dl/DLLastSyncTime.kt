/*
 * Tracks data sync state through stored procedures on the shared DAL. It lists the sync groups
 * with their last sync times and records a new time for one group. Both methods do nothing and
 * loadSyncGroups returns null when dal is null. Exceptions from the DAL reach the caller.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime

class DLLastSyncTime(
    val dal: IDAL? = App.getInstance().getMainDal()
) {
    companion object {

        var current: DLLastSyncTime? = null

        @Keep
        fun getInstance(): DLLastSyncTime {
            if (current == null) current = DLLastSyncTime()
            return current!!
        }
    }

    /**
     * Lấy danh sách nhóm đồng bộ
     */
    @Throws(Exception::class)
    fun loadSyncGroups(): MutableList<LastSyncTime>? {
        // The procedure takes no parameters, so null is passed for the parameter list.
        return dal?.excuteDataTable(
            "dbo.Proc_Sync_GetSyncGroup",
            null,
            LastSyncTime::class.java
        )
    }

    /**
     * Lịch sử sync
     */
    @Throws(Exception::class)
    fun saveLastSyncTime(key: String, value: String) {
        val parameters = mutableListOf<Any?>()
        // value is added before key because the procedure reads its parameters in that order.
        parameters.add(value)
        parameters.add(key)
        dal?.excuteNonQuery("dbo.Proc_UpdateLastSyncTime", parameters)
    }
}
