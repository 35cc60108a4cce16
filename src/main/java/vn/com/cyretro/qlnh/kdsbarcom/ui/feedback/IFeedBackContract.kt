/*
 * Contract for the feedback screen in MVP form. The presenter drives the view's loading, error and
 * result states. The model runs the history and send requests, reports back through an
 * IHandlerServiceCallBack, and returns a Disposable the presenter can track.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.feedback

import io.reactivex.disposables.Disposable
import vn.com.cyretro.qlnh.kdsbarcom.model.request.SendFeedBackParamRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceCallBack

interface IFeedBackContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun showLoading()
        fun hideLoading()
        fun showErrorLoadHistory()
        fun displayHistoryFeedback(history: String)
        fun showSendFeedBackSuccess()
        fun showSendFeedBackError()
        /**
         * Receives the integer code of the first input check that failed, as chosen by the
         * presenter's validateInput.
         */
        fun showErrorInfo(error: Int)
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        fun loadHistoryFeedback(handlerServiceResponse: IHandlerServiceCallBack): Disposable
        fun sendFeedBack(body: SendFeedBackParamRequest, handlerServiceResponse: IHandlerServiceCallBack): Disposable
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        fun loadHistoryFeedback()
        fun sendFeedback(
            name: String,
            phone: String,
            email: String,
            feedbackType: Int,
            description: String
        )
    }
}
