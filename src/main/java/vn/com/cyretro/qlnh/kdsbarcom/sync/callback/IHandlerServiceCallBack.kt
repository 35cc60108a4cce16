/*
 * Callback for a service result: success delivers a payload typed by the caller, and failure
 * delivers a SyncErrorCode with an optional message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.callback

import app.api.SyncErrorCode

interface IHandlerServiceCallBack {
    fun <T> onSuccess(responseData: T)
    fun onError(errorType: SyncErrorCode, errorMessage: String?)
}
