/*
 * Handles a click on a row in the server-scan list. It writes the server as "address:port" into
 * the company-code field and closes the scan dialog.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.ScanIPAdaper
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.ScanIPDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class ServerIpClickListener(
    private val activity: LoginActivity,
    private val dialog: ScanIPDialog
) : ScanIPAdaper.IClickItem {
    override fun onClickView(last: ServerIP?, position: Int) {
        try {
            activity
                .findViewById<CCEditText>(ViewIds.edCompanyCode)
                .setText("${last?.serverAddress}:${last?.serverPort}")
            // Runs only after setText succeeds. If setText throws, the catch logs the error and
            // the dialog stays open.
            dialog.dismiss()
        } catch (e: Exception) {
            AppLogger.w(e)
        }
    }
}
