// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client.transport

/** Carries the HTTP traffic of one connection. */
interface ClientTransport {
    /** The transport name sent to the server. */
    fun getName(): String

    /** Sends a short request and returns the response body; throws on a non-2xx status. */
    fun request(method: String, url: String): String

    /**
     * Opens the receiving stream at url and passes each received message to onData, on the
     * calling thread. Returns when the stream ends or abort is called; throws if it fails.
     */
    fun receive(url: String, onData: (String) -> Unit)

    /** Ends the receiving stream. */
    fun abort()
}
