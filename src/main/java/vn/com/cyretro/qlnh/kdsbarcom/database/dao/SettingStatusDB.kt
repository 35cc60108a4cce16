/*
 * Stores SettingStatus rows through AbstractDao. Each row is identified by the pair KitchenID and
 * RefID rather than by one ID column. Dates are written with the same yyyy-MM-dd HH:mm:ss
 * formatter used by the other DAOs, and getInstance returns a single lazily created instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.SettingStatusBase

class SettingStatusDB : AbstractDao<SettingStatusBase>() {

    init {
        TB_Name = "'SettingStatus'"
        // Both values must match. The same RefID under two kitchens is therefore two separate
        // rows, and an update or delete touches only the row for the given kitchen.
        updateClauseStragory = ClauseStragory {
            "KitchenID=${DatabaseUtils.sqlEscapeString(it.KitchenID.toString())} AND RefID =${DatabaseUtils.sqlEscapeString(it.RefID.toString())}"
        }
        deleteClauseStragory = ClauseStragory {
            "KitchenID=${DatabaseUtils.sqlEscapeString(it.KitchenID.toString())} AND RefID =${DatabaseUtils.sqlEscapeString(it.RefID.toString())}"
        }
    }

    override fun getClassType(): Class<SettingStatusBase> {
        return SettingStatusBase::class.java
    }

    override fun getClassTypeList(): Class<Array<SettingStatusBase>> {
        return Array<SettingStatusBase>::class.java
    }

    override fun createContent(data: SettingStatusBase?): ContentValues {
        return genericContentValues(data) { format -> format.formatDate("yyyy-MM-dd HH:mm:ss") }
    }

    companion object {
        private var _instance: SettingStatusDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): SettingStatusDB {
            // The instance is built on the first call and reused after that.
            if (_instance == null)
                _instance = SettingStatusDB()
            return _instance!!
        }
    }
}
