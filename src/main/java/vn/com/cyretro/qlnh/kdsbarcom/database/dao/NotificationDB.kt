/*
 * Maps NotificationBase entities to the Notification table via AbstractDao. Besides the update and
 * delete clauses the base uses, init builds three more private clause builders, keyed on
 * NotificationID, ISMACID and ObjectID. Updates match a single NotificationID, while deletes match
 * ObjectID, so one delete can remove every notification that shares that ObjectID. ContentValues
 * come from the generic builder, and getInstance returns a single lazily made DAO.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NotificationBase

class NotificationDB : AbstractDao<NotificationBase>() {

    /**
     * Each of these holds a WHERE-clause builder of the same shape as the base's clause fields;
     * they differ only in the column they match.
     */
    private var updateByID: ClauseStragory<NotificationBase>?
    private var updateBySMACID: ClauseStragory<NotificationBase>?
    private var updateByObjectID: ClauseStragory<NotificationBase>?

    init {
        // The square brackets quote the name as an identifier in SQLite.
        TB_Name = "[Notification]"
        updateByID = ClauseStragory { "NotificationID=" + DatabaseUtils.sqlEscapeString(it.NotificationID.toString()) }
        updateBySMACID = ClauseStragory { "ISMACID=" + DatabaseUtils.sqlEscapeString(it.ISMACID.toString()) }
        updateByObjectID = ClauseStragory { "ObjectID=" + DatabaseUtils.sqlEscapeString(it.ObjectID.toString()) }
        updateClauseStragory = ClauseStragory { "NotificationID=" + DatabaseUtils.sqlEscapeString(it.NotificationID.toString()) }
        deleteClauseStragory = ClauseStragory { "ObjectID=" + DatabaseUtils.sqlEscapeString(it.ObjectID.toString()) }
    }

    override fun createContent(base: NotificationBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<NotificationBase> = NotificationBase::class.java
    override fun getClassTypeList(): Class<Array<NotificationBase>> = Array<NotificationBase>::class.java

    companion object {

        private var instance: NotificationDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): NotificationDB {
            if (instance == null)
                instance = NotificationDB()
            return instance as NotificationDB
        }
    }
}
