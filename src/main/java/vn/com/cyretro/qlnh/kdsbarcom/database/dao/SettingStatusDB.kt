package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.DateExtensions
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.SettingStatusBase

/**
 * DAO for the SettingStatus table. A row is identified by the pair KitchenID and RefID, so update
 * and delete need both values.
 */
class SettingStatusDB : AbstractDao<SettingStatusBase>() {

    init {
        TB_Name = "'SettingStatus'"
        // Each value is escaped on its own. Matching on KitchenID alone would touch every RefID of
        // that kitchen.
        updateClauseStragory = UpdateClause {
            "KitchenID=${DatabaseUtils.sqlEscapeString(it.kitchenID.toString())} AND RefID =${DatabaseUtils.sqlEscapeString(it.refID.toString())}"
        }
        deleteClauseStragory = DeleteClause {
            "KitchenID=${DatabaseUtils.sqlEscapeString(it.kitchenID.toString())} AND RefID =${DatabaseUtils.sqlEscapeString(it.refID.toString())}"
        }
    }

    override fun getClassType(): Class<SettingStatusBase> {
        return SettingStatusBase::class.java
    }

    override fun getClassTypeList(): Class<Array<SettingStatusBase>> {
        return Array<SettingStatusBase>::class.java
    }

    override fun createContent(data: SettingStatusBase?): ContentValues {
        return genericContentValues(data) { format -> DateExtensions.formatDate(format, "yyyy-MM-dd HH:mm:ss") }
    }

    companion object {
        private var _instance: SettingStatusDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): SettingStatusDB {
            if (_instance == null)
                _instance = SettingStatusDB()
            return _instance!!
        }
    }
}
