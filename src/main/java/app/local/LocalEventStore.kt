/*
 * Writes ConnectionState2 records to the ConnectionState table of the connection-log database
 * through one shared DAO instance.
 */
package app.local

import android.content.ContentValues
import app.util.formatDate
import sync.model.ConnectionState2
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager

/**
 * Stores connection log records (see EventReporter) in the connection-log database, through
 * AbstractDao.saveData(record, isSync).
 */
class LocalEventStore : AbstractDao<ConnectionState2>() {

    /**
     * Sets the table and clears both clause strategies before any save can run.
     */
    init {
        TB_Name = "ConnectionState"
        updateClauseStragory = null
        deleteClauseStragory = null
    }

    override fun getClassType(): Class<ConnectionState2> {
        return ConnectionState2::class.java
    }

    override fun getClassTypeList(): Class<Array<ConnectionState2>> {
        return Array<ConnectionState2>::class.java
    }

    override fun createContent(it: ConnectionState2?): ContentValues {
        // Dates in the record are written as 24-hour text, year first, down to the second.
        return genericContentValues(it) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object {
        val instance: LocalEventStore by lazy {
            // The log DAL and the connection-log database are assigned before the instance is
            // first returned.
            LocalEventStore().apply {
                idal = App.getInstance().getLogDal()
                db = ConnectionLogManager.getConnectionLogInstance()
            }
        }
    }
}
