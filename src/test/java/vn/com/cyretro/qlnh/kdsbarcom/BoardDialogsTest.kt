/*
 * Board tests, one job per class, each driving the order board through BoardSteps. They open a
 * card's detail, serve one of two soups through the number pad, undo a serve inside the roll-back
 * window, switch the card size, and reorder cards through the preview strip. BoardRowSteps adds
 * rowView so tests can click a dish row's controls. Assertions read the local data layer through
 * KitchenOrderDL and, where the sync matters, the server's data file through serverDetail.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.SendState
import app.kitchen.data.KitchenOrderDL
import app.setting.SettingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ui.numpad.ServeItemDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListFragment
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.detailorder.DetailOrderDialog

/** The order board's steps, with a dish's row on an order's card. */
abstract class BoardRowSteps : BoardSteps() {
    /** The view with [id] on the row of [dishName] on the card of [orderNo]. */
    protected fun rowView(board: OrderListFragment, orderNo: String, dishName: String, id: Int): View = waitFor {
        // Finds any view on the card whose text holds dishName, then finds the row holder of
        // rvOrderDetail that contains it. A null at any step makes waitFor try again, so rows that
        // bind late are still found.
        val card = card(board, orderNo).first.itemView
        val found = ArrayList<View>()
        card.findViewsWithText(found, dishName, View.FIND_VIEWS_WITH_TEXT)
        found.firstOrNull()?.let { card.findViewById<RecyclerView>(R.id.rvOrderDetail).findContainingViewHolder(it) }?.itemView?.findViewById<View>(id)
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardDetailDialogTest : BoardSteps() {
    @Test
    fun tappingACardOpensItsDetailWithTheOrdersDishes() {
        val board = openBoard()
        card(board, "ORD000002").first.itemView.findViewById<View>(R.id.lnRootView).performClick()
        // The dialog counts as open only once it is among the board's child fragments and has a
        // view.
        val dialog = waitFor { board.childFragmentManager.fragments.filterIsInstance<DetailOrderDialog>().firstOrNull()?.takeIf { it.view != null } }
        // The soup belongs to the first order, so it must not appear in the second order's detail.
        waitUntil {
            val texts = Launch.visibleTexts(dialog.requireView())
            "Spring rolls" in texts && "Beef noodle soup" !in texts
        }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardServeQuantityTest : BoardRowSteps() {
    @Test
    fun servingOneOfTwoSoupsLeavesOneToServe() {
        val board = openBoard()
        rowView(board, "ORD000001", "Beef noodle soup", R.id.tvQuantity).performClick()
        val dialog = waitFor { board.childFragmentManager.fragments.filterIsInstance<ServeItemDialog>().firstOrNull()?.takeIf { it.view != null } }
        val pad = dialog.requireView()
        val keys = ArrayList<View>()
        // findViewsWithText matches any text that contains "1", ignoring case, so the list is
        // rebuilt on each try until one TextView reads exactly "1".
        waitUntil { keys.clear(); pad.findViewsWithText(keys, "1", View.FIND_VIEWS_WITH_TEXT); keys.any { (it as? TextView)?.text == "1" } }
        var key = keys.first { (it as TextView).text == "1" }
        // Climbs to the nearest ancestor with a click listener, since the label may sit inside a
        // clickable cell.
        while (!key.hasOnClickListeners() && key.parent is View) key = key.parent as View
        key.performClick()
        pad.findViewById<View>(R.id.btnServe).performClick()
        // One soup is handed out; the other is still on its way.
        waitUntil { KitchenOrderDL.getInstance().getOrderDetailById(SOUP_1)?.cookedQuantity == 1.0 }
        assertEquals(SendState.PROCESSING.type, KitchenOrderDL.getInstance().getOrderDetailById(SOUP_1)!!.orderDetailStatus)
        // The data file changes only after the sync reaches the server, hence the longer 40-second
        // wait.
        waitUntil(40000) { serverDetail(SOUP_1).get("CookedQuantity")?.asDouble == 1.0 }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardUndoServeTest : BoardRowSteps() {
    @Test
    fun undoingAServeInItsWindowKeepsTheDish() {
        val board = openBoard()
        // The cook has a two-second window to take a serve back.
        SettingManager.getInstance().setTimeAllowRollBack(2)
        val serve = rowView(board, "ORD000002", "Spring rolls", R.id.ivServeItem)
        serve.performClick()
        // The second click within the window takes the serve back.
        serve.performClick()
        // idleFor moves the main looper's clock five seconds, past the two-second window. The real
        // sleep lets io-thread work finish, and the last idle runs what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        // Because the serve was undone, the dish is still SENT.
        assertEquals(SendState.SENT.type, KitchenOrderDL.getInstance().getOrderDetailById(ROLLS_2)!!.orderDetailStatus)
        // Without the undo the serve goes through once the window has passed.
        serve.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // With no second click, the dish becomes RETURNED once the window lapses.
        waitUntil { KitchenOrderDL.getInstance().getOrderDetailById(ROLLS_2)?.orderDetailStatus == SendState.RETURNED.type }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardCardSizeTest : BoardSteps() {
    @Test
    fun theSizeButtonSwitchesTheBoardBetweenOneAndTwoRows() {
        val board = openBoard()
        cards(board)
        val list = board.requireView().findViewById<RecyclerView>(R.id.rvOrderList)
        // The size button is on the main activity, not on the board fragment.
        val button = main!!.get().findViewById<View>(R.id.ibbChangeOrderView)
        button.performClick()
        // Each click toggles the grid: two spans, then back to something other than two.
        waitUntil { (list.layoutManager as? GridLayoutManager)?.spanCount == 2 }
        assertTrue(card(board, "ORD000001").first.itemView.isShown)
        button.performClick()
        waitUntil { (list.layoutManager as? GridLayoutManager)?.spanCount != 2 }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardReorderTest : BoardSteps() {
    @Test
    fun draggingAPreviewMovesItsCard() {
        val board = openBoard()
        cards(board)
        // The strip's long-press drag (touch.OrderPreviewTouchCallback): the first preview dropped on the second.
        board.mOrderPreviewHorizontalAdapter.onItemMove(0, 1)
        // The calls follow a drag's own order: the move, then its finish.
        board.mOrderPreviewHorizontalAdapter.onMoveFinish()
        assertEquals(listOf("ORD000002", "ORD000001", "ORD000003"), cards(board).map { it.orderNo })
        // The board's reload after the drag keeps the cook's order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ORD000002", "ORD000001", "ORD000003"), cards(board).map { it.orderNo })
    }
}
