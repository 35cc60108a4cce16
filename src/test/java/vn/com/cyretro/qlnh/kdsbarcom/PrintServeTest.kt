/*
 * Two board jobs check what serving an order sends out. One points the saved ticket printer at a
 * local PrinterStub socket and checks the bytes that arrive. The other points the label printer at
 * the server's own port and reads back the print job the server recorded. Both save their printer
 * settings through PrinterManager before the serve tap, so the settings are already cached when
 * the tap prints.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import printerstub.PrinterStub
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager

/**
 * Serving on the order board prints: the serve ticket on the Wi-Fi printer (stubs/server/printerstub) and the
 * dish labels on the label print hub of the server stand-in (stubs/server). Behind the licence check.
 */
class PrintServeTicketTest : BoardSteps() {
    /**
     * Port 0 lets the system pick a free port, which is read back through port() when the settings
     * are saved.
     */
    private val printer = PrinterStub.start(0)

    @After
    fun stopPrinter() = printer.close()

    @Test
    fun servingAnOrderPrintsItsTicket() {
        val board = openBoard()
        PrinterManager.savePrintInfoToCache(PrinterManager.createDefaultPrintInfo()
            .apply { isOn = true; ipMac = "127.0.0.1"; port = printer.port() })
        card(board, "ORD000001").first.itemView.findViewById<View>(R.id.tvServeAll).performClick()
        // The size check only shows that printing has got under way; the bytes are read once more
        // through awaitBytes before the head and tail are compared, since the cut comes at the
        // very end.
        waitUntil(30000) { printer.bytes().size > 1000 }
        val bytes = printer.awaitBytes(1000, 5000)
        // centred ESC/POS raster image (ESC a 1, GS v 0), ending with a cut (ESC i)
        assertEquals(listOf<Byte>(27, 97, 1, 0x1D, 0x76, 0x30), bytes.take(6))
        assertEquals(listOf<Byte>(27, 105), bytes.takeLast(2))
    }
}

class PrintServeLabelTest : BoardSteps() {
    @Test
    fun servingAnOrderSendsItsDishLabelsToThePrintHub() {
        // The kitchens print their dish labels once a dish is served.
        restartServer { it.replace("\"PrintStampTime\": 0", "\"PrintStampTime\": 1") }
        val board = openBoard()
        // The label printer is set to the server's own port, so the label job lands on the server
        // and is read back through printJobs() below.
        PrinterManager.saveLabelPrintInfoToCache(PrinterManager.createDefaultPrintInfo()
            .apply { isOn = true; ipMac = "127.0.0.1"; port = server.port() })
        card(board, "ORD000001").first.itemView.findViewById<View>(R.id.tvServeAll).performClick()
        val job = waitFor { server.printJobs().firstOrNull() }.getAsJsonObject("PrintData")
        // The job carries the order's RefNo under OrderMaster and one entry per dish under
        // ListOrderDetail.
        assertEquals("ORD000001", job.getAsJsonObject("OrderMaster").get("RefNo").asString)
        val dishes = job.getAsJsonArray("ListOrderDetail").map { it.asJsonObject.get("ItemName").asString }
        // The dish list is the assertion message, so a failure shows the names that were actually
        // sent.
        assertTrue(dishes.toString(), "Beef noodle soup" in dishes)
    }
}
