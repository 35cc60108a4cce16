package vn.com.cyretro.qlnh.kdsbarcom

import aboutdialog.LogoutDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.api.LoginType
import app.api.SendState
import app.config.ListChangeDetector
import app.kitchen.data.KitchenOrderDL
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kdsserver.KdsServer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Proxy
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListFragment
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BaseOrderItemViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

/**
 * The kitchen's order board (main screen) on the orders the restaurant server stand-in (stubs/server)
 * sends at the first sync. Each test logs in as the cook behind the licence check and picks the kitchen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
abstract class BoardSteps {
    protected lateinit var dataFile: File
    protected lateinit var server: KdsServer.Handle
    protected var main: ActivityController<MainActivity>? = null

    @Before
    fun startServer() {
        // The sample orders are dated 2025; the board lists recent orders, so they are dated now.
        val now = OffsetDateTime.now().minusMinutes(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx"))
        dataFile = File.createTempFile("kds-board", ".json")
        dataFile.writeText(File("stubs/server/data.json").readText()
            .replace(Regex("2025-01-06T[0-9:.]+\\+07:00"), now)
            // The third order's spring rolls were cancelled at the till.
            .replace(Regex("(\"OrderDetailID\": \"$ROLLS_3\",[^}]*\"OrderDetailStatus\": )2"), "$16"))
        server = KdsServer.start(0, dataFile.toPath())
        // A late write of the previous test's login must not make this start look logged in.
        MISACache.getInstance().putBoolean("Cache_Sync_Is_Login", false)
        MISACache.getInstance().putString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", "127.0.0.1:${server.port()}")
    }

    @After
    fun stopServer() {
        main?.pause()?.stop()?.destroy()
        SynchronizeController.getInstanceOrNull()?.resetSynchronizeController()
        server.stop()
        dataFile.delete()
        LocalDb.forgetSingletons()
    }






    // ---------------------------------------------------------------- steps

    /** Logs in as the cook behind the licence check, picks the kitchen and opens the main screen's board. */
    protected fun openBoard(): OrderListFragment {
        val screen = loginPastLicenceCheck()
        waitUntil { screen.findViewById<TextView>(R.id.tvLoginTitle).text.toString() == screen.getString(R.string.common_label_chose_kitchen_or_bar) }
        screen.findViewById<View>(R.id.llSelectBranchKitchen).performClick()
        val popup = waitFor { popupShown()?.contentView }
        val rows = ArrayList<View>()
        waitUntil {
            popup.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
            popup.layout(0, 0, 600, popup.measuredHeight)
            popup.findViewsWithText(rows, "Kitchen", View.FIND_VIEWS_WITH_TEXT)
            rows.isNotEmpty()
        }
        var row: View = rows.first()
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
        screen.findViewById<View>(R.id.btnAccept).performClick()
        openMain(screen)
        return waitFor { fragments(main!!.get().supportFragmentManager).filterIsInstance<OrderListFragment>().firstOrNull { it.view != null } }
    }

    /** Logs the cook in offline and continues as the app does once the licence check passes. */
    protected fun loginPastLicenceCheck(): LoginActivity {
        Launch.grantStartPermissions()
        val screen = Launch.fromSplash() as LoginActivity
        screen.findViewById<ViewGroup>(R.id.mstbLoginMode).getChildAt(1).performClick()
        // Where the app goes once the licence check passes: the presenter's continue-with-branch step.
        val presenter = screen.presenter as LoginPresenter
        val real = presenter.view!!
        var branchStep: Array<Any?>? = null
        presenter.view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoginContract.IView::class.java)) { _, m, args ->
            if (m.name == "onNextSelectBranch") branchStep = args
            m.invoke(real, *(args ?: emptyArray()))
        } as LoginContract.IView
        screen.findViewById<CCEditText>(R.id.edCompanyCode).setText("127.0.0.1:${server.port()}")
        screen.findViewById<CCEditText>(R.id.edUserName).setText("cook")
        screen.findViewById<CCEditText>(R.id.edPassword).setText("cook123")
        screen.findViewById<View>(R.id.btnLogin).performClick()
        val step = waitFor { branchStep }
        val data = step[0] as CommonInfoMobileManagerData
        presenter.onContinueLoginWithBranch(data.listBranch!![0], data, step[1] as LoginFormData,
            step[2] as UserLoginInfo, step[3] as LoginResponse, LoginType.OFFLINE)
        return screen
    }

    /** Starts the main screen that the login screen opens. */
    protected fun openMain(screen: LoginActivity) {
        val next = waitFor(60000) { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible()
    }

    /** Restarts the server stand-in on its data file as [edit] rewrites it, and points the app at it. */
    protected fun restartServer(edit: (String) -> String) {
        server.stop()
        dataFile.writeText(edit(dataFile.readText()))
        server = KdsServer.start(0, dataFile.toPath())
        MISACache.getInstance().putString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", "127.0.0.1:${server.port()}")
    }

    protected fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The orders the board shows as cards, once it has loaded some. */
    protected fun cards(board: OrderListFragment): List<OrderItem> =
        waitFor { board.adapter?.getItems()?.filterIsInstance<OrderItem>()?.ifEmpty { null } }

    /** An order's card on screen and the order it shows. */
    protected fun card(board: OrderListFragment, orderNo: String): Pair<BaseOrderItemViewHolder<*>, OrderItem> = waitFor {
        val list = board.requireView().findViewById<RecyclerView>(R.id.rvOrderList)
        val position = cards(board).indexOfFirst { it.orderNo == orderNo }
        val holder = list.findViewHolderForAdapterPosition(position) as? BaseOrderItemViewHolder<*>
        if (position < 0 || holder == null) null else holder to cards(board)[position]
    }

    /** The order's header at the top of a full-size card. */
    protected fun header(holder: RecyclerView.ViewHolder): View = waitFor { holder.itemView.findViewById<RecyclerView>(R.id.rvOrderInfo).getChildAt(0) }

    protected fun dish(order: OrderItem, detailId: String) = order.mappingViewItemDetailList!!
        .filterIsInstance<OrderDetailItemWrapper>().first { it.orderDetail.orderDetailID == detailId }

    protected fun serverDetail(detailId: String): JsonObject =
        JsonParser().parse(dataFile.readText().substringAfter('\n')).asJsonObject.getAsJsonObject("Tables")
            .getAsJsonArray("OrderDetail").map { it.asJsonObject }.first { it.get("OrderDetailID").asString == detailId }

    /** Runs the main looper, with short sleeps for the io threads, until [probe] gives a value. */
    protected fun <T> waitFor(timeoutMs: Long = 20000, probe: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    protected fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        waitFor(timeoutMs) { if (condition()) true else null }
    }

    protected fun popupShown() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Whether a pop-up is on show with a text holding [text]. */
    protected fun popupShows(text: String): Boolean =
        popupShown()?.takeIf { it.isShowing }?.contentView?.let { content -> Launch.visibleTexts(content).any { text in it } } == true

    companion object {
        const val SOUP_1 = "d1e2f3a4-b5c6-4d7e-8f90-000000000001"
        const val ROLLS_2 = "d1e2f3a4-b5c6-4d7e-8f90-000000000003"
        const val ROLLS_3 = "d1e2f3a4-b5c6-4d7e-8f90-000000000006"
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardJobsTest : BoardSteps() {
    @Test
    fun boardShowsTheKitchensOrders() {
        val board = openBoard()
        assertEquals(listOf("ORD000001", "ORD000002", "ORD000003"), cards(board).map { it.orderNo })
        val texts = Launch.visibleTexts(board.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Beef noodle soup", "Spring rolls")))
        assertTrue(texts.toString(), "Iced coffee" !in texts)
        // The loading placeholder is gone once the orders show.
        assertEquals(View.GONE, board.requireView().findViewById<View>(R.id.ccShimmerLoading).visibility)
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardRecreateTest : BoardSteps() {
    @Test
    fun aDialogOnShowClosesWhenTheScreenIsRecreated() {
        openBoard()
        main!!.get().findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.navLogout, 0)
        waitFor { main!!.get().supportFragmentManager.fragments.filterIsInstance<LogoutDialog>().firstOrNull()?.view }
        // As on a rotation: the screen saves its state and is built anew from it.
        main!!.recreate()
        waitUntil { main!!.get().supportFragmentManager.fragments.none { it is LogoutDialog } }
        waitFor { fragments(main!!.get().supportFragmentManager).filterIsInstance<OrderListFragment>().firstOrNull { it.view != null } }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardServeDishTest : BoardSteps() {
    @Test
    fun servingADishMarksItReturnedHereAndOnTheServer() {
        val board = openBoard()
        val (holder, order) = card(board, "ORD000002")
        holder.actionHandler!!.serveItem(dish(order, ROLLS_2), order)
        // The kitchen "returns" a dish to the floor: RETURNED is the status the serve buttons write.
        waitUntil { KitchenOrderDL.getInstance().getOrderDetailById(ROLLS_2)?.orderDetailStatus == SendState.RETURNED.type }
        waitUntil { serverDetail(ROLLS_2).get("OrderDetailStatus").asInt == SendState.RETURNED.type }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardServeOrderTest : BoardSteps() {
    @Test
    fun servingAWholeOrderRemovesItsCard() {
        val board = openBoard()
        // Without processing-time tracking the header offers serve all, not process all.
        assertEquals(View.GONE, header(card(board, "ORD000001").first).findViewById<View>(R.id.tvProcessAll).visibility)
        header(card(board, "ORD000001").first).findViewById<View>(R.id.tvServeAll).performClick()
        waitUntil { cards(board).none { it.orderNo == "ORD000001" } }
        assertEquals(SendState.RETURNED.type, KitchenOrderDL.getInstance().getOrderDetailById(SOUP_1)!!.orderDetailStatus)
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardTakeAwayPreviewTest : BoardSteps() {
    @Test
    fun theStripShowsATakeAwayOrderAndTheOnesAfterIt() {
        // The second order is taken away.
        restartServer { it.replace(Regex("(\"ORD000002\",[^}]*\"OrderType\": )1"), "$12") }
        val strip = openBoard().requireView().findViewById<RecyclerView>(R.id.rvMiniOrder)
        // A take-away preview shows the order number, a dine-in one its table; the last one is bound too.
        waitUntil { Launch.visibleTexts(strip).joinToString().let { "ORD000002" in it && "T7" in it } }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardProcessDishTest : BoardSteps() {
    @Test
    fun processingADishMarksIt() {
        val board = openBoard()
        val (holder, order) = card(board, "ORD000001")
        holder.actionHandler!!.processItem(dish(order, SOUP_1), order)
        waitUntil { KitchenOrderDL.getInstance().getOrderDetailById(SOUP_1)?.orderDetailStatus == SendState.PROCESSING.type }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardHideDishTest : BoardSteps() {
    @Test
    fun hidingACancelledDishRemovesIt() {
        val board = openBoard()
        val (holder, order) = card(board, "ORD000003")
        holder.actionHandler!!.hideItem(dish(order, ROLLS_3), order)
        val gone = { card(board, "ORD000003").second.mappingViewItemDetailList.orEmpty()
            .none { it is OrderDetailItemWrapper && it.orderDetail.orderDetailID == ROLLS_3 } }
        waitUntil(condition = gone)
        // The board's own reload reads the order back from the local database without the dish.
        board.loadOrderData(false, true, false)
        waitUntil(condition = gone)
    }
}

/** The check the board runs on each reload to decide whether its cards must be rebound. */
class BoardChangeCheckTest {
    @Test
    fun eachOrderAndDishIsComparedWithItsOwnCounterpart() {
        fun order(id: String) = OrderItem().apply { orderID = id }
        fun dish(id: String) = OrderDetailItem().apply { orderDetailID = id; quantity = 1.0 }
        val check = ListChangeDetector()
        assertFalse(check.isChanged(listOf(order("A"), order("B")), listOf(order("A"), order("B"))))
        assertFalse(check.isChanged(listOf(dish("1"), dish("2")), listOf(dish("1"), dish("2"))))
        // One dish taken off and another put on keeps the count but is a change.
        assertTrue(check.isChanged(listOf(dish("1"), dish("2")), listOf(dish("1"), dish("3"))))
    }
}
