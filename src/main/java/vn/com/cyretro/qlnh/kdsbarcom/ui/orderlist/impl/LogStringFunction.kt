/*
 * Function object that sends each message to AppLogger.log; logMessage takes the same path without
 * invoke syntax.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

object LogStringFunction : (String) -> Unit {

    override fun invoke(message: String) {
        logMessage(message)
    }

    fun logMessage(message: String) {
        AppLogger.log(message)
    }
}
