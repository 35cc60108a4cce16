/*
 * Stores SynchronizeConfig rows through AbstractDao, matching updates and deletes on ConfigID and
 * writing dates as yyyy-MM-dd HH:mm:ss text. getInstance hands out one shared instance, created
 * the first time it is asked for.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import kotlin.jvm.JvmStatic
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.SynchronizeConfigBase

class SynchronizeConfigDB : AbstractDao<SynchronizeConfigBase>() {
    init {
        TB_Name = "'SynchronizeConfig'"
        // ConfigID goes through sqlEscapeString, so it is compared as a quoted literal with any
        // inner quotes doubled.
        updateClauseStragory = ClauseStragory {
            "ConfigID=${DatabaseUtils.sqlEscapeString(it.ConfigID.toString())}"
        }
        deleteClauseStragory = ClauseStragory {
            "ConfigID=${DatabaseUtils.sqlEscapeString(it.ConfigID.toString())}"
        }

    }

    override fun getClassType(): Class<SynchronizeConfigBase> {
        return SynchronizeConfigBase::class.java
    }

    override fun getClassTypeList(): Class<Array<SynchronizeConfigBase>> {
        return Array<SynchronizeConfigBase>::class.java
    }

    override fun createContent(data: SynchronizeConfigBase?): ContentValues {
        return genericContentValues(data) { format -> format.formatDate("yyyy-MM-dd HH:mm:ss") }
    }

    companion object {
        private var _instance: SynchronizeConfigDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): SynchronizeConfigDB {
            // Later calls return the instance created here.
            if (_instance == null)
                _instance = SynchronizeConfigDB()
            return _instance!!
        }
    }
}
