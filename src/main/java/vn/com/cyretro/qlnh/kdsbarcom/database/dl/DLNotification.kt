/*
 * Wraps notification reads and deletes as stored-procedure calls on an IDAL, and saves
 * notifications locally through NotificationDB inside an MSDBManager transaction. Each query
 * method passes its arguments as a fixed positional list. Each one returns a neutral value (false,
 * null or 0) when no dal is present. saveNotifications calls saveNotification once per item, and
 * saveNotification picks insert, update or delete from the item's EditMode. getInstance hands out
 * one shared instance, built on first use with the app's main dal.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import collections.arrayToList
import collections.firstItemOrNull
import collections.singleItemList
import app.api.EditMode
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.NotificationDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NotificationBase
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The dal defaults to App's main dal when none is passed. When it is null, every dal-backed method
 * skips its call and falls through to the return after the let block.
 */
class DLNotification(private val dal: IDAL? = App.getInstance().getMainDal()) {
    fun deleteNotification(objectID: String): Boolean {
        dal?.let { return dal.excuteNonQuery("dbo.Proc_DeleteNotificationByID", singleItemList(objectID), null) }
        return false
    }

    fun deleteNotificationByObjectIdAndKitchenId(
        objectID: String,
        kitchenID: String,
        areaServiceID: String
    ): Boolean {
        dal?.let {
            // Arguments go in the order objectID, kitchenID, areaServiceID. The list carries no
            // names, so reordering the array changes which value the procedure receives in each
            // slot.
            return dal.excuteNonQuery(
                "dbo.Proc_DeleteNotificationByObjectIDAndKitchenID",
                arrayToList(arrayOf(objectID, kitchenID, areaServiceID)),
                null
            )
        }
        return false
    }

    fun deleteNotificationWithoutType(objectID: String, i: Int): Boolean {
        dal?.let {
            // The Int is sent as its decimal string alongside objectID; for example 3 is sent as
            // "3".
            return dal.excuteNonQuery(
                "dbo.Proc_DeleteNotificationByIDWithoutType",
                arrayToList(arrayOf(objectID, i.toString())),
                null
            )
        }
        return false
    }

    fun deleteNotificationByTypeAndStartTime(
        notificationType: String,
        startTimeTrade: String
    ): Boolean? {
        dal?.let {
            return dal.excuteNonQuery(
                "dbo.Proc_DeleteNotificationByTypeAndStartTime",
                arrayToList(arrayOf(notificationType, startTimeTrade)),
                null
            )
        }
        return false
    }


    fun getAllNotificationsByKitchenId(kitchenID: String, areaServiceID: String): List<Notification>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetAllNotificationByKitchenID",
            arrayToList(arrayOf(kitchenID, areaServiceID)),
            Notification::class.java
        )
    }

    fun getNotificationById(notificationID: String): Notification? {
        dal?.let {
            val list = dal.excuteDataTable(
                "dbo.Proc_GetNotificationByNotificationID",
                singleItemList(notificationID),
                Notification::class.java
            ) ?: return null
            // A null list has already returned null above, so this only reduces a list that exists
            // to a single Notification via firstItemOrNull.
            return firstItemOrNull(list)
        }
        return null
    }

    fun hasCancelItemNotification(
        refDetailID: String,
        kitchenID: String,
        areaServiceID: String
    ): Boolean {
        val list: MutableList<NotificationBase>? = if (dal == null) null else dal.excuteDataTable(
            "dbo.Proc_GetNotificationTypeCancelItemByRefDetailID",
            arrayToList(arrayOf(refDetailID, kitchenID, areaServiceID)),
            NotificationBase::class.java
        )
        // The result is true only when dal exists, the query returned a list, and firstItemOrNull
        // gave a non-null row. Any of those missing yields false.
        return (if (dal == null || list == null) null else firstItemOrNull(list)) != null
    }

    fun getNotificationCount(kitchenID: String, areaServiceID: String): Int {
        var res: Any? = null
        dal?.let {
            res = dal.excuteScalar("dbo.Proc_GetNumNotificationByKitchenID", arrayToList(arrayOf(kitchenID, areaServiceID)), null)
        }
        // A missing dal leaves res null, which becomes 0.
        return res as Int? ?: 0
    }

    fun saveNotifications(notificationList: MutableList<Notification>, isSync: Boolean = false): Boolean {
        // An empty list returns false without opening a transaction.
        if (notificationList.isEmpty()) return false
        var result = false
        MSDBManager.getInstance().database.beginTransaction()
        try {
            for (notification in notificationList) {
                result = saveNotification(notification, isSync)
                // Stops at the first failed save. result then stays false, so the transaction is
                // not marked successful below.
                if (!result) break
            }
            if (result) {
                MSDBManager.getInstance().database.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            // An exception from any save also leaves the transaction unmarked. It is logged, not
            // rethrown, and the method reports false.
            result = false
            SystemUtils.helper.logException(e)
        } finally {
            // Runs on every path, including after an exception, so the beginTransaction above is
            // always paired with an end.
            MSDBManager.getInstance().endTransactionAndNotify()
        }
        return result
    }

    /**
     * Copies the model's properties onto a fresh NotificationBase, whose EditMode decides the
     * operation: ADD inserts, EDIT updates and DELETE deletes. isSync true calls insert, update or
     * delete, and false calls the matching Sync-suffixed method. Any other EditMode returns false
     * without writing anything.
     */
    fun saveNotification(notification: Notification, isSync: Boolean = false): Boolean {
        val notificationDB = NotificationBase()
        OrderDetailMapper.copyProperties(notificationDB, notification)
        return when {
            notificationDB.EditMode == EditMode.ADD.value -> {
                if (isSync) NotificationDB.getInstance().insert(notificationDB)
                else NotificationDB.getInstance().insertSync(notificationDB)
            }
            notificationDB.EditMode== EditMode.EDIT.value -> {
                if (isSync) NotificationDB.getInstance().update(notificationDB)
                else NotificationDB.getInstance().updateSync(notificationDB)
            }
            notificationDB.EditMode == EditMode.DELETE.value -> {
                if (isSync) NotificationDB.getInstance().delete(notificationDB)
                else NotificationDB.getInstance().deleteSync(notificationDB)
            }
            else -> false
        }
    }

    companion object {
        private var sharedInstance: DLNotification? = null

        @JvmStatic
        @Keep
        fun getInstance(): DLNotification {
            // Created on first call with the default App.getInstance().getMainDal().
            if (sharedInstance == null) sharedInstance = DLNotification()
            return sharedInstance!!
        }
    }
}
