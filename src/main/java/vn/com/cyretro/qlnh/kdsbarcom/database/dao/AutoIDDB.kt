/*
 * Gives AbstractDao what it needs to store AutoIDBase objects in the AutoID table: the table name,
 * a quoted AutoID match for update and delete, and a date-to-text converter. It also returns the
 * class types, and exposes one shared lazily created instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.AutoIDBase

class AutoIDDB : AbstractDao<AutoIDBase>() {
    companion object {
        private var instance: AutoIDDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): AutoIDDB {
            if (instance == null) {
                instance = AutoIDDB()
            }
            return instance!!
        }
    }

    init {
        TB_Name = "AutoID"
        // The ID is converted to a string and quoted, so a numeric AutoID 3 is compared as '3'.
        updateClauseStragory = ClauseStragory {
            "AutoID=" + DatabaseUtils.sqlEscapeString(it.AutoID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "AutoID=" + DatabaseUtils.sqlEscapeString(it.AutoID.toString())
        }
    }

    override fun createContent(currentItem: AutoIDBase?): ContentValues {
        // The base conversion hands each date to this lambda and stores the text it returns.
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<AutoIDBase> {
        return AutoIDBase::class.java
    }

    override fun getClassTypeList(): Class<Array<AutoIDBase>> {
        return Array<AutoIDBase>::class.java
    }
}
