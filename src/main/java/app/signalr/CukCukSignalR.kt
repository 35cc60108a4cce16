/*
 * Keeps a SignalR hub connection open and turns its two server events into RxBus posts on the main
 * thread. A Builder collects the URL, hub name and remind listener. start() then creates the
 * HubConnection and proxy, hooks the connected and closed callbacks, and calls reconnect().
 * reconnect() starts the hub on a worker thread and registers both event handlers. When the
 * connection closes without stop() having been called, reconnectTask is posted on the constructing
 * thread's Handler after a delay that a successful connect resets to 5 s.
 */
package app.signalr

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.api.SyncEventType
import com.hwangjr.rxbus.RxBus
import microsoft.aspnet.signalr.client.ConnectionState
import microsoft.aspnet.signalr.client.Platform
import microsoft.aspnet.signalr.client.SignalRFuture
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent
import microsoft.aspnet.signalr.client.hubs.HubConnection
import microsoft.aspnet.signalr.client.hubs.HubConnection.IRemindKitchenListener
import microsoft.aspnet.signalr.client.hubs.HubProxy
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport
import vn.com.cyretro.qlnh.kdsbarcom.event.OnClientDataChanged
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventPushError
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class CukCukSignalR private constructor(builder: Builder) {
    /**
     * Each build() makes a new instance whose constructor copies the URL, hub name and listener
     * once, so changing the builder afterwards does not affect it.
     */
    class Builder() {
        private var url: String? = null

        private var hubName: String? = null

        private var listener: IRemindKitchenListener? = null

        private var _instance: CukCukSignalR? = null

        fun withHubName(hubName: String): Builder {
            this.hubName = hubName
            return this
        }

        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun withListener(listener: IRemindKitchenListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): CukCukSignalR {
            _instance = CukCukSignalR(this)
            return _instance as CukCukSignalR
        }

        fun getHubName(): String? {
            return hubName
        }

        fun getListener(): IRemindKitchenListener? {
            return listener
        }

        fun getUrl(): String? {
            return url
        }
    }


    var hubProxy: HubProxy? = null

    var hubConnection: HubConnection? = null

    private var forceStopped = false

    private val logTag = "KDS-Log"

    private val eventDataChangedName = "OnHasChangeData"

    private val errorEventName = "OnHasError"

    private var serverUrl: String? = builder.getUrl()

    private var hubName: String? = builder.getHubName()

    /**
     * Handler() binds to the Looper of the thread that constructs this object, so construction
     * needs a thread with a Looper, and reconnectTask runs on that thread.
     */
    private var handler: Handler? = Handler()

    private var reconnectDelay: Long = 5000

    private var retrying = false

    private var remindKitchenListener: IRemindKitchenListener? = builder.getListener()

    /**
     * Runs once per post and never reposts itself, so another attempt comes only when closed fires
     * again. Successive delays go 5000, 10000, 15000, 20000, 25000, 30000 ms, then stay at 30000
     * until connected resets them.
     */
    private val reconnectTask = Runnable {
        if (forceStopped) {
            Log.d(logTag, "Reconnect timer: Force stop")
            return@Runnable
        }
        val state = hubConnection?.state
        // Any state other than these three starts a new attempt, and an attempt already under way
        // is left alone.
        if (state != ConnectionState.Connected && state != ConnectionState.Connecting && state != ConnectionState.Reconnecting) {
            Log.d(logTag, "Reconnect")
            reconnect()
        }
        // Back off by 5 s per attempt, up to 30 s
        if (reconnectDelay < 30000L) {
            reconnectDelay += 5000
        }
        Log.d(logTag, "Reconnect $reconnectDelay")
    }

    private fun registerSubscriptions() {
        // Earlier handlers are dropped first so each event is handled once per attempt.
        hubProxy?.removeSubscription(eventDataChangedName)
        hubProxy?.removeSubscription(errorEventName)
        // Handlers post to the main looper so RxBus subscribers run on the main thread.
        hubProxy?.on(eventDataChangedName, {
            val handle = Handler(Looper.getMainLooper())
            handle.post {
                try {
                    Log.d(logTag, "receiving new message from server...")
                    val dataChangedEvent = OnClientDataChanged(false)
                    RxBus.get().post(dataChangedEvent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }, Any::class.java)

        // The payload is serialized back to JSON and decoded into ErrorResponse to read errorType.
        // A value of 0 posts nothing, 3 to 6 map to specific events, and any other nonzero value,
        // such as 2 or 7, posts SERVER_INACTIVE.
        hubProxy?.on(errorEventName, { Any ->
            val handle = Handler(Looper.getMainLooper())
            handle.post {
                val gson = GsonHelper.getOrCreateGson()

                Log.d(logTag, gson.toJson(Any))
                val data = gson.fromJson(gson.toJson(Any), ErrorResponse::class.java)
                Log.d(logTag, "getErrorType: ${data.getErrorType()}")
                if (data.getErrorType() != 0) {
                    var eventType = SyncEventType.SERVER_INACTIVE
                    when (data.getErrorType()) {
                        6 -> eventType = SyncEventType.BRANCH_INACTIVE
                        5 -> eventType = SyncEventType.RESTAURENT_TYPE_FAST_FOOD
                        4 -> eventType = SyncEventType.RESET_TRIAL_DB
                        3 -> eventType = SyncEventType.BRANCH_STOP
                    }
                    val event = OnEventPushError(eventType)
                    RxBus.get().post(event)
                }
            }
        }, Any::class.java)
    }

    fun start() {
        // Cleared so that a previous stop() no longer blocks the retries scheduled from closed.
        forceStopped = false
        Platform.loadPlatformComponent(AndroidPlatformComponent())
        if (serverUrl != null && !serverUrl!!.startsWith("http://") && !serverUrl!!.startsWith("https://", ignoreCase = true)) {
            serverUrl = "http://" + serverUrl
        }
        hubConnection = HubConnection(serverUrl, "", true, { message, logLevel ->
            Log.d(logTag, "$logLevel: $message")
        }, remindKitchenListener)
        hubProxy = hubConnection!!.createHubProxy(hubName)
        // A successful connection resets the delay to 5000 ms and drops any reconnect already
        // posted.
        hubConnection?.connected {
            retrying = false
            reconnectDelay = 5000
            handler?.removeCallbacks(reconnectTask)
            Log.d(logTag, "onConnected")
        }
        hubConnection?.closed {
            if (forceStopped) {
                handler!!.removeCallbacks(reconnectTask)
                Log.d(logTag, "onClosed: Force stop")
            } else {
                // Any close not caused by stop() schedules one retry after the current delay.
                handler?.postDelayed(reconnectTask, reconnectDelay)
                Log.d(logTag, "onClosed")
            }
        }
        reconnect()
    }

    private fun reconnect() {
        // The start runs on its own thread because connection.get() blocks until the attempt ends.
        // A failure is only printed, and the subscriptions are registered whether or not the start
        // succeeded.
        val thread = Thread(Runnable {
            // Each attempt builds a fresh server-sent events transport.
            val transport = ServerSentEventsTransport(hubConnection!!.logger)
            val connection: SignalRFuture<Void?> = hubConnection!!.start(transport)
            try {
                connection.get()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            registerSubscriptions()
        })
        thread.start()
    }

    fun stop() {
        try {
            // Set before hubConnection.stop(), so the closed callback that the stop triggers
            // cancels the retry instead of scheduling one.
            forceStopped = true
            reconnectDelay = 5000
            hubProxy?.removeSubscription(eventDataChangedName)
            hubProxy?.removeSubscription(errorEventName)
            hubConnection?.stop()
            // Also cancels a retry posted before forceStopped took effect.
            handler?.removeCallbacks(reconnectTask)
        } catch (e: Exception) {
            AppLogger.w(e)
        }
    }

}
