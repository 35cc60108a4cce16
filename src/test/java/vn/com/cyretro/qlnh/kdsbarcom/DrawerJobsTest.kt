/*
 * Robolectric tests for the main screen's drawer items, its settings pages, and the login screen's
 * extras, each run against a local order server. DrawerSteps owns the server's lifecycle:
 * startServer copies stubs/server/data.json to a temp file, starts the server on it by reflection,
 * and puts its address in the app cache. stopServer ends the server and clears the login and
 * language keys, which would otherwise leak into the next test in the same JVM. mainScreen walks
 * the login, branch and kitchen steps to reach MainActivity. The other helpers drive the UI and
 * keep running the main looper until a probe succeeds, and tests edit dataFile to change what the
 * server serves.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import aboutdialog.AboutDialog
import aboutdialog.AboutDialog2
import aboutdialog.BugReportDialog
import aboutdialog.ConfirmDialog
import aboutdialog.LogoutDialog
import aboutdialog.TutorialDialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.EditMode
import app.api.LoginType
import app.api.NotificationType
import app.setting.SettingManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import dorbenor.DishDisplaySettingFragment
import login.LoginPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Path
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.zip.ZipFile
import ui.feedbackdialog.FeedBackDialog
import ui.dialog.setting.OrderBusinessSettingDialog
import ui.ordersettingdisplay.OrderDisplaySettingFragment
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.ChangePasswordDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.IFeedBackContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.impl.FeedBackPresenterImpl
import vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting.LanguageSettingActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.selectkitchen.SelectKitchenDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.generalsetting.GeneralSettingFragment
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.SettingsActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.splash.SplashActivity
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The main screen's drawer jobs, behind the licence check: each test logs the cook in at the restaurant
 * server stand-in (stubs/server, 127.0.0.1) and starts where the app goes once the check passes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
abstract class DrawerSteps {
    /**
     * A fresh temporary copy per test, so one test's edits never reach the shared data file or
     * another test.
     */
    protected lateinit var dataFile: File
    /**
     * Set in startServer to call the running server's stop method by reflection.
     */
    private lateinit var stop: () -> Unit
    /**
     * A getter, so it is computed on each read and picks up the port stored after the server has
     * started.
     */
    private val address get() = "127.0.0.1:$port"

    @Before
    fun startServer() {
        // copyTo needs overwrite set to true, because createTempFile has already created the
        // target file.
        dataFile = File.createTempFile("kds-data", ".json")
        File("stubs/server/data.json").copyTo(dataFile, true)
        // Called by reflection: kotlinc does not read the server's classes from its own output dir.
        // The port stays the same for every test, as the app keeps the address it logged in at.
        val server = Class.forName("kdsserver.KdsServer").getMethod("start", Int::class.java, Path::class.java)
            .invoke(null, port, dataFile.toPath())
        // On the first test in a JVM, port is still 0. The port the server reports is read back
        // and kept in the companion, so later tests in the same JVM pass that port to start.
        port = server.javaClass.getMethod("port").invoke(server) as Int
        // Captures this run's server, so stopServer ends exactly this instance.
        stop = { server.javaClass.getMethod("stop").invoke(server) }
        // The address must be in the cache before any screen starts, so the login can reach this
        // server.
        MISACache.getInstance().putString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", address)
        // The app's cache outlives a test: start logged out, as after a logout.
        MISACache.getInstance().removeByPrefix("Cache_Sync_", false)
    }

    @After
    fun stopServer() {
        // The server is stopped before its data file is deleted.
        stop()
        dataFile.delete()
        // The app's cache outlives the test: leave it logged out, in the device's language.
        MISACache.getInstance().removeByPrefix("Cache_Sync_", false)
        // The language test sets this key; if it were left in place, a later test in the same JVM
        // would start in that language.
        MISACache.getInstance().removeByKey("pref_selected_language_code", false)
    }

    // ---------------------------------------------------------------- steps

    /** Logs the cook in offline, then continues as the app does once the licence check passes. */
    protected fun mainScreen(): MainActivity {
        Launch.grantStartPermissions()
        // The cast asserts that the splash led to the login screen.
        val screen = Launch.fromSplash() as LoginActivity
        // Taps the second child of the login-mode group; the login is finished below with
        // LoginType.OFFLINE.
        screen.findViewById<ViewGroup>(R.id.mstbLoginMode).getChildAt(1).performClick()
        val presenter = screen.presenter as LoginPresenter
        val real = presenter.view!!
        var branchStep: Array<Any?>? = null
        // The presenter's view is swapped for a dynamic proxy. It forwards every call to the real
        // view and also keeps the arguments of onNextSelectBranch, so the test can run the branch
        // step itself. args is null for methods without parameters, hence the empty-array fallback
        // in the invoke.
        presenter.view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoginContract.IView::class.java)) { _, m, args ->
            if (m.name == "onNextSelectBranch") branchStep = args
            m.invoke(real, *(args ?: emptyArray()))
        } as LoginContract.IView
        screen.findViewById<CCEditText>(R.id.edCompanyCode).setText(address)
        screen.findViewById<CCEditText>(R.id.edUserName).setText("cook")
        screen.findViewById<CCEditText>(R.id.edPassword).setText("cook123")
        screen.findViewById<View>(R.id.btnLogin).performClick()
        // Polls until the server's reply has reached onNextSelectBranch; step holds its arguments
        // in call order, read by index below.
        val step = waitFor { branchStep }
        val data = step[0] as CommonInfoMobileManagerData
        // Continues with the first branch in the reply, passing the captured form, user and login
        // data back in the order they arrived.
        presenter.onContinueLoginWithBranch(data.listBranch!![0], data, step[1] as LoginFormData,
            step[2] as UserLoginInfo, step[3] as LoginResponse, LoginType.OFFLINE)
        // The title switching to the kitchen-or-bar prompt marks the branch step as done.
        waitUntil { screen.findViewById<TextView>(R.id.tvLoginTitle).text.toString() == screen.getString(R.string.common_label_chose_kitchen_or_bar) }
        screen.findViewById<View>(R.id.llSelectBranchKitchen).performClick()
        // The kitchen list opens as a PopupWindow, which Robolectric records on the application's
        // shadow.
        val popup: PopupWindow = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        val content = popup.contentView
        // Each poll measures and lays out the popup content by hand, 600 px wide and at most 800
        // px tall, so the list binds its rows. rowWithText can then find the Bar row.
        val kitchen = waitFor {
            content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
            content.layout(0, 0, 600, content.measuredHeight)
            rowWithText(content, "Bar")
        }
        kitchen.performClick()
        idle()
        screen.findViewById<View>(R.id.btnAccept).performClick()
        // Waits up to 60 s for the accept step to start MainActivity. nextStartedActivity removes
        // each intent it returns, so intents for other screens are dropped while polling.
        val next = waitFor(60000) { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }
        // Robolectric only records the intent, so it is built into a MainActivity here; setup runs
        // create, start and resume, and visible attaches its window.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        idle()
        return main
    }

    /** Picks a drawer item as the user does. */
    protected fun drawer(main: MainActivity, item: Int) {
        // performIdentifierAction runs the item's handler as a tap would, without the drawer
        // having to open.
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        idle()
    }

    /**
     * Waits until a fragment of type T is added and has a view; reified T lets filterIsInstance
     * check the type at run time.
     */
    protected inline fun <reified T : Fragment> fragment(screen: FragmentActivity): T =
        waitFor { screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null } }

    /** Opens the feedback dialog from the drawer and fills in the sender, with [description] as the feedback. */
    protected fun feedbackDialog(main: MainActivity, description: String): FeedBackDialog {
        drawer(main, R.id.navFeedBack)
        val dialog = fragment<FeedBackDialog>(main)
        // Fills the sender's name, phone and email, and the description, by view id.
        mapOf(R.id.edtSenderName to "Hoa Le", R.id.edtSenderPhone to "0912345678", R.id.edtSenderEmail to "cook@restaurant.example",
            R.id.edtFeedbackDescription to description).forEach { (id, text) -> dialog.requireView().findViewById<EditText>(id).setText(text) }
        return dialog
    }

    protected inline fun <reified T : FragmentActivity> started(from: FragmentActivity): T {
        // Takes the next recorded intent and asserts it targets T; since Robolectric does not
        // launch it, the screen is built and set up here.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(T::class.java, intent).setup().visible().get()
        idle()
        return screen
    }

    protected fun click(dialog: Fragment, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The texts of the tab strip that are visible, in screen order as Launch.visibleTexts gives
     * them.
     */
    protected fun tabs(main: MainActivity): List<String> = Launch.visibleTexts(main.findViewById(R.id.tabLayout))

    /** The clickable row holding [text], once the list shows it. */
    protected fun rowWithText(root: View, text: String): View? {
        // findViewsWithText matches a case-insensitive substring, so "Bar" would also match a
        // longer label that contains it. The result is null while nothing shows the text, which
        // lets waitFor keep polling.
        val views = ArrayList<View>()
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var row: View = views.firstOrNull() ?: return null
        // Climbs from the text view to the nearest ancestor with a click listener; if none has
        // one, the topmost view is returned.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        return row
    }

    /** The messages of the app's toasts shown so far. */
    protected fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        .mapNotNull { it.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() }

    /**
     * Runs every task due on the main looper.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, with short sleeps for the io threads, until [probe] gives a value. */
    protected fun <T> waitFor(timeoutMs: Long = 20000, probe: () -> T?): T {
        // Each round idles first so posted work runs, then probes, then checks the deadline. A
        // value found in the last round still counts, and the default 20000 ms allows roughly 400
        // rounds of 50 ms.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            probe()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    protected fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        // Maps false to null so waitFor keeps polling, and true ends it.
        waitFor<Boolean>(timeoutMs) { if (condition()) true else null }
    }

    companion object {
        /**
         * Passed as the area id when notifications are read back by kitchen.
         */
        const val NO_AREA = "00000000-0000-0000-0000-000000000000"
        /**
         * Shared by every test in one JVM: it is 0 until the first server starts, then holds that
         * server's port.
         */
        private var port = 0
    }
}

// The first drawer jobs share one JVM; each later job that logs in is its own class (own JVM).
class DrawerJobsTest : DrawerSteps() {
    @Test
    fun logoutReturnsToLoginAndClearsTheLogin() {
        val main = mainScreen()
        drawer(main, R.id.navLogout)
        click(fragment<LogoutDialog>(main), R.id.btnAccept)
        // Three checks: the logout dialog starts LoginActivity, the cached login flag is false,
        // and a fresh launch through the splash lands on login again.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(MISACache.getInstance().getBoolean("Cache_Sync_Is_Login"))
        assertEquals(LoginActivity::class.java, Launch.fromSplash().javaClass)
    }

    @Test
    fun passwordChangeReachesTheServerAndAWrongOldPasswordShowsItsError() {
        val main = mainScreen()
        drawer(main, R.id.navChangePass)
        val dialog = fragment<ChangePasswordDialog>(main)
        // Fills the current password, then the new one twice for the confirmation, and taps
        // Change; the local function reuses the dialog found above.
        fun submit(old: String, new: String) {
            dialog.requireView().findViewById<EditText>(R.id.ccEdtPasswordCurrent).setText(old)
            dialog.requireView().findViewById<EditText>(R.id.ccEdtPasswordChange).setText(new)
            dialog.requireView().findViewById<EditText>(R.id.ccEdtPasswordChangeConfirm).setText(new)
            click(dialog, R.id.btnChangePassword)
        }
        submit("cook999", "cook456")
        // The error toast is checked right after the click's idle, while the success toast below
        // is polled for.
        assertTrue(toasts().contains(main.getString(R.string.change_pass_msg_error_incorrect_pass)))
        // Advances the looper's clock by 2 s, running any delayed tasks that fall due in that
        // time, before the second submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        submit("cook123", "cook456")
        waitUntil { toasts().contains(main.getString(R.string.change_password_label_change_pass_success)) }
        // The server has written the new password into its data file, so the change went past the
        // screen.
        assertTrue(dataFile.readText().contains("\"cook456\""))
    }

    @Test
    fun languageChangeRestartsWithTheOtherLanguagesTexts() {
        val main = mainScreen()
        // The tab titles before the switch; after the restart the same tabs must read in
        // Indonesian.
        assertEquals(listOf("Order", "Food orders"), tabs(main))
        drawer(main, R.id.navLanguage)
        val screen = started<LanguageSettingActivity>(main)
        val list = screen.findViewById<RecyclerView>(R.id.rcvData)
        // The row is found by the app's own string for the language, once the list has bound it.
        val row = waitFor { rowWithText(list, screen.getString(R.string.change_language_label_indonesia)) }
        row.performClick()
        idle()
        click(fragment<ConfirmDialog>(screen), R.id.btnAccept)
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Confirming restarts through SplashActivity, and a new launch from the splash goes
        // straight to the main screen because the login is still cached.
        val again = Launch.fromSplash() as MainActivity
        assertEquals(listOf("Pesanan", "Total pesanan makanan"), tabs(again))
    }

    @Test
    fun hidingAScreenInTheSettingsRemovesItsTab() {
        val main = mainScreen()
        drawer(main, R.id.navSetting)
        val settings = started<SettingsActivity>(main)
        settings.findViewById<View>(R.id.lnScreenSetting).performClick()
        idle()
        val dialog = waitFor {
            // The screen-setting dialog is a child of a settings fragment, so the search flattens
            // every fragment's child manager.
            settings.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<OrderBusinessSettingDialog>().firstOrNull()
        }
        idle()
        // Turns off the total-items switch. After Accept the setting reads false, and the main
        // screen, which is still open, keeps only the order tab.
        dialog.requireView().findViewById<SwitchCompat>(R.id.swTotalInventoryItemList).performClick()
        click(dialog, R.id.btnAccept)
        assertFalse(SettingManager.getInstance().isDisplayTotalInventoryItem())
        assertEquals(listOf(main.getString(R.string.common_label_order)), tabs(main))
    }

    @Test
    fun cleanUpDeletesOutOfDateNotifications() {
        val main = mainScreen()
        // A random kitchen id keeps these notices apart from any that the sync stored.
        val kitchen = "k-" + UUID.randomUUID()
        // Clean-up removes returned-item notices from before the current day; other notices stay.
        fun notice(type: NotificationType) = Notification().apply {
            notificationID = UUID.randomUUID().toString()
            objectID = UUID.randomUUID().toString()
            kitchenID = kitchen
            notificationType = type.value
            // Created 3 × 86,400,000 ms, three days, before now, so it falls before the current
            // day.
            createdDate = Date(System.currentTimeMillis() - 3 * 86400000L)
            editMode = EditMode.ADD.value
        }
        val returned = notice(NotificationType.RETURN_ITEM)
        val cancelled = notice(NotificationType.CANCEL_ITEM)
        // Asserted so that a failed save cannot pass as a clean-up.
        assertTrue(DLNotification.getInstance().saveNotifications(mutableListOf(returned, cancelled)))
        // Called directly on the screen, and idle runs whatever it posts to the main looper.
        main.cleanupOutOfDateData()
        idle()
        val left = DLNotification.getInstance().getAllNotificationsByKitchenId(kitchen, NO_AREA)!!
        // Read back by kitchen: only the cancelled notice's id may remain.
        assertEquals(listOf(cancelled.notificationID), left.map { it.notificationID })
    }
}

// One job a class from here on: each logs in, and the app's singletons outlive a test.
class FeedbackEmptyTest : DrawerSteps() {
    @Test
    fun anEmptyFeedbackIsRefusedByTheDialog() {
        val main = mainScreen()
        val dialog = feedbackDialog(main, "")
        // The icon button hands its click listener to its inner root view, which the user taps.
        dialog.requireView().findViewById<View>(R.id.ccBtnAccept).findViewById<View>(R.id.root).performClick()
        idle()
        // The toast list is the failure message, so a miss shows what was actually shown.
        assertTrue(toasts().toString(), toasts().contains(main.getString(R.string.feed_back_content_required)))
        assertTrue(dialog.isAdded) // not sent, still open
        // The support address opens the mail apps.
        dialog.requireView().findViewById<View>(R.id.lnContactEmail).performClick()
        // The contact click starts a chooser; its EXTRA_INTENT is the mail intent, whose type must
        // be message/rfc822.
        assertEquals("message/rfc822", shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }
}

class FeedbackSendTest : DrawerSteps() {
    @Test
    fun theFeedbackRequestCarriesTheTypedTextAndTheVersion() {
        val dialog = feedbackDialog(mainScreen(), "The board is slow")
        // The request body the presenter hands on to the feedback service (whose host is not reached here).
        val presenter = dialog.presenter as FeedBackPresenterImpl
        val real = presenter.model!!
        var body: String? = null
        // The same proxy pattern as the login view: every call goes on to the real model, and
        // sendFeedBack's first argument is also turned into JSON with Gson as it is sent.
        presenter.model = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IFeedBackContract.IModel::class.java)) { _, m, args ->
            if (m.name == "sendFeedBack") body = Gson().toJson(args[0])
            m.invoke(real, *args)
        } as IFeedBackContract.IModel
        dialog.requireView().findViewById<View>(R.id.ccBtnAccept).findViewById<View>(R.id.root).performClick()
        val json = waitFor { body }
        // The JSON is the failure message, so a miss prints the whole request.
        assertTrue(json, json.contains("The board is slow") && json.contains("127.0.0.0"))
    }
}

class ResetForFirstSyncTest : SyncSteps() {
    @Test
    fun resetForAFirstSyncEmptiesTheLocalTables() {
        loginBehindLicenceCheck()
        // Also clears the connection log, whose database has none of the main tables.
        assertTrue(count("[Order]") > 0)
        SynchronizeController.getInstance().resetForFirstSynchronize()
        assertEquals(0, count("[Order]"))
    }
}

class BranchInactiveTest : DrawerSteps() {
    @Test
    fun anInactiveBranchLogsOutWithItsDialog() {
        val main = mainScreen()
        // The branches are stopped at the restaurant server; the server stand-in reloads its file.
        dataFile.writeText(dataFile.readText().replace(Regex("\"Inactive\": false,(\\s*\"SynchronizeLastDate\")"), "\"Inactive\": true,$1"))
        // A real one-second pause, with the looper not run, so the file change is in place before
        // the sync asks the server.
        Thread.sleep(1000)
        main.synchronizeIfLoggedIn()
        // Passes once the latest dialog is showing and its window holds the branch-inactive
        // message; == true turns a null anywhere in the chain into false.
        waitUntil(30000) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            ?.let { Launch.visibleTexts(it).contains(main.getString(R.string.concurency_msg_branch_inactive)) } == true }
        // The dialog comes with the cached login flag cleared.
        assertFalse(MISACache.getInstance().getBoolean("Cache_Sync_Is_Login"))
    }
}

class BugReportTest : DrawerSteps() {
    @Test
    fun theBugReportZipsTheDatabaseAndHandsItToStorage() {
        val main = mainScreen()
        // A device has an Android id; the report's file names carry it.
        Settings.Secure.putString(main.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        drawer(main, R.id.navBugReport)
        val dialog = fragment<BugReportDialog>(main)
        dialog.requireView().findViewById<EditText>(R.id.edtBugReportDescription).setText("The board froze")
        click(dialog, R.id.btnAcceptReport)
        // The dialog closes when the storage stand-in reports back (it cannot upload, so it fails).
        waitUntil(30000) { !dialog.isAdded }
        // single() requires exactly one zip in the folder, and the zip must hold exactly one
        // entry, named as the database file.
        val zip = File(AppLogger.getDbZipFolderPath(main)).listFiles()!!.single()
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        assertEquals(listOf(File(MSDBManager.getInstance().getDbPath()).name), names)
    }
}

class BugReportTextTest : DrawerSteps() {
    @Test
    fun theBugReportTextHoldsTheTypedNameAndPhone() {
        val main = mainScreen()
        Settings.Secure.putString(main.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c") // as on a device
        drawer(main, R.id.navBugReport)
        val dialog = fragment<BugReportDialog>(main)
        dialog.requireView().findViewById<EditText>(R.id.edtBugReportDescription).setText("The board froze")
        dialog.requireView().findViewById<CCEditText>(R.id.ccEdtFullName).setText("Hoa Le")
        dialog.requireView().findViewById<CCEditText>(R.id.ccEdtPhone).setText("0912345678")
        click(dialog, R.id.btnAcceptReport)
        waitUntil(30000) { !dialog.isAdded }
        // BugReport.txt in the log folder is read only after the dialog has closed, so the report
        // has been written by then.
        val text = File(AppLogger.getLogFolderPath(main), "BugReport.txt").readText()
        assertTrue(text, text.contains("Hoa Le") && text.contains("0912345678"))
    }
}

/** Settings pages reached from the board's main screen, on the orders dated now (BoardSteps). */
abstract class BoardSettingSteps : BoardSteps() {
    /** Opens the settings from the drawer and picks the page titled [title]. */
    protected inline fun <reified T : Fragment> settingsPage(title: Int): T {
        // main is the board's screen from BoardSteps. The settings item is run as a drawer tap
        // would, and idling lets the start intent be recorded.
        val screen = main!!.get()
        screen.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.navSetting, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric only records the intent, so SettingsActivity is built from it here.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().visible().get()
        val list = settings.findViewById<RecyclerView>(R.id.rcvSettingMaster)
        val rows = ArrayList<View>()
        // findViewsWithText appends to rows on every poll, so rows.first() is the first match from
        // the poll that found one.
        waitUntil { list.findViewsWithText(rows, settings.getString(title), View.FIND_VIEWS_WITH_TEXT); rows.isNotEmpty() }
        var row: View = rows.first()
        // Climbs to the nearest clickable ancestor, as rowWithText does, because the title view
        // itself has no listener.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
        // The page counts once a fragment of type T is added and has its view.
        return waitFor { settings.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null } }
    }
}

class HidePaidOrdersTest : BoardSettingSteps() {
    @Test
    fun hidingPaidOrdersTakesThemOffTheBoard() {
        // The second order is paid at the till.
        dataFile.writeText(dataFile.readText().replace(Regex("(\"OrderNo\": \"ORD000002\",[^}]*\"OrderStatus\": )1"), "$14"))
        val board = openBoard()
        // All three orders show first, so the two-card list later shows that hiding took effect.
        waitUntil { cards(board).map { it.orderNo } == listOf("ORD000001", "ORD000002", "ORD000003") }
        val page = settingsPage<OrderDisplaySettingFragment>(R.string.label_display_order_setting)
        page.requireView().findViewById<SwitchCompat>(R.id.swHideOrderPaid).performClick()
        // The switch writes the setting at once; the board then drops the paid order without being
        // reopened.
        assertTrue(SettingManager.getInstance().isHideOrderPaid())
        waitUntil { cards(board).map { it.orderNo } == listOf("ORD000001", "ORD000003") }
    }
}

class ShowUnitNamesTest : BoardSettingSteps() {
    @Test
    fun showingUnitNamesPutsThemOnTheBoard() {
        val board = openBoard()
        // Waits for the first card, so the board has loaded before the settings open.
        card(board, "ORD000001")
        val page = settingsPage<DishDisplaySettingFragment>(R.string.label_display_dish_setting)
        page.requireView().findViewById<SwitchCompat>(R.id.swDisplayUnitName).performClick()
        waitUntil { SettingManager.getInstance().isDisplayUnitName() }
        // With unit names on, the unit appears in parentheses before the dish name.
        waitUntil { Launch.visibleTexts(board.requireView()).any { it.startsWith("(Portion) Beef noodle soup") } }
    }
}


class DrawerScreensTest : DrawerSteps() {
    @Test
    fun theTutorialAndTheRemainingDrawerItemsOpenTheirScreens() {
        val main = mainScreen()
        // First use: the tutorial shows; its start button closes it for good.
        val tutorial = fragment<TutorialDialog>(main)
        click(tutorial, R.id.btnStart)
        assertFalse(tutorial.isAdded)
        // Read with a default of true, so false shows that the start button wrote the flag.
        assertFalse(MISACache.getInstance().getBoolean("IS_SHOW_TUTORIAL", true))
        drawer(main, R.id.navInformation)
        val about = fragment<AboutDialog>(main)
        // The maker's name opens its website.
        click(about, R.id.tvMisa)
        // The maker's name starts a view intent; its data is the maker's website.
        assertEquals("https://www.vendor.example/", shadowOf(main).nextStartedActivity.data.toString())
        click(about, R.id.ivClose)
        assertFalse(about.isAdded)
        // Help pages, the store and sharing are outside apps: the app hands them its intent.
        main.findViewById<View>(R.id.ibbHelp).performClick()
        idle()
        // The help button's intent carries the default help URL from SystemUtils.
        assertEquals(SystemUtils.getDefaultHelpUrl(), shadowOf(main).nextStartedActivity.data.toString())
        drawer(main, R.id.navRate)
        // Rating opens the store's page for this package.
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.data.toString())
        drawer(main, R.id.navShare)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Sharing is a chooser that wraps a text intent; the text must name the package.
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains(main.packageName))
    }
}

class ChangeKitchenTest : BoardSettingSteps() {
    @Test
    fun choosingTheBarInGeneralSettingsShowsTheBarsOrders() {
        val board = openBoard()
        card(board, "ORD000001")
        val page = settingsPage<GeneralSettingFragment>(R.string.label_general_setting)
        page.requireView().findViewById<View>(R.id.lnChangeKitchen).performClick()
        // The kitchen dialog is a child of the settings page; waitFor returns its root view once
        // it exists.
        val dialog = waitFor { page.childFragmentManager.fragments.filterIsInstance<SelectKitchenDialog>().firstOrNull()?.view }
        val list = dialog.findViewById<RecyclerView>(R.id.rvKitchenList)
        waitFor { rowWithText(list, "Bar") }.performClick()
        dialog.findViewById<View>(R.id.btnAccept).performClick()
        // The cached kitchen selection must now hold the chosen kitchen's id from the data file.
        assertTrue(MISACache.getInstance().getString("Cache_Sync_Kitchen_Selected")!!.contains("4a3f0c11-7e2b-4d1c-9b6a-2c5e00000012"))
        waitUntil { Launch.visibleTexts(board.requireView()).contains("Iced coffee") }
        // The bar's drink shows and the soup is gone, so the board reloaded for the new kitchen
        // rather than adding to the old list.
        assertFalse(Launch.visibleTexts(board.requireView()).contains("Beef noodle soup"))
    }

    /**
     * The same lookup as DrawerSteps.rowWithText, repeated here because this class derives from
     * BoardSettingSteps.
     */
    private fun rowWithText(root: View, text: String): View? {
        val views = ArrayList<View>()
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var row: View = views.firstOrNull() ?: return null
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        return row
    }
}

// The login screen's extras need no login.
@RunWith(RobolectricTestRunner::class)
class LoginScreenExtrasTest {
    @Test
    fun fiveLogoTapsOpenTheBugReportAndTheInfoButtonTheProductInformation() {
        Launch.grantStartPermissions()
        val screen = Launch.fromSplash() as LoginActivity
        fun shown(): List<Fragment> = screen.supportFragmentManager.fragments
        // Four logo taps must not open the bug report; the fifth one does.
        repeat(4) { screen.findViewById<View>(R.id.ivLogo).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown().none { it is BugReportDialog })
        screen.findViewById<View>(R.id.ivLogo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown().any { it is BugReportDialog })
        screen.findViewById<View>(R.id.ivInfoKDS).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The info button opens AboutDialog2, which is checked once its view exists.
        assertTrue(shown().any { it is AboutDialog2 && it.view != null })
    }
}
