/*
 * Declares one callback that hands an accepted Branch to its implementer.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.selectbranch

import vn.com.cyretro.qlnh.kdsbarcom.model.Branch

interface ISelectBranchListener {
    fun onAcceptBranch(branch: Branch)
}
