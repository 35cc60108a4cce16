/*
 * Maps ActionHistoryBase objects to rows of the ActionHistory table on top of AbstractDao. This
 * class supplies only what the base needs: the table name, the clauses that pick one row for
 * update or delete, the ContentValues conversion and the class tokens. The getInstance method
 * creates one instance on its first call and hands that same instance back on every later call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.ActionHistoryBase

class ActionHistoryDB : AbstractDao<ActionHistoryBase>() {
    companion object {
        /**
         * Stays null until the first getInstance call and is then reused.
         */
        private var instance: ActionHistoryDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): ActionHistoryDB {
            if (instance == null) {
                instance = ActionHistoryDB()
            }
            return instance!!
        }
    }

    init {
        TB_Name = "ActionHistory"
        // sqlEscapeString wraps the ID in single quotes and doubles any quote inside it, so an ID
        // of 42 becomes ActionHistoryID='42'.
        updateClauseStragory = ClauseStragory {
            "ActionHistoryID=" + DatabaseUtils.sqlEscapeString(it.ActionHistoryID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "ActionHistoryID=" + DatabaseUtils.sqlEscapeString(it.ActionHistoryID.toString())
        }
    }

    override fun createContent(currentItem: ActionHistoryBase?): ContentValues {
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<ActionHistoryBase> {
        return ActionHistoryBase::class.java
    }

    override fun getClassTypeList(): Class<Array<ActionHistoryBase>> {
        return Array<ActionHistoryBase>::class.java
    }
}
