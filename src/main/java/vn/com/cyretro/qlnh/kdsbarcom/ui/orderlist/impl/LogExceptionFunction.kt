/*
 * Usable as a (Throwable) -> Unit value; wraps each throwable in an Exception before logging it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

object LogExceptionFunction : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        AppLogger.logException(Exception(e))
    }
}
