/*
 * Persists the item of an ItemUpdateMessage with EventDao.insertSync, wrapped in a begin,
 * mark-successful, end transaction on the singleton database. A selected message is written
 * synchronously on the caller's thread. An unselected one is written on a separate thread started
 * here. Exceptions are caught and logged, both around the whole call and inside each write.
 */
package app.sync.handler

import app.dao.event.EventDao
import app.message.ItemUpdateMessage
import misa.com.vn.androidcqrs.Handler
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory.EventOrderBuilder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SyncStartGetChangeHandler : Handler<ItemUpdateMessage> {
    override fun handle(message: ItemUpdateMessage) {
        try {
            // Logs the handler name first, so a call is logged even when the write later fails.
            EventOrderBuilder.logError("SyncStartGetChangeHandler")

            if (message.isSelected) {
                try {
                    // The database must be open before beginTransaction on the next line can start
                    // a transaction on it.
                    EventSourcingDbManager.getInstance().ensureDatabaseOpen()
                    EventSourcingDbManager.getInstance().database.beginTransaction()
                    EventDao.getInstance().insertSync(message.item)
                    // Without this line, endTransaction treats the transaction as failed and the
                    // inserted item is not kept.
                    EventSourcingDbManager.getInstance().database.setTransactionSuccessful()
                } catch (e: Exception) {
                    SystemUtils.AppLogger.w(e)
                } finally {
                    EventSourcingDbManager.getInstance().database.endTransaction()
                }
            } else {
                // Runs off the caller's thread; only the inner catch sees this write's exceptions,
                // because the outer try has already exited.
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
     * Tells callers this handler accepts ItemUpdateMessage.
     */
    override fun getType(): Class<ItemUpdateMessage> {
        return ItemUpdateMessage::class.java
    }
}
