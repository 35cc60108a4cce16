/*
 * Board tests drive the main screen that BoardSteps builds, against a local server whose JSON data
 * file they rewrite in place. Each test opens the board and waits for its cards, then either edits
 * a record's status, ModifiedDate or quantity in dataFile or calls the server directly. It then
 * polls with waitFor or waitUntil until the screen, the app's database or the server's data shows
 * the result. cancelRolls2 is shared by the badge and cancelled-dish tests, and ORDER_1 and
 * ORDER_2 are the ids those regexes anchor on.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.view.View
import app.api.SendState
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.orderstate.ReturnOrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCIconButtonBadges
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BaseOrderItemViewHolder
import java.io.File
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardReturnOrderTest : BoardSteps() {
    @Test
    fun returningAFinishedOrderRemovesItsCard() {
        // The cook also hands orders over (role 6, the return-order page); the kitchen has finished the first order's soup.
        restartServer { it.replaceFirst("\"MSC_UserJoinRole\": [", "\"MSC_UserJoinRole\": [{\"UserJoinRoleID\":" +
            " \"ab000000-0000-4000-8000-0000000000ff\", \"UserID\": \"9d2e7b40-1c3a-4f5e-8a9b-0c1d00000003\", \"RoleID\": 6," +
            " \"ModifiedDate\": \"2025-01-06T09:00:00.000+07:00\"},")
            .replace(Regex("(\"OrderDetailID\": \"$SOUP_1\",[^}]*\"OrderDetailStatus\": )2"), "$14") }
        // A return-order user goes from the branch straight to the main screen, with all kitchens.
        openMain(loginPastLicenceCheck())
        val screen = main!!.get()
        // The return-order fragment is found among the activity's fragments; the pager is then
        // moved to its second page so that list is on screen and lays out its rows.
        val page = waitFor { fragments(screen.supportFragmentManager).filterIsInstance<ReturnOrderFragment>().firstOrNull() }
        screen.findViewById<ViewPager>(R.id.pagerMainContent).currentItem = 1
        // A lambda rather than a value, so each call reads the adapter's current items; rows that
        // are not orders are dropped, and a missing adapter gives an empty list.
        val orders = { page.adapter?.getItems()?.filterIsInstance<OrderItem>().orEmpty() }
        // Polls until ORD000001 has a bound BaseOrderItemViewHolder; while the order is absent or
        // not laid out, the lookup or the as? cast yields null and waitFor tries again.
        val holder = waitFor {
            val position = orders().indexOfFirst { it.orderNo == "ORD000001" }
            page.view?.findViewById<RecyclerView>(R.id.rvReturnOrderList)?.findViewHolderForAdapterPosition(position) as? BaseOrderItemViewHolder<*>
        }
        // The header's button for an order the customer picks up returns it.
        header(holder).findViewById<View>(R.id.tvPickByCustomer).performClick()
        // Checked on both sides: the card leaves the list, and the server's row for the soup now
        // holds the served status, so the return reached the server and not only the screen.
        waitUntil { orders().none { it.orderNo == "ORD000001" } }
        assertEquals(SendState.SERVED.type, serverDetail(SOUP_1).get("OrderDetailStatus").asInt)
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardNotificationBadgeTest : BoardSteps() {
    @Test
    fun theBadgeCountsANewNotification() {
        val board = openBoard()
        cards(board)
        val badge = main!!.get().findViewById<CCIconButtonBadges>(R.id.ibbNotification)
        // Read after the cards have loaded, so notices already counted do not matter; the cancel
        // must raise the badge by exactly one within 60 s.
        val before = badge.numberBadges
        cancelRolls2(dataFile)
        waitUntil(60000) { badge.numberBadges == before + 1 }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardCancelledDishPopupTest : BoardSteps() {
    @Test
    fun theCancelledDishPopupNamesItsOrder() {
        cards(openBoard())
        cancelRolls2(dataFile)
        // The popup for the cancelled dish must name the second order; 60 s leaves time for the
        // push and the sync.
        waitUntil(60000) { popupShows("ORD000002") }
    }
}

/** The till cancels the second order's spring rolls: the order and the dish change together,
 * the server pushes the change and the app syncs it. */
private fun cancelRolls2(dataFile: File) {
    // The pattern gives milliseconds and an offset written with a colon (xxx), the same shape as
    // the ModifiedDate values already in the file.
    val now = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx"))
    // Both edits set ModifiedDate to now. In "$16$2$now" the engine takes group 1, the literal 6,
    // then group 2, and Kotlin fills in $now, so the rolls' status 2 becomes 6. [^}]* keeps each
    // match inside one JSON object.
    dataFile.writeText(dataFile.readText()
        .replace(Regex("(\"OrderID\": \"$ORDER_2\",[^}]*\"ModifiedDate\": \")[^\"]+"), "$1$now")
        .replace(Regex("(\"OrderDetailID\": \"${BoardSteps.ROLLS_2}\",[^}]*\"OrderDetailStatus\": )2([^}]*\"ModifiedDate\": \")[^\"]+"), "$16$2$now"))
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardRemindKitchenTest : BoardSteps() {
    @Test
    fun aReminderFromTheServerOpensItsPopup() {
        val board = openBoard()
        cards(board)
        // The reminder is pushed over the app's hub connection, so the test waits for one first;
        // asserting remindKitchen's result makes a failed send fail here rather than as a popup
        // timeout.
        waitUntil { server.hubConnections() > 0 }
        assertTrue(server.remindKitchen(ORDER_1))
        waitUntil { popupShows("ORD000001") }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardReturnedItemTest : BoardSteps() {
    @Test
    fun aReturnQuantitySyncedFromTheServerOpensTheReturnedItemPopup() {
        val board = openBoard()
        cards(board)
        waitUntil { server.hubConnections() > 0 }
        // The till takes one soup of the first order back; the server pushes the change and the app syncs it.
        val now = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx"))
        // The pattern also eats the closing quote of ModifiedDate, and the replacement writes it
        // back before appending a ReturnQuantity of 1, so the soup's object stays well formed
        // JSON.
        dataFile.writeText(dataFile.readText()
            .replace(Regex("(\"OrderDetailID\": \"$SOUP_1\",[^}]*\"ModifiedDate\": \")[^\"]+\""), "$1$now\", \"ReturnQuantity\": 1"))
        // Passes once the latest popup is showing and has a tvTitle view; the title's text itself
        // is not checked.
        waitUntil(60000) { popupShown()?.takeIf { it.isShowing }?.contentView?.findViewById<android.widget.TextView>(R.id.tvTitle) != null }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class BoardServeHistoryTest : BoardSteps() {
    @Test
    fun servingADishWritesAHistoryRow() {
        val board = openBoard()
        val (holder, order) = card(board, "ORD000002")
        // The holder's action handler is called directly with ORD000002's rolls rather than
        // through a click on the card.
        holder.actionHandler!!.serveItem(dish(order, ROLLS_2), order)
        // Polls the app's own database until ActionHistory has a row. use closes the cursor on
        // every poll, and moveToFirst returns false on an empty result.
        waitUntil {
            App.getInstance().getMainDal()!!.currentDatabase.rawQuery("SELECT COUNT(*) FROM ActionHistory", null)
                .use { it.moveToFirst() && it.getInt(0) > 0 }
        }
    }
}

/**
 * Ids of the first and second orders in the server's data file; the regexes above anchor on them.
 */
private const val ORDER_1 = "c5d6e7f8-0a1b-4c2d-9e3f-000000000001"
private const val ORDER_2 = "c5d6e7f8-0a1b-4c2d-9e3f-000000000002"
