/*
 * Error-only callback carrying an integer error type and a nullable message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback

interface IProcessLoginResponseBranch {
    fun onError(errorType: Int, message: String?)
}
