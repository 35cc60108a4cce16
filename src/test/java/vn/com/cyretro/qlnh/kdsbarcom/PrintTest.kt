/*
 * Drives the print settings screen, reached from SettingsActivity, against a PrinterStub listening
 * on a local port. Each test first saves printer settings through PrinterManager and opens the
 * screen through the settings list. It then polls the main looper with pump while the app works on
 * other threads. One test connects, prints a test page and checks the ESC/POS framing of the bytes
 * received. The other saves a port where nothing listens and expects the disconnected icon once
 * the screen opens.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import printerstub.PrinterStub
import printsetting.PrintSettingFragment
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.customview.MISAAutoCompleteTextView
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.SettingsActivity
import java.net.ServerSocket

/** Printing to a Wi-Fi printer (the stand-in in stubs/server/printerstub), behind login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class PrintTest {
    private val printer = PrinterStub.start(0)

    @After
    fun stop() = printer.close()

    /** Runs the main looper until [done] holds or the time is up. */
    private fun pump(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** The saved printer settings the print settings screen opens with. */
    private fun savePrinter(port: Int, ip: String?) = PrinterManager.savePrintInfoToCache(
        PrinterManager.createDefaultPrintInfo().apply { isOn = true; this.port = port; ipMac = ip })

    /** Settings -> the print row: the print settings screen. */
    private fun openPrintSettings(): FragmentActivity {
        Launch.grantStartPermissions()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().visible().get()
        val rows = settings.findViewById<RecyclerView>(R.id.rcvSettingMaster)
        // The settings list fills asynchronously, so the row's holder is awaited before the click;
        // the !! fails at once if the holder never appeared.
        pump { rows.findViewHolderForAdapterPosition(3) != null }
        rows.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The print screen is a fragment added under the tag PrintSettingFragment, and it is taken
        // as ready once it has a view.
        pump { settings.supportFragmentManager.findFragmentByTag("PrintSettingFragment")?.view != null }
        return settings
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the status icon was last given;
     * the result is null if the drawable was not built from a resource.
     */
    private fun FragmentActivity.statusIcon(): Int? =
        shadowOf(findViewById<ImageView>(R.id.ivConnectStatus).drawable).createdFromResId

    @Test
    fun testPrintFromSettingsReachesThePrinter() {
        // The address is saved as null, so it is typed in and the connection is started through
        // the Connect button.
        savePrinter(printer.port(), null)
        val screen = openPrintSettings()
        screen.findViewById<MISAAutoCompleteTextView>(R.id.edtIP).setText("127.0.0.1")
        screen.findViewById<View>(R.id.btnConnect).performClick()
        assertTrue(pump { screen.statusIcon() == R.drawable.ic_tick_connect })
        screen.findViewById<View>(R.id.btnPrintTest).performClick()
        // Printing counts as finished once enough bytes have arrived and the PrintDialog child
        // fragment has left the print screen.
        pump { printer.bytes().size > 1000 && screen.supportFragmentManager.findFragmentByTag("PrintSettingFragment")
            ?.childFragmentManager?.findFragmentByTag("PrintDialog") == null }
        val bytes = printer.awaitBytes(1000, 5000)
        // centred ESC/POS raster image (ESC a 1, GS v 0), ending with a cut (ESC i)
        assertEquals(listOf<Byte>(27, 97, 1, 0x1D, 0x76, 0x30), bytes.take(6))
        assertEquals(listOf<Byte>(27, 105), bytes.takeLast(2))
    }

    @Test
    fun connectingWhereNothingListensShowsDisconnected() {
        // Binding port 0 and closing the socket at once gives a port that was free a moment ago
        // and now has no listener.
        val deadPort = ServerSocket(0).use { it.localPort }
        savePrinter(deadPort, "127.0.0.1")
        val screen = openPrintSettings()
        // No button is pressed here; the refused connection to the saved address alone must turn
        // the icon to disconnected.
        assertTrue(pump { screen.statusIcon() == R.drawable.ic_tick_disconnect })
    }
}
