/*
 * Keeps joda-time's default zone equal to the JVM's default zone. It sets it once when init runs,
 * then registers a receiver on the application that repeats the same assignment on every
 * time-zone-changed broadcast.
 */
package k4

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.joda.time.DateTimeZone
import java.util.TimeZone

/**
 * Start-up set-up of joda-time. The zone data ships inside the joda-time jar, so only the default
 * zone has to follow the device's, now and whenever the user changes it.
 */
object AppInitializer {

    @JvmStatic
    fun init(app: Application) {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
        // The receiver is registered on the application and this code never unregisters it, so it
        // stays for the life of the process. Each call to init adds another receiver.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
            }
        }, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }
}
