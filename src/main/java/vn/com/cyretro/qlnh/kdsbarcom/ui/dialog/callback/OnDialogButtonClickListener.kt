/*
 * Listener for positive and negative dialog buttons, each handed the clicked DialogFragment.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback

import androidx.fragment.app.DialogFragment

interface OnDialogButtonClickListener {
    fun onPositiveClickListener(dialog: DialogFragment)
    fun onNegativeClickListener(dialog: DialogFragment)
}
