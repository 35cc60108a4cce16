/*
 * Callback pair for a dialog's install action and for its dismissal.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback

interface IUpdateDialog {
    fun install()
    fun onDismiss()
}
