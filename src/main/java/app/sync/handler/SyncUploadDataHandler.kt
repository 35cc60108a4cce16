/*
 * Saves the item in an ItemQueryMessage to the event-sourcing database inside one transaction.
 * When isSelected is true, the save happens before handle returns. Otherwise it is started on a
 * new thread and handle returns without waiting. In both cases the transaction is ended in finally
 * and is committed only if insertSync succeeded. Exceptions are written to the app logger and not
 * rethrown.
 */
package app.sync.handler

import app.dao.event.EventDao
import app.message.ItemQueryMessage
import misa.com.vn.androidcqrs.Handler
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory.EventOrderBuilder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SyncUploadDataHandler : Handler<ItemQueryMessage> {
    override fun handle(message: ItemQueryMessage) {
        try {
            // Logs this handler's name on each message.
            EventOrderBuilder.logError("SyncUploadDataHandler")

            if (message.isSelected) {
                try {
                    EventSourcingDbManager.getInstance().ensureDatabaseOpen()
                    EventSourcingDbManager.getInstance().database.beginTransaction()
                    EventDao.getInstance().insertSync(message.item)
                    // Marks the transaction successful only after a normal insert; if insertSync
                    // throws, this is skipped and nothing is committed.
                    EventSourcingDbManager.getInstance().database.setTransactionSuccessful()
                } catch (e: Exception) {
                    SystemUtils.AppLogger.w(e)
                } finally {
                    EventSourcingDbManager.getInstance().database.endTransaction()
                }
            } else {
                // A new thread per unselected message, so the outer catch cannot see failures that
                // occur inside it.
                Thread {
                    try {
                        EventSourcingDbManager.getInstance().ensureDatabaseOpen()
                        EventSourcingDbManager.getInstance().database.beginTransaction()
                        EventDao.getInstance().insertSync(message.item)
                        EventSourcingDbManager.getInstance().database.setTransactionSuccessful()
                    } catch (e: Exception) {
                        SystemUtils.AppLogger.w(e)
                    } finally {
                        EventSourcingDbManager.getInstance().database.endTransaction()
                    }
                }.start()
            }
        } catch (e: Exception) {
            // Catches failures from logging or from creating and starting the thread, not from the
            // write itself.
            SystemUtils.AppLogger.w(e)
        }
    }

    /**
     * Returns ItemQueryMessage as the message class handled here.
     */
    override fun getType(): Class<ItemQueryMessage> {
        return ItemQueryMessage::class.java
    }
}
