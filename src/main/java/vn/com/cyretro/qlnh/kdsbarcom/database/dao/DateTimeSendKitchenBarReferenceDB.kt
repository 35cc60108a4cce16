/*
 * Stores DateTimeSendKitchenBarReferenceBase objects in the DateTimeSendKitchenBarReference table
 * through AbstractDao. The key column is named DateTimeSendKitchenBarRefID, which is shorter than
 * the table name, and both the update and the delete clause match on it. Date values are written
 * as yyyy-MM-dd HH:mm:ss text. The class types are supplied to the base, and a single instance is
 * built lazily and shared through getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.DateTimeSendKitchenBarReferenceBase

class DateTimeSendKitchenBarReferenceDB : AbstractDao<DateTimeSendKitchenBarReferenceBase>() {
    companion object {
        private var instance: DateTimeSendKitchenBarReferenceDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): DateTimeSendKitchenBarReferenceDB {
            if (instance == null) {
                // Built on the first call, after which the same object serves every caller.
                instance = DateTimeSendKitchenBarReferenceDB()
            }
            return instance as DateTimeSendKitchenBarReferenceDB
        }
    }

    init {
        TB_Name = "DateTimeSendKitchenBarReference"
        // An ID of 12 gives DateTimeSendKitchenBarRefID='12', and the delete clause below builds
        // the identical string.
        updateClauseStragory = ClauseStragory {
            "DateTimeSendKitchenBarRefID=" + DatabaseUtils.sqlEscapeString(it.DateTimeSendKitchenBarRefID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "DateTimeSendKitchenBarRefID=" + DatabaseUtils.sqlEscapeString(it.DateTimeSendKitchenBarRefID.toString())
        }
    }

    override fun createContent(currentItem: DateTimeSendKitchenBarReferenceBase?): ContentValues {
        // Any date field goes through this pattern, so hour 9 minute 30 second 0 is stored as
        // 09:30:00.
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<DateTimeSendKitchenBarReferenceBase> {
        return DateTimeSendKitchenBarReferenceBase::class.java
    }

    /**
     * The base gets the array type from here for reads that return many rows.
     */
    override fun getClassTypeList(): Class<Array<DateTimeSendKitchenBarReferenceBase>> {
        return Array<DateTimeSendKitchenBarReferenceBase>::class.java
    }
}
