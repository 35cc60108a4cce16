/*
 * Stores Unit rows through AbstractDao, matching updates and deletes on UnitID and formatting
 * dates as yyyy-MM-dd HH:mm:ss text. getInstance returns one lazily created instance that all
 * callers share.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.UnitBase

class UnitDB : AbstractDao<UnitBase>() {


    init {
        TB_Name = "Unit"

        // UnitID is escaped with sqlEscapeString, so it is compared as a quoted string literal.
        updateClauseStragory = ClauseStragory {
            "UnitID=${DatabaseUtils.sqlEscapeString(it.UnitID.toString())}"
        }
        deleteClauseStragory = ClauseStragory {
            "UnitID=${DatabaseUtils.sqlEscapeString(it.UnitID.toString())}"
        }
    }

    override fun getClassType(): Class<UnitBase> {
        return UnitBase::class.java
    }

    override fun getClassTypeList(): Class<Array<UnitBase>> {
        return Array<UnitBase>::class.java
    }

    override fun createContent(data: UnitBase?): ContentValues {
        return genericContentValues(data) { format -> format.formatDate("yyyy-MM-dd HH:mm:ss") }
    }

    companion object {
        private var _instance: UnitDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): UnitDB {
            if (_instance == null)
                // The instance is created only on the first call.
                _instance = UnitDB()
            return _instance!!
        }
    }
}
