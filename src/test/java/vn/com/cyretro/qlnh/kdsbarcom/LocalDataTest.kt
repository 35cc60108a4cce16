/*
 * Exercises the app's local data layer end to end under Robolectric. Each test writes rows through
 * the generated DB classes or a DL save method, then reads them back through the queries the
 * board, the return screen and the sync handlers use. Before each test, start drops the static
 * singletons and runs the splash's copy and upgrade, so every test works on a fresh database.
 * Afterwards, done fails the test if the SQLite layer logged an error. This catches a query that
 * returns null or empty only because its SQL failed. Most tests share downloadOrder's kitchen,
 * item and order.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import app.api.EditMode
import app.api.NotificationType
import app.api.SendState
import app.kitchen.data.KitchenDataService
import app.kitchen.data.KitchenDateService
import app.kitchen.data.KitchenOrderDL
import app.kitchen.data.PrinterHubDL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.*
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.*
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.*
import vn.com.cyretro.qlnh.kdsbarcom.model.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Each family of the data layer: rows written through the app's own DAO or DL class and read back
 * through the procedures the app runs on them. Begins behind the splash's database steps.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDataTest {
    /**
     * Passed as the area-service argument of every query in this class that takes one.
     */
    private val zero = "00000000-0000-0000-0000-000000000000"
    /**
     * hourAgo is a Date for entity fields. dayAgo is formatted as text because the from-date
     * queries take a string. An hour-old order therefore falls inside every window that starts a
     * day back.
     */
    private val hourAgo = Date(System.currentTimeMillis() - 3600_000)
    private val dayAgo = text(Date(System.currentTimeMillis() - 86400_000))
    /**
     * Formats in the JVM's default time zone. The send-time assertions expect the queries to
     * return dates in this same pattern.
     */
    private fun text(d: Date) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)

    /**
     * Singletons are dropped before start, so the managers open the database in this test's files
     * dir rather than the previous test's.
     */
    @Before fun start() { LocalDb.forgetSingletons(); LocalDb.start() }
    /**
     * The log is checked while this test's instances still exist. Dropping them again keeps them
     * out of the next test.
     */
    @After fun done() { LocalDb.assertNoSqlErrors(); LocalDb.forgetSingletons() }

    /** A kitchen, an item made there and one order with one line sent to it, as the download writes them. */
    private fun downloadOrder() {
        // The item-for-kitchen row links i1 to k1, and the line's PrintKitchenBarID plus SENT
        // status put it on k1's board. Its quantity of 2.0 is what the totals test reads back.
        KitchenDB.getInstance().insertSync(listOf(KitchenBase().apply { KitchenID = "k1"; KitchenName = "Bếp"; PrintStampTime = 1 }))
        InventoryItemDB.getInstance().insertSync(listOf(InventoryItemBase().apply { InventoryItemID = "i1"; InventoryItemName = "Phở"; InventoryItemNameForKitchen = "Phở bò" }))
        InventoryItemForKitchenDB.getInstance().insertSync(listOf(InventoryItemForKitchenBase().apply { InventoryItemForKitchenID = "ik1"; InventoryItemID = "i1"; KitchenID = "k1" }))
        OrderDB.getInstance().insertSync(listOf(OrderBase().apply { OrderID = "o1"; OrderNo = "A1"; OrderDate = hourAgo; OrderStatus = 1 }))
        OrderDetailDB.getInstance().insertSync(listOf(OrderDetailBase().apply {
            OrderDetailID = "d1"; OrderID = "o1"; ItemID = "i1"; ItemName = "Phở"; Quantity = 2.0
            OrderDetailStatus = SendState.SENT.type; PrintKitchenBarID = "k1"; SendKitchenBarDate = hourAgo; CreatedDate = hourAgo
        }))
    }

    /**
     * Follows one order line across the board: it is listed, set to processing, marked served and
     * then hidden, after which k1's line query for o1 is empty.
     */
    @Test
    fun orderBoardShowsProcessesServesAndHidesOrderLines() {
        downloadOrder()
        val dl = KitchenOrderDL.getInstance()
        // With a start a day back, the hour-old order A1 is the only one listed for k1.
        assertEquals(listOf("A1"), dl.getOrdersFromDateByKitchenAndAreaService("k1", zero, dayAgo, false)!!.map { it.orderNo })
        val line = dl.getOrderDetailItemsByKitchen("k1", false, "o1")!!.single()
        assertEquals("Phở", line.itemName)
        assertTrue(dl.hasVisibleOrder("k1", null, "o1"))

        // EDIT makes saveOrderDetailItems update the existing row rather than add one. The new
        // status is then read back through DLOrderDetail to show it reached the table.
        line.orderDetailStatus = SendState.PROCESSING.type
        line.editMode = EditMode.EDIT.value
        assertTrue(dl.saveOrderDetailItems(listOf(line), false))
        assertEquals(SendState.PROCESSING.type, DLOrderDetail.getInstance().getOrderStatusOfOrderDetail("d1"))
        // The served mark is applied by order ID, so it covers every line of o1, here only d1.
        assertTrue(dl.markOrderDetailsServed("o1"))
        assertEquals(SendState.SERVED.type, DLOrderDetail.getInstance().getOrderDetailItemById("d1")!!.orderDetailStatus)
        assertTrue(DLOrderDetail.getInstance().hideOrderDetails(mutableListOf(line)))
        assertEquals(0, dl.getOrderDetailItemsByKitchen("k1", false, "o1")!!.size)

        // the other order reads of the board, the return screen and the sync handlers
        val od = DLOrderDetail.getInstance()
        // The line's kitchen comes from the item-for-kitchen link written by downloadOrder.
        assertEquals("k1", od.getKitchenListByOrderDetailId("d1")!!.single().kitchenID)
        assertEquals(1, dl.getKitchensByOrderId("o1")!!.size)
        assertEquals("A1", dl.getOrderById("o1")!!.OrderNo)
        assertEquals("A1", dl.getOrderItemById("o1")!!.orderNo)
        assertEquals(1, dl.getOrdersByIds("o1")!!.size)
        assertEquals(1, od.getOrderDetailsByOrderId("o1")!!.size)
        assertEquals(1, od.getOrderDetailItemsByOrderId("o1")!!.size)
        // Two reads of d1: DLOrderDetail returns the entity with field OrderDetailID, and
        // KitchenOrderDL returns the model with property orderDetailID.
        assertEquals("d1", od.getOrderDetailById("d1")!!.OrderDetailID)
        assertEquals("d1", dl.getOrderDetailById("d1")!!.orderDetailID)
        assertNotNull(od.getOrderDetailListByOrderId("o1"))
        assertNotNull(od.getKitchenListForReturnItem("d1"))
        assertNotNull(od.getSendKitchenForMoveItem("i1", zero))
        assertTrue(od.hasNoChildMaterialNotProcessed("d1", ""))
        assertTrue(od.hasNoChildMaterialNotServed("d1", "", "o1"))
        assertTrue(od.updateSendKitchenBarDate(text(Date()), "o1"))
        assertTrue(dl.updateOrderDetailStatus(SendState.SENT, "o1"))
        // These reads only need to return non-null; the teardown's log check is what proves their
        // SQL ran.
        for (list in listOf(dl.getOrdersByKitchen("k1"), dl.getOrdersByKitchenAndAreaService("k1", zero),
                dl.getOrdersFromDateByKitchen("k1", dayAgo), dl.getOrdersFromDateForKitchenManager(zero, false, dayAgo),
                dl.getReturnOrdersFromDate(dayAgo), dl.getOrderDetailItemsByKitchenAndAreaService("k1", false, zero, "o1"),
                dl.getOrderDetailItemsForKitchenManager(false, "o1"), dl.paidOrderNotUseInDtskb)) assertNotNull(list)
        // The last send time comes back as text, so it must match text(hourAgo) exactly, pattern
        // included.
        assertEquals(text(hourAgo), dl.getLastSendKitchenBarDate("k1", zero, "o1"))
        assertEquals(text(hourAgo), dl.getLastSendKitchenBarDateForKitchenManager("o1"))
    }

    /**
     * The same flow for bookings. A booking line sent to k1 is read through the booking DL classes
     * and through KitchenOrderDL, then hidden from k1's board.
     */
    @Test
    fun bookingLinesAreReadAndHidden() {
        KitchenDB.getInstance().insertSync(listOf(KitchenBase().apply { KitchenID = "k1"; KitchenName = "Bếp" }))
        BookingDB.getInstance().insertSync(listOf(BookingBase().apply { BookingID = "b1"; BookingNo = "B1"; BookingStatus = 1; FromTime = hourAgo }))
        BookingDetailDB.getInstance().insertSync(listOf(BookingDetailBase().apply {
            BookingDetailID = "bd1"; BookingID = "b1"; ItemID = "i1"; ItemName = "Lẩu"; Quantity = 1.0
            BookingDetailStatus = SendState.SENT.type; PrintKitchenBarID = "k1"; SendKitchenBarDate = hourAgo
        }))
        val dl = KitchenOrderDL.getInstance()
        val bd = DLBookingDetail.getInstance()
        assertEquals("B1", DLBooking.getInstance().getBookingById("b1")!!.bookingNo)
        assertEquals(1, DLBooking.getInstance().getBookingsByIdList("b1")!!.size)
        assertEquals("Lẩu", bd.getBookingDetailById("bd1")!!.ItemName)
        assertEquals(1, bd.getBookingDetailsByBookingId("b1")!!.size)
        // KitchenOrderDL returns the model (itemName), while DLBookingDetail above returns the
        // entity (ItemName).
        assertEquals("Lẩu", dl.getBookingDetailById("bd1")!!.itemName)
        // A booking line is no order line: the order lookup, tried first, finds nothing.
        assertNull(dl.getOrderDetailById("bd1"))
        // The booking status lookup sits on DLOrderDetail but reads bd1's status from the booking
        // line.
        assertEquals(SendState.SENT.type, DLOrderDetail.getInstance().getBookingStatusOfBookingDetail("bd1"))
        val line = dl.getBookingDetailsByKitchen("k1", false, "b1")!!.single()
        // The line passed in is the model read from the board, the same kind of object the order
        // test hides.
        assertTrue(bd.hideBookingDetails(listOf(line)))
        assertEquals(0, dl.getBookingDetailsByKitchen("k1", false, "b1")!!.size)

        assertEquals(1, bd.getKitchenListByBookingDetailId("bd1")!!.size)
        assertTrue(bd.hasNoUnprocessedChildMaterial("bd1", ""))
        assertTrue(bd.hasNoUnservedChildMaterial("bd1", ""))
        for (list in listOf(dl.getBookingsByKitchen("k1"), dl.getBookingsByKitchenAndAreaService("k1", zero),
                dl.getBookingsForKitchenManager(zero), dl.getBookingDetailsByKitchenAndAreaService("k1", false, zero, "b1"),
                dl.getBookingDetailsForKitchenManager(false, "b1"))) assertNotNull(list)
        // The booking's last send time is compared as text in the same pattern as the order's.
        assertEquals(text(hourAgo), DLBooking.getInstance().getLastSendKitchenBarDate("k1", zero, "b1"))
    }

    /**
     * Totals per kitchen: the single line of 2.0 gives one total of 2.0 for i1. A first-send
     * record for o1 at k1 is then saved and found again.
     */
    @Test
    fun kitchenTotalsAndSendTimesOfAnOrder() {
        downloadOrder()
        val dl = KitchenOrderDL.getInstance()
        val total = dl.getTotalInventory("k1", dayAgo, false)!!.single()
        assertEquals(2.0, total.quantity, 0.0)
        assertEquals(1, dl.getInventoryDetailsFromDate("i1", "k1", dayAgo, false)!!.size)
        for (list in listOf(dl.getTotalInventoryByAreaService("k1", dayAgo, zero, false), dl.getTotalInventoryForKitchenManager(dayAgo, false),
                dl.getChildInventoryMaterialDetails("d1", "k1"), dl.getChildInventoryMaterialDetailsWithAreaService("d1", "k1", zero),
                dl.getInventoryMaterialDetailsFromDate("i1", dayAgo), dl.getInventoryDetailsWithAreaServiceFromDate("i1", "k1", zero, dayAgo, false),
                dl.getInventoryDetailsForKitchenManagerFromDate("i1", dayAgo, false))) assertNotNull(list)

        val sent = DateTimeSendKitchenBarReference().apply {
            dateTimeSendKitchenBarRefID = "t1"; refID = "o1"; kitchenID = "k1"; areaServiceID = zero
            // ADD makes saveAll insert this record as a new row.
            firstSendDateTime = hourAgo; editMode = EditMode.ADD.value
        }
        assertTrue(DLDateTimeSendKitchenBarReference.getInstance().saveAll(mutableListOf(sent)))
        assertEquals("t1", DLDateTimeSendKitchenBarReference.getInstance().loadByOrderID("o1", "k1", zero)!!.dateTimeSendKitchenBarRefID)
    }

    /**
     * A cancel-item notification is saved, then listed, counted and found per kitchen and area
     * service, and finally removed.
     */
    @Test
    fun notificationsAreSavedCountedAndDeleted() {
        val dl = DLNotification.getInstance()
        val n = Notification().apply {
            notificationID = "n1"; objectID = "o1"; kitchenID = "k1"; areaServiceID = zero; title = "Hủy món"
            notificationType = NotificationType.CANCEL_ITEM.value; createdDate = Date(); editMode = EditMode.ADD.value
        }
        assertTrue(dl.saveNotifications(mutableListOf(n)))
        assertEquals(listOf("Hủy món"), dl.getAllNotificationsByKitchenId("k1", zero)!!.map { it.title })
        assertEquals(1, dl.getNotificationCount("k1", zero))
        assertEquals("o1", dl.getNotificationById("n1")!!.objectID)
        assertTrue(dl.hasCancelItemNotification("o1", "k1", zero))
        // Both deletes keyed on RETURN_ITEM only have to succeed. The count is checked after the
        // delete by object, kitchen and area service.
        assertTrue(dl.deleteNotificationWithoutType("o1", NotificationType.RETURN_ITEM.value))
        assertTrue(dl.deleteNotificationByTypeAndStartTime(NotificationType.RETURN_ITEM.value.toString(), dayAgo)!!)
        assertTrue(dl.deleteNotificationByObjectIdAndKitchenId("o1", "k1", zero))
        assertEquals(0, dl.getNotificationCount("k1", zero))
        // Deleting by object ID still returns true when no row is left to remove.
        assertTrue(dl.deleteNotification("o1"))
    }

    @Test
    fun outOfStockItemsAndMaterialsAreMarkedAndCleared() {
        InventoryItemDB.getInstance().insertSync(listOf(
            InventoryItemBase().apply { InventoryItemID = "i1"; InventoryItemName = "Phở" },
            InventoryItemBase().apply { InventoryItemID = "m1"; InventoryItemName = "Bánh phở"; InventoryItemType = 8 }))
        val dl = DLOutOfStock.getInstance()
        assertFalse(dl.isOutOfStock("i1"))
        assertTrue(dl.saveInventoryItemOutOfStock(InventoryItemOutOfStock().apply {
            inventoryItemOutOfStockID = "s1"; inventoryItemID = "i1"; kitchenID = "k1"; branchID = "br"; createdDate = Date(); editMode = EditMode.ADD.value
        }))
        assertTrue(dl.isOutOfStock("i1"))
        assertEquals(listOf("Phở"), dl.getAllOutOfStockInventoryItems()!!.map { it.inventoryItemName })
        // While marked, i1 is left out of the in-stock list.
        assertFalse(dl.getInStockInventoryItems()!!.any { it.inventoryItemID == "i1" })
        assertTrue(dl.deleteByInventoryItemID("i1"))
        assertFalse(dl.isOutOfStock("i1"))

        assertTrue(dl.saveMaterialOutOfStock(InventoryItemMaterialOutOfStock().apply {
            inventoryItemMaterialOutOfStockID = "ms1"; materialID = "m1"; kitchenID = "k1"; branchID = "br"; createdDate = Date(); editMode = EditMode.ADD.value
        }))
        assertTrue(dl.saveMaterialReference(InventoryItemMaterialOutOfStockReference().apply {
            inventoryItemMaterialOutOfStockReferenceID = "r1"; materialID = "m1"; inventoryItemID = "i1"; branchID = "br"; createdDate = hourAgo; editMode = EditMode.ADD.value
        }))
        // With i1's own mark already deleted, this list holds only the material's name.
        assertEquals(listOf("Bánh phở"), dl.getOutOfStockInventoryItems()!!.map { it.inventoryItemName })
        assertEquals(1, dl.getOutOfStockMaterialReferences("i1").size)
        assertEquals(1, dl.getOutOfStockMaterialReferencesByMaterial("m1").size)
        // Given branch br and the current time, the reset query returns the reference created an
        // hour earlier.
        assertEquals(1, dl.getOutOfStockMaterialReferencesForReset("br", text(Date())).size)
        assertNotNull(dl.getOutOfStockMaterials("m1"))
        assertNotNull(dl.getAvailableInventoryItems())
    }

    @Test
    fun actionHistoryIsListedFromADateAndPruned() {
        val dl = DLActionHistory.getInstance()
        assertTrue(dl.insertHistories(listOf(ActionHistory().apply {
            actionHistoryID = "h1"; kitchenID = "k1"; areaServiceID = zero; createdDate = hourAgo; senderName = "An"; actionType = 1
        })))
        assertEquals(listOf("An"), dl.getActionHistoryFromDate("k1", zero, dayAgo)!!.map { it.senderName })
        // A cut-off of now removes the hour-old entry, as the next read shows.
        assertTrue(dl.deleteByStartTime(text(Date()))!!)
        assertEquals(0, dl.getActionHistoryFromDate("k1", zero, dayAgo)!!.size)
    }

    @Test
    fun kitchenWritesQueueSyncRowsUntilTheTablesAreCleared() {
        downloadOrder()
        val sync = DLSynchronizeData.getInstance()
        // downloadOrder wrote through insertSync, and the queue is still empty.
        assertEquals(0, sync.getSyncDataCount())
        val line = DLOrderDetail.getInstance().getOrderDetailItemById("d1")!!.apply {
            orderDetailStatus = SendState.PROCESSING.type; editMode = EditMode.EDIT.value
        }
        assertTrue(KitchenOrderDL.getInstance().saveOrderDetailItems(listOf(line)))
        val queued = sync.getSynchronizeDataList()!!
        // The queued row names its table and object ID, so the sync knows which row changed.
        assertTrue(queued.any { it.tableName == "OrderDetail" && it.objectID == "d1" })
        assertEquals(queued.size, sync.getSyncDataCount())
        // Both count methods agree with the length of the queued list.
        assertEquals(queued.size, sync.getSynchronizeDataCount())

        ForceSynchronizeTableDB.getInstance().insertSync(listOf(ForceSynchronizeTable().apply { ForceSynchronizeTableID = "f1"; TableName = "Kitchen" }))
        // The names come back as one string; with a single row it is just "Kitchen".
        assertEquals("Kitchen", sync.getForceSynchronizeTableNames())
        assertEquals(1, sync.getForceSynchronizeTables()!!.size)
        // The group ID is saved as text and read back by loadSyncGroups as an Int.
        DLLastSyncTime.getInstance().saveLastSyncTime("1", "2024-01-05 08:30:00")
        val group = DLLastSyncTime.getInstance().loadSyncGroups()!!.single()
        assertEquals(1 to "2024-01-05 08:30:00", group.groupID to group.lastSyncTime)

        // Clearing empties the sync queue. The sync group row stays, but its time is set back to
        // null.
        assertTrue(MSDBManager.getInstance().clearAllTables())
        assertEquals(0, sync.getSyncDataCount())
        assertNull(DLLastSyncTime.getInstance().loadSyncGroups()!!.single().lastSyncTime)
    }

    @Test
    fun optionsRolesLanguagesAndKitchenDataOfTheBranch() {
        DBOptionDB.getInstance().insertSync(listOf(
            DBOptionBase().apply { DBOptionID = "op1"; OptionID = "StartTimeAsInt"; OptionValue = "0"; BranchID = "br" },
            DBOptionBase().apply { DBOptionID = "op2"; OptionID = "ResetVersion"; OptionValue = "3"; BranchID = "br" }))
        val options = DLDBOption.getInstance()
        assertEquals(setOf("StartTimeAsInt", "ResetVersion"), options.loadAllDBOptions("br")!!.map { it.optionID }.toSet())
        // The stored text "3" is read back as the Int 3.
        assertEquals(3, options.getResetVersion())
        assertEquals("0", options.getStartTimeAsInt("br"))
        // With StartTimeAsInt at "0", the working day starts at today's midnight in the default
        // time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()) + " 00:00:00", options.getDateTimeStart("br"))

        MSC_UserJoinRoleDB.getInstance().insertSync(listOf(
            MSC_UserJoinRoleBase().apply { UserJoinRoleID = "u1"; UserID = "e1"; RoleID = 2 },
            MSC_UserJoinRoleBase().apply { UserJoinRoleID = "u2"; UserID = "e1"; RoleID = 5 }))
        // Both roles of e1 come back in one string, comma and space separated, here with 5 before
        // 2.
        assertEquals("5, 2", DLUserRole.getInstance().joinRoleIds("e1"))
        NationalLanguageDB.getInstance().insertSync(listOf(NationalLanguageBase().apply { NationalLanguageID = "l1"; LanguageID = "vi-VN" }))
        assertEquals(1, DLNationalLanguage.getInstance().loadLanguages()!!.size)
        // No National row was written, so loadNational gives null.
        assertNull(DLNational.getInstance().loadNational())

        assertTrue(DLAutoID.getInstance().insertAutoId(AutoIDBase().apply { AutoID = "a1"; BranchID = "br"; LastDeviceID = "dev"; RefType = 550; Value = 7.0 }))
        // The stored Value is compared exactly, with a delta of zero.
        assertEquals(7.0, DLAutoID.getInstance().getAutoIdByBranchAndDevice("br", "dev")!!.Value, 0.0)
        assertTrue(KitchenDateService.getInstance().saveKitchenDate(listOf(KitchenDate().apply {
            kitchenDateID = "kd1"; inventoryItemID = "i1"; kitchenID = "k1"; sendKitchenQuantity = 2.0; editMode = EditMode.ADD.value
        })))
        // This test writes no inventory items and no printer hubs, so both lists are empty.
        assertEquals(0, KitchenDataService().getInventoryItemByType().size)
        assertEquals(0, PrinterHubDL.getInstance().getPrinterHubs().size)
    }
}
