/*
 * Writes the item carried by a SelectedItemMessage into the event-sourcing database as one
 * transaction. The isSelected flag picks the thread: when true, the write runs on the caller's
 * thread and finishes before handle returns. When false, the same write is handed to a new
 * background thread and handle returns at once. Failures are logged as warnings and never reach
 * the caller.
 */
package app.sync.handler

import app.dao.event.EventDao
import app.message.SelectedItemMessage
import misa.com.vn.androidcqrs.Handler
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory.EventOrderBuilder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderChangedHandler : Handler<SelectedItemMessage> {
    override fun handle(message: SelectedItemMessage) {

        // Logs this handler's name on every call, before either branch runs.
        EventOrderBuilder.logError("OrderChangedHandler")
        if (message.isSelected) {
            try {
                EventSourcingDbManager.getInstance().ensureDatabaseOpen()
                EventSourcingDbManager.getInstance().database.beginTransaction()
                EventDao.getInstance().insertSync(message.item)
                // Only reached when insertSync returns normally; an exception skips this mark, so
                // endTransaction in finally discards the insert instead of committing it.
                EventSourcingDbManager.getInstance().database.setTransactionSuccessful()
            } catch (e: Exception) {
                SystemUtils.AppLogger.w(e)
            } finally {
                EventSourcingDbManager.getInstance().database.endTransaction()
            }
        } else {
            // A fresh thread is started per message, so several unselected messages can write at
            // the same time and finish in any order.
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
    }

    /**
     * Reports SelectedItemMessage as the message class this handler accepts.
     */
    override fun getType(): Class<SelectedItemMessage> {
        return SelectedItemMessage::class.java
    }
}
