package vn.com.cyretro.qlnh.kdsbarcom

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.api.SendState
import app.kitchen.data.KitchenOrderDL
import app.orderstate.ReturnOrderFragment
import bradedor.TotalInventoryItemDetailFragment
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import inventoryitemlist.InventoryItemListFragment
import lantaria.TotalInventoryItemMasterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import outofstock.dish.ui.OutOfStockDishFragment
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOutOfStock
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import ui.numpad.ServeItemDialog
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchenDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BaseOrderItemViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.QuantityProcessReturnActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.QuantityProcessReturnDetailActivity

/**
 * The main screen's other tabs and the drawer's screens, on the server replacement's data, each
 * reached from the board as the app reaches it (pager tab or drawer item) behind the licence check.
 */
abstract class TabsSteps : BoardSteps() {
    protected fun mainActivity(): MainActivity = main!!.get()

    /** Shows the pager page that holds a fragment of type [T] and returns the fragment once it has a view. */
    protected inline fun <reified T : androidx.fragment.app.Fragment> openTab(): T {
        val pager = mainActivity().findViewById<ViewPager>(R.id.pagerMainContent)
        val page = waitFor { fragments(mainActivity().supportFragmentManager).filter { it.parentFragment == null && it.view != null }
            .indexOfFirst { it is T || fragments(it.childFragmentManager).any { c -> c is T } }.takeIf { it >= 0 } }
        pager.currentItem = page
        return waitFor { fragments(mainActivity().supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null } }
    }

    /** Opens a drawer item as a tap on it does; returns the screen it starts. */
    protected fun <A : Activity> openFromDrawer(itemId: Int, type: Class<A>): A {
        val menu = mainActivity().findViewById<NavigationView>(R.id.navView).menu
        mainActivity().onNavigationItemSelected(menu.findItem(itemId))
        val intent = shadowOf(mainActivity()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }

    /** Waits, letting the app's sync timer run (its 30 s delay passes at once), until [condition] holds. */
    protected fun syncUntil(condition: () -> Boolean) = waitUntil(60000) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        condition()
    }

    protected fun holderAt(list: RecyclerView, position: Int): RecyclerView.ViewHolder = waitFor {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 700)
        list.findViewHolderForAdapterPosition(position)
    }

    /** Rewrites the replacement's data file (its comment line kept) and restarts it on that data. */
    protected fun editServerData(edit: (JsonObject) -> Unit) = restartServer { text ->
        val root = JsonParser().parse(text.substringAfter('\n')).asJsonObject
        edit(root)
        text.substringBefore('\n') + "\n" + root.toString()
    }

    /** Opens the quantity report from the drawer, the orders placed at noon, inside today's working day (from 06:00). */
    protected fun openQuantityReport(): QuantityProcessReturnActivity {
        editServerData { root ->
            val noon = java.time.LocalDate.now().atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toOffsetDateTime().toString()
            root.getAsJsonObject("Tables").getAsJsonArray("Order").forEach { it.asJsonObject.addProperty("OrderDate", noon) }
        }
        openBoard()
        return openFromDrawer(R.id.navQuantityProcessedReturned, QuantityProcessReturnActivity::class.java)
    }

    protected fun serverTable(name: String): List<JsonObject> =
        JsonParser().parse(dataFile.readText().substringAfter('\n')).asJsonObject.getAsJsonObject("Tables")
            .getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    companion object {
        const val SOUP = "3e9f1a20-4b5c-4d6e-8f70-000000000001"
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class TotalDishesTabTest : TabsSteps() {
    @Test
    fun totalDishesSumsOpenOrdersAndServesThem() {
        openBoard()
        val tab = openTab<TotalInventoryItemMasterFragment>()
        val rows = waitFor { tab.adapter?.getItems()?.filterIsInstance<TotalInventoryItem>()?.filter { it.detailGroupByKitchen == null }?.ifEmpty { null } }
        // Soup: 2 + 1 portions; rolls: 2 (the third order's portion was cancelled).
        assertEquals(mapOf("Beef noodle soup" to 3.0, "Spring rolls" to 2.0), rows.associate { it.itemName to it.total })
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rvInventoryItemMaster)
        val soup = tab.adapter!!.getItems().indexOfFirst { it is TotalInventoryItem && it.itemID == SOUP && it.detailGroupByKitchen == null }
        holderAt(list, soup).itemView.findViewById<View>(R.id.lnServe).performClick()
        waitUntil { listOf(SOUP_1, "d1e2f3a4-b5c6-4d7e-8f90-000000000005").all { KitchenOrderDL.getInstance().getOrderDetailById(it)?.orderDetailStatus == SendState.RETURNED.type } }
        waitUntil { serverDetail(SOUP_1).get("OrderDetailStatus").asInt == SendState.RETURNED.type }
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class OutOfStockScreenTest : TabsSteps() {
    @Test
    fun dishMarkedOutOfStockIsStoredUploadedAndComesBack() {
        openBoard()
        val screen = openFromDrawer(R.id.navOutOfStock, vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.OutOfStockActivity::class.java)
        val tab = waitFor { fragments(screen.supportFragmentManager).filterIsInstance<OutOfStockDishFragment>().firstOrNull { it.view != null } }
        val available = tab.requireView().findViewById<RecyclerView>(R.id.rcvItemAvailable)
        val runOut = tab.requireView().findViewById<RecyclerView>(R.id.rcvItemRunOut)
        waitUntil { (available.adapter?.itemCount ?: 0) > 0 }
        val soup = waitFor { holderAt(available, 0).itemView.findViewById<View>(R.id.btnReport).takeIf { it.tag is InventoryItem } }
        val dish = soup.tag as InventoryItem
        soup.findViewById<View>(R.id.root).performClick() // the icon button's tap area
        waitUntil { (runOut.adapter?.itemCount ?: 0) == 1 }
        // Stored as an out-of-stock mark and sent up by the app's sync.
        syncUntil { DLSynchronizeData.getInstance().getSynchronizeDataCount() == 0 &&
            serverTable("InventoryItemOutOfStock").any { it.get("InventoryItemID")?.asString.equals(dish.inventoryItemID, true) } }
        holderAt(runOut, 0).itemView.findViewById<View>(R.id.btnReport).findViewById<View>(R.id.root).performClick()
        waitUntil { (runOut.adapter?.itemCount ?: 0) == 0 }
        syncUntil { serverTable("InventoryItemOutOfStock").none { it.get("InventoryItemID")?.asString.equals(dish.inventoryItemID, true) } }
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class PurchaseRequestTest : TabsSteps() {
    @Test
    fun purchaseRequestReachesTheServerWithItemsAndQuantities() {
        editServerData { root -> // an ingredient the kitchen may ask to buy
            val items = root.getAsJsonObject("Tables").getAsJsonArray("InventoryItem")
            val flour = items[0].asJsonObject.deepCopy()
            flour.addProperty("InventoryItemID", FLOUR)
            flour.addProperty("InventoryItemCode", "FLOUR")
            listOf("InventoryItemName", "InventoryItemNameForKitchen", "InventoryItemNameNonUnicode").forEach { flour.addProperty(it, "Rice flour") }
            flour.addProperty("InventoryItemType", 8)
            items.add(flour)
        }
        openBoard()
        val screen = openFromDrawer(R.id.navInventoryItemNotify, vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.InventoryItemNotifyActivity::class.java)
        val items = waitFor { fragments(screen.supportFragmentManager).filterIsInstance<InventoryItemListFragment>().firstOrNull { it.view != null } }
        val list = items.requireView().findViewById<RecyclerView>(items.getRecyclerViewId())
        val position = waitFor { items.adapter?.getItems()?.indexOfFirst { it is InventoryItem && it.inventoryItemID == FLOUR }?.takeIf { it >= 0 } }
        holderAt(list, position).itemView.performClick()
        waitUntil { screen.mInventoryItemSelectedListFragment.presenterSelected().size == 1 }
        screen.mInventoryItemSelectedListFragment.presenterSelected()[0].quantity = 4.0
        screen.mInventoryItemSelectedListFragment.requireView().findViewById<Button>(R.id.btnAccept).performClick()
        val request = waitFor { JsonParser().parse(dataFile.readText().substringAfter('\n')).asJsonObject.getAsJsonArray("PURequests").firstOrNull()?.asJsonObject }
        val detail = JsonParser().parse(request.get("Detail").asString).asJsonArray as JsonArray
        assertEquals(1, detail.size())
        assertEquals(FLOUR, detail[0].asJsonObject.get("InventoryItemID").asString)
        assertEquals(4.0, detail[0].asJsonObject.get("Quantity").asDouble, 0.0)
    }

    private fun melbeno.InventoryItemSelectedListFragment.presenterSelected() = (presenter as app.quamenix.InventoryItemSelectedListPresenter).selectedItems

    companion object {
        const val FLOUR = "3e9f1a20-4b5c-4d6e-8f70-000000000008"
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class ServeHistoryTest : TabsSteps() {
    @Test
    fun historyListsADishServedOnTheBoard() {
        val board = openBoard()
        val (holder, order) = card(board, "ORD000002")
        holder.actionHandler!!.serveItem(dish(order, ROLLS_2), order)
        waitUntil { KitchenOrderDL.getInstance().getOrderDetailById(ROLLS_2)?.orderDetailStatus == SendState.RETURNED.type }
        // The board writes the serve history after the dish's status.
        waitUntil { MSDBManager.getInstance().database.rawQuery("SELECT COUNT(*) FROM ActionHistory", null).use { it.moveToFirst(); it.getInt(0) } > 0 }
        val screen = openFromDrawer(R.id.navReturnItemHistory, vn.com.cyretro.qlnh.kdsbarcom.ui.sylalin.SylaLinActivity::class.java)
        waitUntil { Launch.visibleTexts(screen.window.decorView).any { it.contains("Spring rolls") && it.contains("2 Portion") } }
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class QuantityReportTest : TabsSteps() {
    @Test
    fun reportShowsTheServersQuantitiesForTheDay() {
        val screen = openQuantityReport()
        val rows = waitFor { screen.adapter?.getItems()?.filterIsInstance<QuantityInventoryItemFromKitchen>()?.ifEmpty { null } }
        val byName = rows.associateBy { it.inventoryItemName }
        assertEquals(3.0, byName["Beef noodle soup"]!!.quantity, 0.0)
        assertEquals(2.0, byName["Spring rolls"]!!.quantity, 0.0)
        assertEquals(1.0, byName["Spring rolls"]!!.quantityCancel, 0.0)
        // Yesterday's range holds none of today's orders.
        screen.presenter!!.loadData(app.api.DayPeriod.Yesterday, true)
        waitUntil { screen.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE }
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class ReturnOrderTabTest : TabsSteps() {
    @Test
    fun returnOrderTabReturnsAReadyOrder() {
        editServerData { root -> // the cook also takes ready orders to the tables
            val roles = root.getAsJsonObject("Tables").getAsJsonArray("MSC_UserJoinRole")
            val role = roles[3].asJsonObject.deepCopy()
            role.addProperty("UserJoinRoleID", "ab000000-0000-4000-8000-000000000005")
            role.addProperty("RoleID", 6)
            roles.add(role)
            // The kitchen has made every dish of the first order: it is ready to take to table T1.
            root.getAsJsonObject("Tables").getAsJsonArray("OrderDetail").map { it.asJsonObject }
                .filter { it.get("OrderID").asString.endsWith("000000000001") }.forEach { it.addProperty("OrderDetailStatus", SendState.RETURNED.type) }
        }
        // A user who also returns orders skips the kitchen choice.
        openMain(loginPastLicenceCheck())
        val tab = openTab<ReturnOrderFragment>()
        tab.loadOrderData(false, false)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rvReturnOrderList)
        waitUntil { tab.adapter?.getItems()?.any { it is vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem && it.orderNo == "ORD000001" } == true }
        // The loading placeholder is gone once the orders show.
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.ccShimmerLoading).visibility)
        val position = tab.adapter!!.getItems().indexOfFirst { it is vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem && it.orderNo == "ORD000001" }
        val holder = holderAt(list, position) as BaseOrderItemViewHolder<*>
        holder.actionHandler!!.returnOrder(tab.adapter!!.getItems()[position] as vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem)
        waitUntil { serverDetail(SOUP_1).get("OrderDetailStatus").asInt == SendState.SERVED.type }
        waitUntil { tab.adapter!!.getItems().none { it is vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem && it.orderNo == "ORD000001" } }
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class QuantityDetailTest : TabsSteps() {
    @Test
    fun tappingAReportRowShowsTheDishPerOrder() {
        val screen = openQuantityReport()
        val position = waitFor { screen.adapter?.getItems()?.indexOfFirst { it is QuantityInventoryItemFromKitchen && it.inventoryItemName == "Beef noodle soup" }?.takeIf { it >= 0 } }
        holderAt(screen.findViewById(R.id.rcvData), position).itemView.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        val detail = Robolectric.buildActivity(QuantityProcessReturnDetailActivity::class.java, intent).setup().visible().get()
        val rows = waitFor { detail.adapter?.getItems()?.filterIsInstance<QuantityInventoryItemFromKitchenDetail>()?.ifEmpty { null } }
        assertEquals(mapOf("ORD000001" to 2.0, "ORD000003" to 1.0), rows.associate { it.orderNo to it.quantity })
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class ReportFromTotalDishesTest : TabsSteps() {
    @Test
    fun dishReportedFromTheDetailPaneIsStoredOutOfStockAndBack() {
        openBoard()
        val tab = openTab<TotalInventoryItemMasterFragment>()
        val soup = waitFor { tab.adapter?.getItems()?.indexOfFirst { it is TotalInventoryItem && it.itemID == SOUP && it.detailGroupByKitchen == null }?.takeIf { it >= 0 } }
        holderAt(tab.requireView().findViewById(R.id.rvInventoryItemMaster), soup).itemView.performClick()
        val pane = waitFor { fragments(mainActivity().supportFragmentManager).filterIsInstance<TotalInventoryItemDetailFragment>().firstOrNull { (it.adapter?.itemCount ?: 0) > 0 } }
        val report = pane.requireView().findViewById<View>(R.id.btnReport).findViewById<View>(R.id.root)
        report.performClick()
        waitUntil { pane.isOutOfStock() && DLOutOfStock.getInstance().isOutOfStock(SOUP) }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the button's one-second lock
        report.performClick()
        waitUntil { !pane.isOutOfStock() && !DLOutOfStock.getInstance().isOutOfStock(SOUP) }
    }
}

// One job a class: the app's singletons outlive a test, so each job starts in its own JVM.
class ServeChosenQuantityTest : TabsSteps() {
    @Test
    fun quantityEnteredInTheDetailPaneServesThatDish() {
        openBoard()
        val tab = openTab<TotalInventoryItemMasterFragment>()
        val soup = waitFor { tab.adapter?.getItems()?.indexOfFirst { it is TotalInventoryItem && it.itemID == SOUP && it.detailGroupByKitchen == null }?.takeIf { it >= 0 } }
        holderAt(tab.requireView().findViewById(R.id.rvInventoryItemMaster), soup).itemView.performClick()
        val pane = waitFor { fragments(mainActivity().supportFragmentManager).filterIsInstance<TotalInventoryItemDetailFragment>().firstOrNull { (it.adapter?.itemCount ?: 0) > 0 } }
        val row = waitFor { pane.adapter!!.getItems().indexOfFirst { it is TotalInventoryItemDetail && it.detailID == SOUP_3 }.takeIf { it >= 0 } }
        holderAt(pane.recyclerView!!, row).itemView.findViewById<View>(R.id.tvQuantity).performClick()
        val dialog = waitFor { pane.childFragmentManager.fragments.filterIsInstance<ServeItemDialog>().firstOrNull { it.view != null } }
        dialog.requireView().findViewById<android.widget.EditText>(R.id.edCookedQuantity).setText("1")
        dialog.requireView().findViewById<View>(R.id.btnServe).performClick()
        waitUntil { KitchenOrderDL.getInstance().getOrderDetailById(SOUP_3)?.orderDetailStatus == SendState.RETURNED.type }
        waitUntil { serverDetail(SOUP_3).get("OrderDetailStatus").asInt == SendState.RETURNED.type }
        // The other soup of the same dish stays to be served.
        assertTrue(KitchenOrderDL.getInstance().getOrderDetailById(SOUP_1)?.orderDetailStatus != SendState.RETURNED.type)
    }

    private companion object { const val SOUP_3 = "d1e2f3a4-b5c6-4d7e-8f90-000000000005" }
}
