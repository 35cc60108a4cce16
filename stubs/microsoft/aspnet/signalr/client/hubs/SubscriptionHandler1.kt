// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client.hubs

/** Handles a hub event with one argument; the argument is null when the event carries none. */
fun interface SubscriptionHandler1<E> {
    fun run(p1: E?)
}
