package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import ui.numpad.ServeItemDialog

/**
 * Strategy that simply dismisses the numpad dialog without executing any callback.
 */
object DismissOnlyAction {
    /**
     * quantity is ignored. Allowing state loss lets this run after state is saved.
     */
    fun confirm(dialog: ServeItemDialog, quantity: Double) {
        dialog.dismissAllowingStateLoss()
    }
}
