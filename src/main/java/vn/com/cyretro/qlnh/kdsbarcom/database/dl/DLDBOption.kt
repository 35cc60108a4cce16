/*
 * Reads app settings from the DBOption table and turns the branch's start-time setting into a
 * Date. Branch-wide option lists and the last book-closing time come from stored procedures on the
 * shared DAL; single options are read with SQL through DBOptionDB. getStartDateTime takes the
 * selected branch from AppController, reads its StartTimeAsInt through getStartTimeAsInt, and
 * joins it to the date part of the date passed in.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import app.core.AppController
import app.util.formatDate
import java.util.Date
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.DBOptionDB
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * dal defaults to the app's main DAL; when it is null, the procedure-based methods return null
 * instead of querying.
 */
class DLDBOption(val dal: IDAL? = App.getInstance().getMainDal()) {

    companion object {

        /**
         * Shared instance that getInstance creates with the default DAL on first use and then
         * returns each time; because it is public, other code can replace it.
         */
        var current: DLDBOption? = null

        @JvmStatic
        @Keep
        fun getInstance(): DLDBOption {
            if (current == null) current = DLDBOption()
            return current!!
        }
    }

    /**
     * Get all db option in app
     */
    fun loadAllDBOptions(branchID: String): MutableList<DBOption>? {
        // Gives null when dal is null; otherwise each row is mapped to a DBOption.
        return dal?.excuteDataTable("dbo.Proc_GetAllDBOption", listOf(branchID), DBOption::class.java)
    }

    fun getResetVersion():Int{
        val sql = "SELECT * FROM DBOption where OptionID = 'ResetVersion'"
        val options = DBOptionDB.getInstance().getAll(sql)
        // Uses only the first matching row and parses its OptionValue as an Int; with no row the
        // result is -1.
        return if (options != null && options.size > 0) ("${options[0].OptionValue}").toInt() else -1
    }

    fun getStartTimeAsInt(branchID: String): String? {
        // sql lấy ra giá trị cấu hình StartTimeAsInt
        val sql = String.format(
            "SELECT * FROM DBOption where OptionID = 'StartTimeAsInt' AND BranchID = '%s'",
            branchID.replace("'", "''")
        )

        val listValue = DBOptionDB.getInstance().getAll(sql)

        // list cấu hình khác rỗng và tồn tại phần tử trong list
        if (listValue != null && listValue.size > 0) {
            // trả về giá trị mặc định của cấu hình lần chốt sổ gần nhất
            return listValue[0].OptionValue
        }
        return null
    }

    /**
     * Lấy thời gian chốt sổ gần nhất
     */
    fun getDateTimeStart(branchID: String): String? {
        // Gives null when dal is null or when the procedure's result is not a String.
        return dal?.excuteScalar(
            "dbo.Proc_GetDateTimeStart",
            listOf(branchID),
            null
        ) as? String

    }
    /**
     * Tính toán lại thời gian chốt ca gần nhất
     */

    fun getStartDateTime(currentDate: Date): Date {

        // The current time is returned when there is no selected branch, the setting is missing or
        // empty, or any step below throws.
        var startDateTime = Date()
        try {
            val currentBranchId = AppController.getInstance().dataStore.branchSelected?.branchID
            if (currentBranchId?.isNotEmpty() == true) {
                val startTimeAsInt = getStartTimeAsInt(currentBranchId)
                if (!startTimeAsInt.isNullOrEmpty()) {
                    val startTimeAsIntInt = startTimeAsInt.toInt()
                    // The setting counts minutes since midnight, so 450 gives hour 7 and minute
                    // 30, and " 7:30" is added to the yyyy-MM-dd text; numbers are not
                    // zero-padded, so 5 gives " 0:5".
                    val hour = startTimeAsIntInt / 60
                    val minute = startTimeAsIntInt % 60
                    var dateString = currentDate.formatDate("yyyy-MM-dd")
                    dateString += " $hour:$minute"
                    startDateTime = SystemUtils.parseDate(dateString, DateFormats.isoDateTimeFormat)
                }
            }
        } catch (ex: Exception) {
            // Catches a non-numeric setting (toInt) and parse failures, so the caller gets the
            // current time and no exception.
            SystemUtils.handleException(ex)
        }

        return startDateTime
    }
}
