/*
 * Returns a parsed LoginResponse, or an error type, login error code and nullable message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback

import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse

interface IParsingLoginResponse {
    fun onSuccess(state: LoginResponse)
    fun onError(errorType: Int, loginErrorCode: Int, message: String?)
}
