/*
 * Binds DBOptionBase objects to the DBOption table for AbstractDao. The class gives the table
 * name, one row clause keyed on DBOptionID for both update and delete, and a converter that writes
 * dates as text. It also supplies the item and array class types used by the base. getInstance
 * keeps a single instance, created when first requested.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.DBOptionBase

class DBOptionDB : AbstractDao<DBOptionBase>() {
    companion object {
        private var instance: DBOptionDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): DBOptionDB {
            if (instance == null) {
                instance = DBOptionDB()
            }
            return instance!!
        }
    }

    init {
        TB_Name = "DBOption"
        // sqlEscapeString quotes the ID, so a DBOptionID of 5 yields DBOptionID='5'.
        updateClauseStragory = ClauseStragory {
            "DBOptionID=" + DatabaseUtils.sqlEscapeString(it.DBOptionID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "DBOptionID=" + DatabaseUtils.sqlEscapeString(it.DBOptionID.toString())
        }
    }

    override fun createContent(currentItem: DBOptionBase?): ContentValues {
        // Dates are stored in yyyy-MM-dd HH:mm:ss form, so they sort as text in time order.
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<DBOptionBase> {
        return DBOptionBase::class.java
    }

    override fun getClassTypeList(): Class<Array<DBOptionBase>> {
        return Array<DBOptionBase>::class.java
    }
}
