/*
 * Callback that reports plain success, or failure with an integer code and an optional message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.callback

interface IHandlerServiceReponse {
    fun onSuccess()

    fun onError(errorCode: Int, errMsg: String?)
}
