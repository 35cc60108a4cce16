/*
 * Stores PrinterHub rows through AbstractDao. Updates and deletes match a single row on
 * PrinterHubID, and date fields are written as yyyy-MM-dd HH:mm:ss text. getInstance creates one
 * instance on the first call and returns that same instance afterwards.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.PrinterHubBase

class PrinterHubDB : AbstractDao<PrinterHubBase>() {

    init {
        TB_Name = "'PrinterHub'"
        // sqlEscapeString wraps the ID in single quotes and doubles any quotes inside it, so the
        // ID is compared as a string literal.
        updateClauseStragory = ClauseStragory {
            "PrinterHubID=${DatabaseUtils.sqlEscapeString(it.PrinterHubID.toString())}"
        }
        deleteClauseStragory = ClauseStragory {
            "PrinterHubID=${DatabaseUtils.sqlEscapeString(it.PrinterHubID.toString())}"
        }
    }

    override fun getClassType(): Class<PrinterHubBase> {
        return PrinterHubBase::class.java
    }

    override fun getClassTypeList(): Class<Array<PrinterHubBase>> {
        return Array<PrinterHubBase>::class.java
    }

    override fun createContent(data: PrinterHubBase?): ContentValues {
        // The lambda is the formatter genericContentValues uses to turn date values into text
        // columns.
        return genericContentValues(data) { format -> format.formatDate("yyyy-MM-dd HH:mm:ss") }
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
