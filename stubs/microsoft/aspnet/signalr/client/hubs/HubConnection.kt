// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client.hubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import microsoft.aspnet.signalr.client.ConnectionState
import microsoft.aspnet.signalr.client.LogLevel
import microsoft.aspnet.signalr.client.Logger
import microsoft.aspnet.signalr.client.SignalRFuture
import microsoft.aspnet.signalr.client.transport.ClientTransport
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/**
 * One connection to the hubs at url (with "/signalr" appended when useDefaultUrl is set). start
 * negotiates a connection token, opens the transport's receiving stream and reports the connection
 * as up once the server sends "initialized"; hub events received then go to the HubProxy
 * subscriptions. A remind-kitchen event (an event whose name contains "remind") that no proxy
 * subscribes to is handed to the IRemindKitchenListener as the JSON of its first argument.
 */
class HubConnection(
    url: String?,
    private val queryString: String?,
    useDefaultUrl: Boolean,
    val logger: Logger,
    private val remindKitchenListener: IRemindKitchenListener?
) {
    /** Receives the data of a remind-kitchen event as JSON. */
    fun interface IRemindKitchenListener {
        fun onRemindKitchen(jsonData: String)
    }

    private val baseUrl: String = (url ?: "").trimEnd('/').let { if (useDefaultUrl) "$it/signalr" else it }
    private val proxies = ConcurrentHashMap<String, HubProxy>()
    private var onConnected: Runnable? = null
    private var onClosed: Runnable? = null
    private var transport: ClientTransport? = null
    private var connectionToken: String? = null

    /** Counts the starts, so a stream that ends after a newer start cannot close the new one. */
    private var attempt = 0

    @Volatile
    var state: ConnectionState = ConnectionState.Disconnected
        private set

    fun createHubProxy(hubName: String?): HubProxy {
        val name = hubName ?: ""
        return proxies.getOrPut(name.lowercase()) { HubProxy(name) }
    }

    fun connected(handler: Runnable) {
        onConnected = handler
    }

    fun closed(handler: Runnable) {
        onClosed = handler
    }

    /**
     * Starts on a new thread. The future completes when the connection is up, or with the error
     * that stopped it; after a failed start the closed handler runs, as after any later drop.
     */
    fun start(transport: ClientTransport): SignalRFuture<Void?> {
        val future = SignalRFuture<Void?>()
        val current: Int
        synchronized(this) {
            if (state != ConnectionState.Disconnected) {
                future.setResult(null)
                return future
            }
            state = ConnectionState.Connecting
            this.transport = transport
            current = ++attempt
        }
        Thread({ run(transport, current, future) }, "SignalR-" + current).start()
        return future
    }

    /** Ends the connection; the closed handler runs. */
    fun stop() {
        val transport: ClientTransport?
        val token: String?
        synchronized(this) {
            if (state == ConnectionState.Disconnected) return
            transport = this.transport
            token = connectionToken
        }
        transport?.abort()
        if (transport != null && token != null) {
            // Tells the server, off the calling thread; a failure only means it times out instead.
            Thread {
                try {
                    transport.request("POST", endpoint("abort", transport, token))
                } catch (e: Exception) {
                    logger.log("abort failed: $e", LogLevel.Information)
                }
            }.start()
        }
        disconnected(attempt)
    }

    private fun run(transport: ClientTransport, current: Int, future: SignalRFuture<Void?>) {
        try {
            val negotiation = parse(transport.request("GET", negotiateUrl()))
            val token = negotiation.get("ConnectionToken")?.asString
                ?: throw IOException("Negotiation returned no connection token")
            synchronized(this) {
                if (current != attempt) return
                connectionToken = token
            }
            transport.receive(endpoint("connect", transport, token)) { data ->
                onData(data, transport, token, current, future)
            }
            future.setError(IOException("The connection was closed"))
        } catch (e: Exception) {
            logger.log("Connection error: $e", LogLevel.Critical)
            future.setError(e)
        }
        disconnected(current)
    }

    private fun onData(data: String, transport: ClientTransport, token: String, current: Int, future: SignalRFuture<Void?>) {
        if (data == "initialized") {
            transport.request("GET", endpoint("start", transport, token))
            synchronized(this) {
                if (current != attempt || state == ConnectionState.Disconnected) return
                state = ConnectionState.Connected
            }
            logger.log("Connected", LogLevel.Information)
            onConnected?.run()
            future.setResult(null)
            return
        }
        try {
            val messages = parse(data).get("M")
            if (messages == null || !messages.isJsonArray) return
            for (element in messages.asJsonArray) {
                if (element.isJsonObject) dispatch(element.asJsonObject)
            }
        } catch (e: Exception) {
            logger.log("Could not handle message: $e", LogLevel.Critical)
        }
    }

    private fun dispatch(invocation: JsonObject) {
        val hubName = invocation.get("H")?.asString ?: return
        val eventName = invocation.get("M")?.asString ?: return
        val args = invocation.get("A")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        val handled = proxies[hubName.lowercase()]?.dispatch(eventName, args) ?: false
        if (!handled && remindKitchenListener != null && eventName.contains("remind", ignoreCase = true)) {
            val first = if (args.size() > 0) args[0] else null
            val json = when {
                first == null || first.isJsonNull -> ""
                first.isJsonPrimitive && first.asJsonPrimitive.isString -> first.asString
                else -> first.toString()
            }
            remindKitchenListener.onRemindKitchen(json)
        }
    }

    private fun disconnected(current: Int) {
        synchronized(this) {
            if (current != attempt || state == ConnectionState.Disconnected) return
            state = ConnectionState.Disconnected
            transport = null
            connectionToken = null
        }
        logger.log("Disconnected", LogLevel.Information)
        onClosed?.run()
    }

    private fun parse(json: String): JsonObject = JsonParser().parse(json).asJsonObject

    private fun connectionData(): String =
        proxies.keys.joinToString(",", "[", "]") { "{\"name\":\"$it\"}" }

    private fun query(): String = if (queryString.isNullOrEmpty()) "" else "&" + queryString.removePrefix("?")

    private fun negotiateUrl(): String =
        "$baseUrl/negotiate?clientProtocol=1.5&connectionData=" + encode(connectionData()) + query()

    private fun endpoint(path: String, transport: ClientTransport, token: String): String =
        "$baseUrl/$path?transport=" + transport.getName() + "&clientProtocol=1.5&connectionToken=" +
            encode(token) + "&connectionData=" + encode(connectionData()) + query()

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
