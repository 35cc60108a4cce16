/*
 * Reads, deletes and inserts action history records. Reads and deletes call stored procedures on
 * the IDAL given to the constructor, so with a null DAL those calls return null. Inserts use a
 * separate path: each ActionHistory is copied into an ActionHistoryBase and written through
 * ActionHistoryDB, all inside one transaction on the MSDBManager database. The shared instance is
 * built on the first getInstance call and keeps whatever DAL App returned at that moment.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import listutil.singleParam
import listutil.toParams
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.ActionHistoryDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.ActionHistoryBase
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DLActionHistory(private val dal: IDAL? = App.getInstance().getMainDal()) {
    companion object {
        private var instance: DLActionHistory? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLActionHistory {
            // The instance is created on the first call, and every later call returns that same
            // object.
            if (instance == null) {
                instance = DLActionHistory()
            }
            return instance as DLActionHistory
        }
    }

    fun deleteByStartTime(startTimeTrade: String): Boolean? {
        // The result is null when no DAL is present, so callers must handle null separately from a
        // false result.
        val rs = dal?.excuteNonQuery("dbo.Proc_DeleteActionHistoryByStartTime", singleParam(startTimeTrade), null)
        return rs
    }

    /**
     * lấy lịch sử
     *
     * @param kitchenID       quầy
     * @param areaServiceID   khu vực
     * @param date            ngày
     * @return đổ ra danh sách lịch sử
     */
    fun getActionHistoryFromDate(
        kitchenID: String,
        areaServiceID: String,
        date: String
    ): List<ActionHistory>? {
        // The procedure gets the date first and then kitchen and area, which is a different order
        // from this method's own parameters.
        return dal?.excuteDataTable("dbo.Proc_GetActionHistoryFromDate", toParams(date, kitchenID, areaServiceID), ActionHistory::class.java)
    }

    /**
     * insert action history
     *
     * @param listActionHistory ActionHistory List
     */
    fun insertHistories(listActionHistory: List<ActionHistory>): Boolean {
        // An empty list returns true without opening a transaction.
        var bResult = true
        if (listActionHistory.isNotEmpty()) {
            MSDBManager.getInstance().database!!.beginTransaction()
            try {
                for (newObj in listActionHistory) {
                    val tempActionHistory = ActionHistoryBase()
                    OrderDetailMapper.mapFields(tempActionHistory, newObj)
                    bResult = ActionHistoryDB.getInstance().insertSync(tempActionHistory)
                    // The loop stops at the first failed insert, so records after it are never
                    // tried.
                    if (!bResult) {
                        break
                    }
                }
                // The transaction is marked successful only if every insert succeeded; a failure
                // or exception leaves it unmarked when it ends.
                if (bResult) {
                    MSDBManager.getInstance().database!!.setTransactionSuccessful()
                }
            } catch (ex: Exception) {
                SystemUtils.helper.w(ex)
                bResult = false
            } finally {
                // This runs in finally, so the transaction is closed on success, on failure and
                // after an exception.
                MSDBManager.getInstance().endTransactionAndNotify()
            }
        }
        return bResult
    }

}
