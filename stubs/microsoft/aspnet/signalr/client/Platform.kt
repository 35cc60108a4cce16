// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client

object Platform {
    @Volatile
    private var component: PlatformComponent? = null

    @JvmStatic
    fun loadPlatformComponent(component: PlatformComponent) {
        this.component = component
    }

    @JvmStatic
    fun getUserAgent(): String = "SignalR (lang=Java; os=" + (component?.getOSName() ?: "java") + ")"
}
