/*
 * Sends a password reset request for a user name to the service at a given URL and turns the
 * outcome into calls on a callback. resetPassword sets the base URL, runs the request on the IO
 * scheduler and delivers the result on the Android main thread to SuccessHandler or ErrorHandler,
 * which report to the same callback.
 */
package data.forgotpassword

import app.api.SyncErrorCode
import app.remote.ClientAuthenticateService as ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IResetPasswordServiceCallBack
import vn.com.cyretro.qlnh.kdsbarcom.ui.forgotpassword.IForgotPasswordContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ForgotPasswordModel : IForgotPasswordContract.IModel {

    override fun getSuffixDomainUrl(): String? {
        // Falls back to the default suffix when no sub-domain has been cached.
        return CacheManager.getCache().getString("CACHED_LOGIN_SUB_DOMAIN", ".kitchen.example")
    }

    override fun resetPassword(url: String, userName: String, handlerServiceResponse: IResetPasswordServiceCallBack): Disposable {
        SystemUtils.setBaseUrl(url)
        return ApiService.getInstance(url)
                .resetPassword(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuccessHandler(handlerServiceResponse), ErrorHandler(handlerServiceResponse))
    }

    class SuccessHandler constructor(private val back: IResetPasswordServiceCallBack) : (MISAServiceResponse) -> Unit {

        override fun invoke(response: MISAServiceResponse) {
            handleResponse(response)
        }

        fun handleResponse(response: MISAServiceResponse) {
            // A response can arrive yet report a failure; its errorType is mapped to a
            // SyncErrorCode so the callback sees one error shape.
            if (response.isSuccess) {
                back.onSuccess(response)
            } else {
                back.onError(SyncErrorCode.getSyncErrorByType(response.errorType), response.errorMessage)
            }
        }

    }

    class ErrorHandler constructor(private val back: IResetPasswordServiceCallBack) : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            // Stream errors such as network failures map to ERROR_SERVICE, and the Throwable
            // message may be null.
            back.onError(SyncErrorCode.ERROR_SERVICE, throwable.message)
        }

    }


}
