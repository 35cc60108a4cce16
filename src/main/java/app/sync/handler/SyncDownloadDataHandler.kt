/*
 * Stores the item from an ItemStatusMessage through EventDao inside a single database transaction.
 * The steps run in a fixed order: open the database, begin the transaction, insert, mark success,
 * then end the transaction in finally. If isSelected is true, those steps run on the calling
 * thread; otherwise they run on a newly started thread. Errors at either level are only logged.
 */
package app.sync.handler

import app.dao.event.EventDao
import app.message.ItemStatusMessage
import misa.com.vn.androidcqrs.Handler
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory.EventOrderBuilder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SyncDownloadDataHandler : Handler<ItemStatusMessage> {
    override fun handle(message: ItemStatusMessage) {
        // The outer catch covers the log call and thread creation; errors inside the background
        // thread happen after handle has returned, so that thread's own catch handles them.
        try {
            EventOrderBuilder.logError("SyncDownloadDataHandler")

            if (message.isSelected) {
                try {
                    EventSourcingDbManager.getInstance().ensureDatabaseOpen()
                    EventSourcingDbManager.getInstance().database.beginTransaction()
                    EventDao.getInstance().insertSync(message.item)
                    // Skipped when insertSync throws, so the finally block's endTransaction rolls
                    // the insert back rather than committing it.
                    EventSourcingDbManager.getInstance().database.setTransactionSuccessful()
                } catch (e: Exception) {
                    SystemUtils.AppLogger.w(e)
                } finally {
                    EventSourcingDbManager.getInstance().database.endTransaction()
                }
            } else {
                // handle does not wait for this thread, so the item may not be stored yet when the
                // caller continues.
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
            SystemUtils.AppLogger.w(e)
        }
    }

    /**
     * Declares ItemStatusMessage as the only message type this handler takes.
     */
    override fun getType(): Class<ItemStatusMessage> {
        return ItemStatusMessage::class.java
    }
}
