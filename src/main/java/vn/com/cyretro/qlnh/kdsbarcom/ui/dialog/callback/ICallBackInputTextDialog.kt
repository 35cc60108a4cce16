/*
 * Callback that receives the text a user accepts in an input dialog.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback

interface ICallBackInputTextDialog {
    fun onAccept(text: String)
}
