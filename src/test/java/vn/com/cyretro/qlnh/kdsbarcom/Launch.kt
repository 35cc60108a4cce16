/*
 * Drives the app's real start-up path inside Robolectric tests and reads back what a screen shows.
 * Call grantStartPermissions before fromSplash, so the splash finds its permissions granted and
 * moves on. fromSplash checks the manifest wiring and builds the splash. It then polls until the
 * splash starts another activity, and builds and returns that activity for the test to drive.
 * visibleTexts walks a view tree depth-first and gathers the non-blank texts of visible text
 * views.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.ui.splash.SplashActivity

/** Starts the app as Android would: the App the manifest names, then its launcher activity. */
object Launch {
    /** The permissions a user grants at the splash's request. */
    fun grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** Runs the splash until it starts the next screen, then starts that screen and returns it. */
    fun fromSplash(timeoutMs: Long = 20000): Activity {
        // These checks fail at once if the manifest names another application class or launcher
        // activity, so no other start path is tested by mistake.
        check(RuntimeEnvironment.getApplication() is App)
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        check(launcher.component!!.className == SplashActivity::class.java.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + timeoutMs
        var next: Intent? = null
        // The splash may hand work to other threads, so each round idles the main looper and
        // checks the clock. With the default 20000 ms and 50 ms sleeps, that is at most about 400
        // rounds.
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            // A start made from the activity is recorded on the splash's shadow, and one made
            // through the application context is recorded on the application's shadow, so both are
            // checked. peek leaves the intent queued.
            next = shadowOf(splash).peekNextStartedActivity() ?: app.peekNextStartedActivity()
            if (next == null) Thread.sleep(50)
        }
        checkNotNull(next) { "the splash started no screen" }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        // visible() attaches the window, so the returned screen's views are laid out and can take
        // clicks.
        return Robolectric.buildActivity(cls, next).setup().visible().get()
    }

    /** The texts a user sees on the screen, top to bottom. */
    fun visibleTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Returning here also skips every child, so a hidden group hides its whole subtree
            // from the result.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) {
                // An empty text falls back to the hint, so an empty field reports its placeholder.
                // A view with both text and hint empty adds nothing.
                val t = v.text?.toString().orEmpty().ifEmpty { v.hint?.toString().orEmpty() }
                if (t.isNotBlank()) out.add(t)
            }
            // Children are visited in index order, which matches top to bottom only for layouts
            // that stack children in that order.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
