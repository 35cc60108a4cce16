/*
 * Receives the result of a sync-service call for the login screen and moves both outcomes onto the
 * main thread. On success it resets SynchronizeController for a first synchronize, runs
 * performLogin again and dismisses the SyncNowDialog. On error it hides the loading indicator and
 * shows a toast with a fixed sync-error string.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import app.dialog.SyncNowDialog
import app.resources.StringResources
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class SyncResponseHandler(private val activity: LoginActivity, private val dialog: SyncNowDialog) :
    IHandlerServiceReponse {

    private companion object {
        private fun showSyncError(activity: LoginActivity, dialog: SyncNowDialog) {
            activity.dismissLoading()
            InfoToast(
                activity,
                dialog.getString(StringResources.login_msg_sync_error)
            ).show()
        }

        private fun onSyncSuccess(activity: LoginActivity, dialog: SyncNowDialog) {
            try {
                // This runs before performLogin. If either throws, the catch skips the dismiss
                // below and the dialog stays open.
                SynchronizeController.getInstance().resetForFirstSynchronize()
                activity.performLogin()
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can
                // raise after the activity's state has been saved.
                dialog.dismissAllowingStateLoss()
            } catch (e: Exception) {
                AppLogger.w(e)
            }
        }
    }

    override fun onSuccess() {
        activity.runOnUiThread { onSyncSuccess(activity, dialog) }
    }

    /**
     * code and message are not passed on; the toast text comes from a string resource.
     */
    override fun onError(code: Int, message: String?) {
        activity.runOnUiThread { showSyncError(activity, dialog) }
    }

}
