/*
 * Drives the login screen like a user against a local KdsServer loaded with a copy of
 * stubs/server/data.json. Before each test, LoginSteps starts that server on a free port, caches
 * its address for the offline tab and launches through the splash to the login screen. After the
 * test it stops the server and drops the singletons. The helpers type a login, read toasts and
 * popup rows, and pump the main looper until a probe gives a value. Each subclass holds one job.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import aboutdialog.MessageDialog
import android.content.res.Configuration
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.forgotpassword.ForgotPasswordDialog
import com.google.gson.JsonParser
import kdsserver.KdsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

/**
 * The login screen's own jobs against the restaurant server stand-in (stubs/server), typed as a user
 * would. The stand-in's licence service always refuses, so no job here gets past the licence check
 * (the kitchen choice behind it is BoardSteps.openBoard). The app's singletons outlive a test, so
 * each job that logs in is its own class (one JVM each).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
abstract class LoginSteps {
    /**
     * The data file is copied into a temporary folder, so a job that changes it, such as the
     * password reset, leaves the checked-in file untouched.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    protected lateinit var dataFile: Path
    protected lateinit var server: KdsServer.Handle
    protected lateinit var screen: LoginActivity
    /**
     * The port is known only once the server has started, so host is worked out on every read.
     */
    protected val host get() = "127.0.0.1:${server.port()}"

    @Before
    fun openLoginScreen() {
        dataFile = tmp.root.toPath().resolve("data.json")
        Files.copy(Paths.get("stubs/server/data.json"), dataFile)
        // Port 0 lets the server take a free port, which is read back through server.port().
        server = KdsServer.start(0, dataFile)
        // With no address the offline tab searches the LAN; the stand-in's address was used before.
        MISACache.getInstance().putString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", host)
        Launch.grantStartPermissions()
        // The cast fails the test at once if the splash opens any screen other than login.
        screen = Launch.fromSplash() as LoginActivity
    }

    @After
    fun stopServer() {
        server.stop()
        // Dropping the singletons keeps this test's managers from reaching a later test run in the
        // same JVM.
        LocalDb.forgetSingletons()
    }

    /** On the offline tab, types the stand-in's address and the user, then taps Log in. */
    protected fun logIn(user: String, password: String) {
        // Child index 1 of the mode strip is the offline tab; the address goes into the company
        // code field.
        screen.findViewById<ViewGroup>(R.id.mstbLoginMode).getChildAt(1).performClick()
        screen.findViewById<CCEditText>(R.id.edCompanyCode).setText(host)
        screen.findViewById<CCEditText>(R.id.edUserName).setText(user)
        screen.findViewById<CCEditText>(R.id.edPassword).setText(password)
        screen.findViewById<View>(R.id.btnLogin).performClick()
    }

    /**
     * The title is how the tests tell which step of login the screen is on.
     */
    protected fun title() = screen.findViewById<TextView>(R.id.tvLoginTitle).text.toString()

    /** The messages of the app's toasts shown so far. */
    protected fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        .mapNotNull { it.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() }

    /** The clickable row of the popup the screen shows last, once it lists [text]. */
    protected fun popupRow(text: String): View = waitFor {
        // Until a popup has been shown this gives null, and waitFor keeps polling.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView ?: return@waitFor null
        // No window lays the popup out in the test, so it is measured at 600 px wide and at most
        // 800 px high and laid out by hand, which lets its rows be built.
        popup.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        popup.layout(0, 0, 600, popup.measuredHeight)
        val rows = ArrayList<View>()
        // A text view matches when its text contains the given text, ignoring case, so the first
        // match is taken.
        popup.findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT)
        var row: View = rows.firstOrNull() ?: return@waitFor null
        // The match is usually a label inside the row, so the walk climbs to the first ancestor
        // with a click listener. If none has one, the topmost View ancestor is returned.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row
    }

    /** Runs the main looper, with short sleeps for the io threads, until [probe] gives a value. */
    protected fun <T> waitFor(timeoutMs: Long = 20000, probe: () -> T?): T {
        // The deadline is checked only after probing, so a probe that first succeeds past the
        // deadline still wins, and the probe always runs at least once.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling runs the posted main-thread tasks, and the sleeps below give io threads time
            // to post their results.
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }
}

class LoginWrongPasswordTest : LoginSteps() {
    @Test
    fun wrongPasswordShowsTheServersMessage() {
        logIn("chef", "not-the-password")
        // The stand-in answers LG01, which the screen shows as its wrong-credentials message.
        val message = screen.getString(R.string.login_msg_login_information_incorrect)
        // The expected text comes from the screen's own string resource, so the check holds in the
        // screen's language.
        waitFor { toasts().firstOrNull { it == message } }
        // The login button is still visible, so the screen stays on credential entry.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnLogin).visibility)
    }
}

class LoginBranchesTest : LoginSteps() {
    @Test
    fun goodLoginListsTheUsersBranches() {
        logIn("manager", "manager123")
        // After a good login the title changes to the branch choice, and waitFor returns only once
        // it does.
        waitFor { title().takeIf { it == screen.getString(R.string.login_label_chose_branch_to_work) } }
        // The user's first branch is shown selected before any choice is made.
        assertEquals("Main Street", screen.findViewById<TextView>(R.id.tvNameBranchKitchen).text.toString())
        screen.findViewById<View>(R.id.llSelectBranchKitchen).performClick()
        // Finding Main Street first makes sure the popup shown is the branch list before Riverside
        // is tapped.
        popupRow("Main Street")
        popupRow("Riverside").performClick()
        assertEquals("Riverside", screen.findViewById<TextView>(R.id.tvNameBranchKitchen).text.toString())
    }
}

class LoginLicenceRefusedTest : LoginSteps() {
    @Test
    fun licenceRefusalStopsTheLoginWithItsMessage() {
        // Every device has an id (Robolectric's has none); the licence check sends it.
        Settings.Secure.putString(screen.contentResolver, Settings.Secure.ANDROID_ID, "5b1e6c0a9d2f4e77")
        // chef has one branch, so the device licence check follows the login at once.
        logIn("chef", "chef123")
        // Only a dialog whose view exists counts, so the wait lasts until the dialog is actually
        // shown.
        val dialog = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.view != null } }
        assertEquals(screen.getString(R.string.license_wating_active_message),
            dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        // The title never reaches the kitchen choice.
        assertNotEquals(screen.getString(R.string.common_label_chose_kitchen_or_bar), title())
        // nextStartedActivity removes each intent it returns, so the sequence collects every
        // recorded start until null.
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(listOf(LoginActivity::class.java.name), started) // the splash's start of this screen only
    }
}

class LoginForgotPasswordTest : LoginSteps() {
    @Test
    fun forgotPasswordResetsThePasswordOnTheServer() {
        screen.findViewById<View>(R.id.tvForgotPassword).performClick()
        // The wait lasts until the dialog's view exists, so its presenter is in place.
        val dialog = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<ForgotPasswordDialog>().firstOrNull { it.view != null } }
        // An address of only the scheme is left empty when the field is tidied.
        assertEquals("", dialog.presenter!!.validateDomainFormat("http://"))
        // The dialog sends to https://<address>, which the plain-http stand-in cannot answer: the same
        // request goes through the dialog's presenter and client to the stand-in's http root.
        dialog.presenter!!.resetPassword("http://$host", "chef")
        // Success is seen through the toast the screen shows for a completed reset.
        val message = screen.getString(R.string.forget_pass_msg_reset_pass_success)
        waitFor { toasts().firstOrNull { it == message } }
        // The saved file has one line before its JSON, so only the text after the first newline is
        // parsed.
        val saved = JsonParser().parse(Files.readString(dataFile).substringAfter('\n')).asJsonObject
        val chef = saved.getAsJsonArray("Users").map { it.asJsonObject }.first { it.get("UserName").asString == "chef" }
        // The stored password for chef no longer equals the one used at login.
        assertNotEquals("chef123", chef.get("Password").asString)
        // An outbox entry for chef shows that the reset also sent a message.
        assertTrue(saved.getAsJsonArray("Outbox").any { it.asJsonObject.get("To").asString == "chef@restaurant.example" })
    }
}

class LoginLanguageTest : LoginSteps() {
    @Test
    fun languagePopupRelabelsTheScreen() {
        // The label is read in the starting language, the same text the popup lists before the
        // switch.
        val indonesian = screen.getString(R.string.change_language_label_indonesia)
        screen.findViewById<View>(R.id.lnLanguage).performClick()
        popupRow(indonesian).performClick()
        // "in" is the language code Java's Locale uses for Indonesian, and Locale("in") below uses
        // it too.
        waitFor { LanguageHandler.getInstance().getCurrentLanguageCode().takeIf { it == "in" } }
        assertEquals(indonesian, screen.findViewById<TextView>(R.id.tvName).text.toString())
        // The labels are read again in the chosen language.
        val inIndonesian = screen.createConfigurationContext(Configuration(screen.resources.configuration).apply { setLocale(Locale("in")) })
        assertEquals(inIndonesian.getString(R.string.login_button_log_in), screen.findViewById<TextView>(R.id.btnLogin).text.toString())
        assertEquals(inIndonesian.getString(R.string.login_label_online_mode_description), title())
    }
}
