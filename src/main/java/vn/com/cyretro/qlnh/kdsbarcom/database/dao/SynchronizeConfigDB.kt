package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.DateExtensions
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.SynchronizeConfigBase

/**
 * DAO for SynchronizeConfigBase. Update and delete match one row by ConfigID, escaped as an SQL
 * string literal.
 */
class SynchronizeConfigDB : AbstractDao<SynchronizeConfigBase>() {
    init {
        TB_Name = "'OrderDetail'"
        updateClauseStragory = UpdateClause {
            "ConfigID=${DatabaseUtils.sqlEscapeString(it.configID.toString())}"
        }
        deleteClauseStragory = DeleteClause {
            "ConfigID=${DatabaseUtils.sqlEscapeString(it.configID.toString())}"
        }

    }

    override fun getClassType(): Class<SynchronizeConfigBase> {
        return SynchronizeConfigBase::class.java
    }

    override fun getClassTypeList(): Class<Array<SynchronizeConfigBase>> {
        return Array<SynchronizeConfigBase>::class.java
    }

    override fun createContent(data: SynchronizeConfigBase?): ContentValues {
        // Dates are written as "yyyy-MM-dd HH:mm:ss" text.
        return genericContentValues(data) { format -> DateExtensions.formatDate(format, "yyyy-MM-dd HH:mm:ss") }
    }

    companion object {
        private var _instance: SynchronizeConfigDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): SynchronizeConfigDB {
            if (_instance == null)
                _instance = SynchronizeConfigDB()
            return _instance!!
        }
    }
}
