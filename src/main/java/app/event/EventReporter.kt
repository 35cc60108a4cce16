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
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.i0_2
import kotlinx.coroutines.launch

class EventReporter : CoroutineScope {

    companion object {
        val instance = EventReporter()
        val dispatcher: i0_2 = c1_2.b()
    }

    override val coroutineContext: i0_2
        get() = dispatcher

    fun sendEvent(eventType: SyncStatus, connectionData: ApiLog) {
        // Returns before launching anything while connection logging is off, so no coroutine runs
        // and nothing is stored.
        if (!FirebaseLogConfig.instance.isConnectionLogEnabled()) return
        // NetworkMonitor values are read when the coroutine runs, not when sendEvent is called.
        // Any exception while building or saving the record is swallowed, and the caller returns
        // at once.
        launch {
            try {
                LocalEventStore.instance.saveData(
                    ConnectionState2(
                        networkType = NetworkMonitor.networkType.value,
                        signalLevel = NetworkMonitor.signal,
                        rssi = NetworkMonitor.rssi,
                        syncStatus = eventType.rawValue,
                        data = GsonHelper.getInstance().toJson(connectionData, ApiLog::class.java),
                        ssId = NetworkMonitor.ssId,
                        mode = EditMode.ADD.value
                    )
                    , false
                )
            } catch (_: Exception) {}
        }
    }
}
