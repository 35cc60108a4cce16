// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client.hubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import java.util.concurrent.ConcurrentHashMap

/** The client side of one server hub: event names are matched ignoring case, as the server does. */
class HubProxy internal constructor(val hubName: String) {
    private val gson = Gson()
    private val subscriptions = ConcurrentHashMap<String, (JsonArray) -> Unit>()

    /** Subscribing again to the same event replaces the earlier handler. */
    fun <E> on(eventName: String, handler: SubscriptionHandler1<E>, parameter: Class<E>) {
        subscriptions[eventName.lowercase()] = { args ->
            handler.run(if (args.size() > 0 && !args[0].isJsonNull) gson.fromJson(args[0], parameter) else null)
        }
    }

    fun removeSubscription(eventName: String) {
        subscriptions.remove(eventName.lowercase())
    }

    /** Runs the handler of eventName, if any, and tells whether there was one. */
    internal fun dispatch(eventName: String, args: JsonArray): Boolean {
        val subscription = subscriptions[eventName.lowercase()] ?: return false
        subscription(args)
        return true
    }
}
