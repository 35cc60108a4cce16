/*
 * Synchronisation between the app and a KdsServer that each test starts on its own copy of the
 * data file. SyncSteps logs in offline through LoginModel and hands the result to LoginActivity's
 * kitchen step. That step runs the first sync and starts MainActivity. Tests then change the
 * server's data file, advance the looper clock or push an error, and poll the app's database and
 * cache with waitFor.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.app.Activity
import android.content.Intent
import app.api.LoginType
import app.api.ReportScope
import app.core.AppController
import app.kitchen.data.KitchenOrderDL
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kdsserver.KdsServer
import login.LoginModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.ConcurrencyDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IParsingLoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.impl.OutOfStockDishModelImpl
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import welrozo.presenter.OutOfStockDishPresenter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Synchronisation against the restaurant server replacement. Each test begins behind the licence
 * check (which the replacement always refuses): from the step the app reaches once it passes, the
 * kitchen chosen on the login screen (LoginActivity.continueLoginWithSyncDataByBranchAndKitchen).
 * The app's singletons outlive a test, so each job is its own class (one JVM each, see pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
abstract class SyncSteps {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The test's own copy of the server data, so edits never touch the file under stubs.
     */
    protected lateinit var dataFile: Path
    protected lateinit var server: KdsServer.Handle

    @Before
    fun startServer() {
        // The copy lives in the rule's temporary folder, which JUnit deletes after the test.
        dataFile = tmp.root.toPath().resolve("data.json")
        Files.copy(Paths.get("stubs/server/data.json"), dataFile, StandardCopyOption.REPLACE_EXISTING)
        // Port 0 lets the server take any free port, and port() gives that port back for the login
        // host.
        server = KdsServer.start(0, dataFile)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    // ---------------------------------------------------------------- steps

    /**
     * Logs in as the login screen does (offline: http + the typed host), then continues with the
     * branch's first kitchen as the app does once the licence check passes; returns the intent the
     * login screen starts when the first sync has succeeded.
     */
    protected fun loginBehindLicenceCheck(): Intent {
        Launch.grantStartPermissions()
        val login = Launch.fromSplash() as LoginActivity
        val host = "127.0.0.1:" + server.port()
        var response: LoginResponse? = null
        // The login runs asynchronously, and onSuccess only stores the response that the loop
        // below waits for. A failed login throws from inside the callback.
        LoginModel().login(LoginType.OFFLINE.value, "http://$host", host, "chef", "chef123", object : IParsingLoginResponse {
            override fun onSuccess(state: LoginResponse) {
                response = state
            }

            override fun onError(responseType: Int, responseCode: Int, message: String?) {
                throw AssertionError("login failed: $responseCode $message")
            }
        })
        waitFor("the login") { response != null }
        // The login data arrives as JSON in data; it is parsed and set on dataSerialized before
        // the kitchen step is handed the response.
        val data = GsonHelper.getInstance().fromJson(response!!.data, CommonInfoMobileManagerData::class.java)
        response!!.dataSerialized = data
        val branch = data.listBranch!![0]
        // The first active kitchen of the first branch; first() throws if that branch has none.
        val kitchen = data.listKitchen!!.first { it.branchID == branch.branchID && !it.inactive }

        login.continueLoginWithSyncDataByBranchAndKitchen(
            LoginFormData(LoginType.OFFLINE, host, "http://", "", host),
            UserLoginInfo(host, "chef", "chef123"), response!!, branch, kitchen
        )

        var next: Intent? = null
        waitFor("the main screen") {
            // Robolectric hands out started intents one at a time, so intents for other screens
            // are passed over until MainActivity's appears.
            next = shadowOf(login).nextStartedActivity
            next?.component?.className == MainActivity::class.java.name
        }
        return next!!
    }

    /** Opens the main screen and waits until its push connection to the server is up. */
    protected fun openMainScreen(intent: Intent): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the push connection") { server.hubConnections() > 0 }
        Thread.sleep(500) // the client subscribes right after the connection starts
        return main
    }

    /** Adds an order for the first branch to the server's data file, as someone editing it would. */
    protected fun addOrderOnServer(): String {
        val id = UUID.randomUUID().toString()
        editServerData {
            val orders = it.getAsJsonObject("Tables").getAsJsonArray("Order")
            val order = orders[0].asJsonObject.deepCopy()
            // The dates are set to now, with milliseconds and offset, so the server counts the
            // order as changed since the client's last sync.
            val now = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"))
            order.addProperty("OrderID", id)
            order.addProperty("OrderNo", "ORD-PUSH")
            listOf("OrderDate", "CreatedDate", "ModifiedDate").forEach { f -> order.addProperty(f, now) }
            orders.add(order)
        }
        return id
    }

    /** Rewrites the data file and gives the server time to load it. */
    protected fun editServerData(edit: (JsonObject) -> Unit) {
        val root = JsonParser().parse(Files.readString(dataFile)).asJsonObject
        edit(root)
        Files.writeString(dataFile, GsonBuilder().setPrettyPrinting().create().toJson(root))
        Thread.sleep(1000)
    }

    /**
     * The argument is pasted after FROM, so it may carry a WHERE clause; count("Kitchen") runs
     * SELECT COUNT(*) FROM Kitchen.
     */
    protected fun count(tableAndFilter: String): Int =
        MSDBManager.getInstance().database.rawQuery("SELECT COUNT(*) FROM $tableAndFilter", null).use {
            it.moveToFirst()
            it.getInt(0)
        }

    /**
     * Each round idles the main looper, so UI callbacks posted by background work get to run.
     * After timeoutMs, check throws IllegalStateException naming what was awaited. A condition
     * that already holds returns without idling.
     */
    protected fun waitFor(what: String, timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }
}

class SyncFirstTest : SyncSteps() {
    @Test
    fun firstSyncPullsKitchensItemsAndOrders() {
        val next = loginBehindLicenceCheck()

        // The intent checked is the one the login screen started once the first sync succeeded.
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(count("Kitchen") > 0)
        assertTrue(count("InventoryItem") > 0)
        // This order id is in the server's data file, so finding it locally shows that orders were
        // pulled.
        assertNotNull(KitchenOrderDL.getInstance().getOrderById("c5d6e7f8-0a1b-4c2d-9e3f-000000000001"))
        assertFalse(MISACache.getCache().getString("Cache_Sync_Token").isNullOrEmpty())
        // Exactly one SyncGroup row for group 75 must carry a non-empty LastSyncTime after the
        // first sync.
        assertEquals(1, count("SyncGroup WHERE GroupID = 75 AND LastSyncTime <> ''"))
    }
}

class SyncUploadTest : SyncSteps() {
    @Test
    fun localEditIsUploadedAndLeavesTheQueue() {
        loginBehindLicenceCheck()
        // The out-of-stock screen's model and presenter mark a dish as run out.
        val model = OutOfStockDishModelImpl(AppController.getInstance().dataStore)
        val dish = model.loadInventoryItemAvailableList().blockingFirst().first()
        val mark = OutOfStockDishPresenter(model).createOutOfStockRecord(dish)
        assertTrue(model.saveInventoryItemOutOfStock(mark).blockingFirst())
        // Saving the mark queues exactly one row, so the later empty queue can only come from this
        // upload.
        assertEquals(1, DLSynchronizeData.getInstance().getSynchronizeDataCount())

        // Starts a sync of every scope straight away rather than waiting for the timer.
        SynchronizeController.getInstance().synchronize(ReportScope.ALL.value)

        waitFor("the queue to empty") { DLSynchronizeData.getInstance().getSynchronizeDataCount() == 0 }
        // The mark's id showing up in the server's data file shows that the upload arrived and was
        // stored.
        assertTrue(Files.readString(dataFile).contains(mark.inventoryItemOutOfStockID!!))
    }
}

class SyncTimerTest : SyncSteps() {
    @Test
    fun orderAddedOnServerArrivesOnNextTimerRun() {
        loginBehindLicenceCheck()
        val orderId = addOrderOnServer()
        // The order is absent right after the edit, so its later arrival comes from the run that
        // the clock jump below triggers.
        assertNull(KitchenOrderDL.getInstance().getOrderById(orderId))

        // Moves the looper clock 61 seconds ahead, so delayed work due within that span, the sync
        // timer's next run among it, executes without real waiting.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)

        waitFor("the new order") { KitchenOrderDL.getInstance().getOrderById(orderId) != null }
    }
}

class SyncPushTest : SyncSteps() {
    @Test
    fun orderAddedOnServerArrivesThroughSignalRPush() {
        openMainScreen(loginBehindLicenceCheck())

        val orderId = addOrderOnServer()

        // No clock is advanced here, so the order can only arrive through the push connection that
        // openMainScreen waited for.
        waitFor("the new order") { KitchenOrderDL.getInstance().getOrderById(orderId) != null }
    }
}

class SyncPushedErrorTest : SyncSteps() {
    @Test
    fun pushedErrorEndsInForcedLogoutDialog() {
        openMainScreen(loginBehindLicenceCheck())

        server.pushError(6) // branch inactive

        waitFor("the logout dialog") { (ShadowDialog.getLatestDialog() as? ConcurrencyDialog)?.isShowing == true }
        // The forced logout also clears the cached login flag.
        assertFalse(MISACache.getCache().getBoolean("Cache_Sync_Is_Login"))
    }
}

class SyncSessionCheckTest : SyncSteps() {
    @Test
    fun failedSessionCheckEndsInForcedLogoutDialog() {
        val next = loginBehindLicenceCheck()
        editServerData { root -> // the server's data version is reset
            root.getAsJsonObject("Tables").getAsJsonArray("DBOption").map { it.asJsonObject }
                .first { it.get("OptionID").asString == "ResetVersion" }.addProperty("OptionValue", "1")
        }

        Robolectric.buildActivity(MainActivity::class.java, next).setup() // resuming checks the session

        waitFor("the logout dialog") { (ShadowDialog.getLatestDialog() as? ConcurrencyDialog)?.isShowing == true }
        assertFalse(MISACache.getCache().getBoolean("Cache_Sync_Is_Login"))
    }
}
