/*
 * Error callback for status updates. It runs onFailure first, then prints the stack trace and logs
 * the error under the KDS-UpdateDetailStatus logger.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger

/**
 * Class xử lý error cho việc update status
 */
class StatusUpdateErrorHandler(
    private val onFailure: () -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onFailure()
        throwable.printStackTrace()
        Logger.getLogger("KDS-UpdateDetailStatus").info("Error : $throwable")
    }
}
