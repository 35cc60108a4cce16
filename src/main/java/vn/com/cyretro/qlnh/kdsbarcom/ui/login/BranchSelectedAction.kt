/*
 * Adapts a branch choice into a (Branch) -> Unit function. Invoking it continues login on
 * LoginActivity with the form data, user info and login response captured at construction.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse

class BranchSelectedAction(
    private val activity: LoginActivity,
    private val formData: LoginFormData,
    private val info: UserLoginInfo,
    private val response: LoginResponse,
    private val branch: Branch
) : (Branch) -> Unit {
    override fun invoke(selected: Branch) {
        onBranchSelected(selected)
    }

    private fun onBranchSelected(selectedBranch: Branch) {
        // Passes the branch given to the constructor, not selectedBranch. The kitchen is read from
        // activity.selectedKitchen at invoke time, not at construction.
        activity.continueLoginWithSyncDataByBranchAndKitchen(
            formData,
            info,
            response,
            branch,
            activity.selectedKitchen
        )
    }

}
