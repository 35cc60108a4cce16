// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client

enum class LogLevel {
    Critical,
    Information,
    Verbose
}
