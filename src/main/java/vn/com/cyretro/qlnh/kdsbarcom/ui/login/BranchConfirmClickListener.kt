/*
 * Handles the confirm click on a branch choice during login. It disables the clicked view, logs a
 * fixed analytics event and passes the branch to notNull together with a BranchSelectedAction. The
 * view is re-enabled one second later.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import android.os.Bundle
import android.view.View
import app.core.FirebaseTracker
import app.util.notNull
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse

class BranchConfirmClickListener(
    private val branch: Branch,
    private val activity: LoginActivity,
    private val formData: LoginFormData,
    private val info: UserLoginInfo,
    private val response: LoginResponse
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Disable the view briefly to avoid double clicks
        view.isEnabled = false
        try {
            FirebaseTracker.getInstance().logEvent2("LOGIN_Dong y chon bep", Bundle())
            branch.notNull(BranchSelectedAction(activity, formData, info, response, branch))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is posted after the try/catch, so the view comes back after 1000 ms even when
        // logging or the branch action throws an Exception.
        view.postDelayed(EnableViewRunnableThree(view), 1000)
    }
}
