package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import utils.CommonUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NotificationBase

class NotificationDB : AbstractDao<NotificationBase>() {

    private var updateByID: ClauseStragory<NotificationBase>?
    private var updateBySMACID: ClauseStragory<NotificationBase>?
    private var updateByObjectID: ClauseStragory<NotificationBase>?

    init {
        // Square brackets quote the table name so SQLite treats it as an identifier.
        TB_Name = "[Notification]"
        // These clauses match on NotificationID, ISMACID and ObjectID; like the defaults, each
        // value is escaped into a quoted text literal.
        updateByID = ClauseStragory { "NotificationID=" + DatabaseUtils.sqlEscapeString(it.notificationID.toString()) }
        updateBySMACID = ClauseStragory { "ISMACID=" + DatabaseUtils.sqlEscapeString(it.iSMACID.toString()) }
        updateByObjectID = ClauseStragory { "ObjectID=" + DatabaseUtils.sqlEscapeString(it.objectID.toString()) }
        updateClauseStragory = ClauseStragory { "NotificationID=" + DatabaseUtils.sqlEscapeString(it.notificationID.toString()) }
        // Delete matches on ObjectID while update matches on NotificationID, so deleting one
        // notification removes every row that shares its ObjectID.
        deleteClauseStragory = ClauseStragory { "ObjectID=" + DatabaseUtils.sqlEscapeString(it.objectID.toString()) }
    }

    override fun createContent(base: NotificationBase?): ContentValues {
        return genericContentValues(base, { CommonUtils.formatDate(it, "yyyy-MM-dd HH:mm:ss") })
    }
    override val classType: Class<NotificationBase>
        get() = NotificationBase::class.java
    override val classTypeList: Class<Array<NotificationBase>>
        get() = Array<NotificationBase>::class.java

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
