/*
 * A no-argument function that starts the post-login sync on LoginActivity for a stored sync type
 * and user info. It shows the loading indicator first, and any Exception is logged instead of
 * reaching the caller.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class SyncAfterLoginTask(
    private val activity: LoginActivity,
    private val syncType: Int,
    private val info: UserLoginInfo
) : () -> Unit {
    override fun invoke() {
        syncAfterLogin()
    }

    private fun syncAfterLogin() {
        try {
            activity.showLoading()
            activity.onStartSyncDataAfterLoginSuccess(syncType, info)
        } catch (e: Exception) {
            AppLogger.w(e)
        }
    }

}
