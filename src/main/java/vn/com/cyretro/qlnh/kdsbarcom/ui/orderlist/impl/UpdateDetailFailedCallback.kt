/*
 * Failure callback that reports false to the caller first, then logs onFailed under the
 * KDS-UpdateDetailStatus tag.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger

class UpdateDetailFailedCallback(
    private val onResult: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onResult(false)
        Logger.tag("KDS-UpdateDetailStatus").log("onFailed")
    }
}
