/*
 * Runs the feedback network calls: one fetches the feedback history for the first cached logged-in
 * user, and the other posts an already built feedback request. Both subscribe on the IO scheduler
 * and also observe there, so the handler is called on a background thread rather than the main
 * thread. Every failure reaches the handler as SyncErrorCode.ERROR_SERVICE, and the returned
 * Disposable lets the caller cancel the request.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.impl

import app.api.SyncErrorCode
import app.remote.FeedBackService
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.request.SendFeedBackParamRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceCallBack
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.IFeedBackContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

class FeedBackModelImpl : IFeedBackContract.IModel {
    override fun loadHistoryFeedback(handlerServiceResponse: IHandlerServiceCallBack): Disposable {
        // The cached user list is stored as JSON. If the entry is missing or the list is empty,
        // an error is reported and no request is made.
        val user =
            AppCache.getCache().getString("Cache_Sync_UserLogin")?.let {
                GsonHelper.getInstance().fromJson<ArrayList<UserLoginInfo>>(
                    it, object : TypeToken<ArrayList<UserLoginInfo>>() {}.type
                )
            } as? ArrayList<UserLoginInfo>
        if (user == null || user.isEmpty()) {
            handlerServiceResponse.onError(
                errorType = SyncErrorCode.ERROR_SERVICE, errorMessage = null
            )
            // An already disposed Disposable is returned, so the caller can treat this early exit
            // the same way as a running request.
            return Disposables.disposed()
        }
        // Company code and sub-domain come from the same cache, with a fallback value passed for
        // the sub-domain lookup.
        val companyCode = AppCache.getCache().getString("Cache_Sync_CompanyCode")
        val subDomain =
            AppCache.getCache().getString("CACHED_LOGIN_SUB_DOMAIN", ".posapp.example")

        // Only the first user in the cached list is used for the history request.
        return FeedBackService.getInstance().getHistoryFeedback(
            user[0].userName!!, companyCode!!, subDomain
        ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ responseString ->
                if (responseString != null && responseString.isNotEmpty()) {
                    // Reached only for a non-empty body; a null or empty response goes to the
                    // error branch, so onSuccess always gets non-empty text.
                    handlerServiceResponse.onSuccess(responseString)
                } else {
                    handlerServiceResponse.onError(
                        errorType = SyncErrorCode.ERROR_SERVICE, errorMessage = null
                    )
                }
            }, {
                // Request errors pass the throwable's message on, unlike the empty-body case,
                // which passes null.
                handlerServiceResponse.onError(
                    errorType = SyncErrorCode.ERROR_SERVICE,
                    errorMessage = it.message
                )
            })
    }

    /**
     * The body is sent as given, with no checks here; validation and building happen in the
     * presenter.
     */
    override fun sendFeedBack(body: SendFeedBackParamRequest, handlerServiceResponse: IHandlerServiceCallBack): Disposable {
        return FeedBackService.getInstance().sendFeedback(body).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // The raw response is handed on unchanged; the presenter's send callback does not
                // read it.
                handlerServiceResponse.onSuccess(it)
            }, {
                handlerServiceResponse.onError(
                    errorType = SyncErrorCode.ERROR_SERVICE,
                    errorMessage = it.message
                )
            })
    }
}
