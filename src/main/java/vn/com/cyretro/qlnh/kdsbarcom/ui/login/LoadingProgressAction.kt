/*
 * A (CustomProgressDialog) -> Unit function that sets a fixed message on LoginActivity's loading
 * dialog.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import app.dialog.CustomProgressDialog

class LoadingProgressAction(
    private val activity: LoginActivity,
    private val message: String
) : (CustomProgressDialog) -> Unit {
    override fun invoke(progress: CustomProgressDialog) {
        showProgressMessage(progress)
    }

    private fun showProgressMessage(progress: CustomProgressDialog) {
        // Writes to activity.loadingProgress rather than to the dialog passed in.
        activity.loadingProgress.setMessage(message)
    }
}
