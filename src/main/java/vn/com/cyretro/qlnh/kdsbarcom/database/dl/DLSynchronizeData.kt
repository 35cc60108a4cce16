/*
 * Reads the local synchronization queue and the list of tables that must be force-synchronized, by
 * calling stored procedures through the main data access layer. It also deletes processed queue
 * rows and resets the last sync time. The two counting methods use different sources: one takes a
 * scalar from a dedicated procedure, the other counts the rows returned by the queue query.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import app.util.orDefault
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.SynchronizeDataDB
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as IOTracker

/**
 * When `dal` is null, each reader returns null or 0 and `resetLastSyncTime` returns false.
 */
class DLSynchronizeData(private val dal: IDAL? = App.getInstance().getMainDal()) {
    companion object {
        private var instance: DLSynchronizeData? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLSynchronizeData {
            // Built lazily on the first call and then reused.
            if (instance == null) {
                instance = DLSynchronizeData()
            }
            return instance as DLSynchronizeData
        }
    }

    fun getForceSynchronizeTableNames(): String? {
        var result: String? = null
        var tableNames: List<SynchronizeData>? = null

        val paramsList = emptyList<String>()

        try {
            tableNames = dal?.excuteDataTable(
                "dbo.Proc_GetForceSynchronizeTable",
                paramsList,
                SynchronizeData::class.java
            )

            if (!tableNames.isNullOrEmpty()) {
                // Joins the table names with ";", and a null name becomes an empty entry. For
                // example, rows named A, null and B give "A;;B".
                result = tableNames.joinToString(";") { it.tableName.orDefault("") }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Stays null when `dal` is null, when no rows come back, or when the query throws.
        return result
    }

    /**
     * Calls the same procedure as `getForceSynchronizeTableNames` but returns the rows themselves.
     * Exceptions are not caught here.
     */
    fun getForceSynchronizeTables(): List<SynchronizeData>? {
        var result: List<SynchronizeData>? = null
        val paramsList = ArrayList<String>()

        result = dal?.excuteDataTable(
            "dbo.Proc_GetForceSynchronizeTable",
            paramsList,
            SynchronizeData::class.java
        )

        return result
    }

    fun getSynchronizeDataList(): List<SynchronizeData>? {

        var result: List<SynchronizeData>? = null

        val paramsList = ArrayList<String>()

        result = dal?.excuteDataTable(
            "dbo.Proc_GetSynchronizeData",
            paramsList,
            SynchronizeData::class.java
        )


        return result
    }

    fun getSyncDataCount(): Int {
        var result = 0

        // `excuteScalar` is called with two null arguments.
        val dataCount = dal?.excuteScalar(
            "dbo.Proc_GetSyncDataCount",
            null,
            null
        )

        // A null scalar, or a null `dal`, gives 0.
        if (dataCount != null) {
            result = dataCount as Int
        }

        return result

    }

    /**
     * Counts the rows that `dbo.Proc_GetSynchronizeData` returns, so every row is loaded just to
     * be counted. Both an exception and an empty result give 0.
     */
    fun getSynchronizeDataCount(): Int {

        var result = 0

        val paramsList = emptyList<String>()

        try {

            val dataList = dal?.excuteDataTable(
                "dbo.Proc_GetSynchronizeData",
                paramsList,
                SynchronizeData::class.java
            )

            if (dataList != null && dataList.size > 0) {
                result = dataList.size
            }

        } catch (ex: Exception) {
            IOTracker.w(ex)
        }


        return result
    }

    /*
    * Hàm thực hiện xóa SynchronizeData tại LocalDB
    */

    fun deleteSynchronizeData(lisSynchronizeData: List<SynchronizeData>)
            : Boolean {
        var result = false

        // An empty list touches nothing and returns true, so there is nothing to delete and that
        // counts as success.
        if (lisSynchronizeData.isNotEmpty()) {
            result = SynchronizeDataDB.getInstance().deleteByID(lisSynchronizeData)
        } else {
            result = true
        }

        return result
    }

    fun resetLastSyncTime(): Boolean {
        var result = false

        val d= dal
        if(d!=null){
            // `excuteNonQuery` is called with no parameters, and its result is returned unchanged.
            result = d.excuteNonQuery(
                "dbo.ResetLastSyncTime", null
            )
        }


        return result
    }

}
