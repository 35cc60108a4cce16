/*
 * Saves connection events to local storage in the background. sendEvent first checks the
 * connection-log flag, then launches a coroutine that reads the current network values from
 * NetworkMonitor, turns the ApiLog into JSON and saves both as one ConnectionState2 record through
 * LocalEventStore. The object is its own CoroutineScope, so each call returns at once without
 * waiting for earlier saves.
 */
package app.event

import app.api.EditMode
import app.core.FirebaseLogConfig
import app.local.LocalEventStore
import network.NetworkMonitor
import sync.model.ApiLog
import sync.model.ConnectionState2
import sync.model.SyncStatus
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object EventReporter : CoroutineScope {

    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * The context holds only the IO dispatcher and no Job, so launched saves have no parent that
     * could cancel them.
     */
    override val coroutineContext: CoroutineDispatcher
        get() = dispatcher

    fun sendEvent(eventType: SyncStatus, connectionData: ApiLog) {
        // The flag is read on every call, so changing it affects only later events.
        if (!FirebaseLogConfig.isConnectionLogEnabled()) return
        // Any exception from building or saving the record is caught inside the coroutine and
        // never reaches the caller.
        launch {
            try {
                LocalEventStore.instance.saveData(
                    ConnectionState2(
                        networkType = NetworkMonitor.networkType.value,
                        signalLevel = NetworkMonitor.signalLevel,
                        rssi = NetworkMonitor.rssi,
                        syncStatus = eventType.rawValue,
                        data = GsonHelper.getInstance().toJson(connectionData, ApiLog::class.java),
                        ssId = NetworkMonitor.ssid,
                        mode = EditMode.ADD.value
                    )
                    , false
                )
            } catch (_: Exception) {}
        }
    }
}
