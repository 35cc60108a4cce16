/*
 * Callback for a reset-password request: success hands back the service response, and failure
 * gives a SyncErrorCode with an optional message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.callback

import app.api.SyncErrorCode

import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

interface IResetPasswordServiceCallBack {
    fun onSuccess(response: MISAServiceResponse)
    fun onError(errorCode: SyncErrorCode  , message: String?)
}
