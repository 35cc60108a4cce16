/*
 * Receives CashierFinder discovery callbacks for LoginActivity. Each found server is written as
 * "address:port" into the company-code field, and that text is copied into
 * offlineUserInfo.companyCode.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.CashierFinder
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class CashierFinderListener(private val activity: LoginActivity) : CashierFinder.OnCompletedListener {

    private companion object {
        private fun applyServerIp(ip: ServerIP?, activity: LoginActivity) {
            try {
                val address = "${ip?.serverAddress}:${ip?.serverPort}"
                activity.findViewById<CCEditText>(ViewIds.edCompanyCode).setText(address)
                // Reads the text back from the field so companyCode matches what the field holds.
                // The safe call skips this when offlineUserInfo is null.
                activity.offlineUserInfo?.companyCode =
                    activity.findViewById<CCEditText>(ViewIds.edCompanyCode).text
            } catch (e: Exception) {
                AppLogger.w(e)
            }
        }
    }

    override fun onCompleted(ips: MutableList<ServerIP>?) {
    }

    override fun onIpFound(ip: ServerIP?) {
        // Views may only be changed on the main thread, so the update is posted there.
        activity.runOnUiThread { applyServerIp(ip, activity) }
    }
}
