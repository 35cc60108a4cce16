/*
 * Stores sync records in the "Event" table through the inherited AbstractDao code. This class
 * supplies the table name, the delete clause, the record and array classes, and how dates are
 * written. getInstance builds one shared instance and wires it to the event data-access layer and
 * the event-sourcing database manager.
 */
package app.dao.event

import android.content.ContentValues
import android.database.DatabaseUtils
import app.sync2.SyncRecord
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager

class EventDao : AbstractDao<SyncRecord>() {

    init {
        // Set in init, so the name is in place before any inherited query runs on this object.
        TB_Name = "Event"
        updateClauseStragory = null
        // Rows are deleted by remoteId, the column the writer fills. sqlEscapeString quotes the
        // value so quotes inside an id cannot break the clause.
        deleteClauseStragory = ClauseStragory { it: SyncRecord ->
            "remoteId=${DatabaseUtils.sqlEscapeString(it.remoteId.toString())}"
        }
    }

    override fun getClassType(): Class<SyncRecord> {
        return SyncRecord::class.java
    }

    override fun getClassTypeList(): Class<Array<SyncRecord>> {
        return Array<SyncRecord>::class.java
    }

    /**
     * Mapping fields to columns is left to genericContentValues. Only dates are handled here: they
     * are written as second-precision, 24-hour text with no zone.
     */
    override fun createContent(it: SyncRecord?): ContentValues {
        return genericContentValues(it) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object {
        private var instance: EventDao? = null

        /**
         * Double-checked lazy creation: an existing instance is returned without locking, and the
         * check is repeated inside the lock. The field is assigned last in apply, after idal and
         * db are set.
         */
        fun getInstance() = instance
                ?: synchronized(this) {
                    instance
                            ?: EventDao().apply {
                                idal = App.getInstance().getEventDal()
                                db = EventSourcingDbManager.getInstance()
                                instance = this
                            }
                }
    }
}
