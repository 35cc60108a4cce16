/*
 * Persists AreaServiceBase objects in the AreaService table through AbstractDao. The class
 * supplies the table name, matches rows by AreaServiceID for update and delete, and converts dates
 * to text. It also gives the base the single-item and array class types, and getInstance shares
 * one lazily built instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.AreaServiceBase

class AreaServiceDB : AbstractDao<AreaServiceBase>() {
    companion object {
        private var instance: AreaServiceDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): AreaServiceDB {
            if (instance == null) {
                instance = AreaServiceDB()
            }
            return instance!!
        }
    }

    init {
        TB_Name = "AreaService"
        // Update and delete use the same single-row match, so an AreaServiceID of 7 targets
        // AreaServiceID='7' in both.
        updateClauseStragory = ClauseStragory {
            "AreaServiceID=" + DatabaseUtils.sqlEscapeString(it.AreaServiceID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "AreaServiceID=" + DatabaseUtils.sqlEscapeString(it.AreaServiceID.toString())
        }
    }

    override fun createContent(currentItem: AreaServiceBase?): ContentValues {
        // Date values are written as text in the yyyy-MM-dd HH:mm:ss pattern, with hour 14 and
        // minute 5 giving 14:05:00.
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<AreaServiceBase> {
        return AreaServiceBase::class.java
    }

    override fun getClassTypeList(): Class<Array<AreaServiceBase>> {
        return Array<AreaServiceBase>::class.java
    }
}
