package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.DateExtensions
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.PrinterHubBase

/**
 * DAO for the PrinterHub table. Update and delete match one row by PrinterHubID, escaped as an SQL
 * string literal.
 */
class PrinterHubDB : AbstractDao<PrinterHubBase>() {

    init {
        TB_Name = "'PrinterHub'"
        updateClauseStragory = UpdateClause {
            "PrinterHubID=${DatabaseUtils.sqlEscapeString(it.printerHubID.toString())}"
        }
        deleteClauseStragory = DeleteClause {
            "PrinterHubID=${DatabaseUtils.sqlEscapeString(it.printerHubID.toString())}"
        }
    }

    override fun getClassType(): Class<PrinterHubBase> {
        return PrinterHubBase::class.java
    }

    override fun getClassTypeList(): Class<Array<PrinterHubBase>> {
        return Array<PrinterHubBase>::class.java
    }

    override fun createContent(data: PrinterHubBase?): ContentValues {
        // Dates are stored as fixed-width "yyyy-MM-dd HH:mm:ss" text, so they sort in time order
        // when compared as text.
        return genericContentValues(data) { format -> DateExtensions.formatDate(format, "yyyy-MM-dd HH:mm:ss") }
    }

    companion object {
        private var _instance: PrinterHubDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): PrinterHubDB {
            if (_instance == null)
                _instance = PrinterHubDB()
            return _instance as PrinterHubDB
        }
    }
}
