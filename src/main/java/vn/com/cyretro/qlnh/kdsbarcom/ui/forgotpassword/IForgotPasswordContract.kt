/*
 * Declares the MVP contract for resetting a forgotten password. The presenter validates the domain
 * and starts the reset. The model makes the service call and reports back through a callback. The
 * view shows loading, success or an error message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.forgotpassword

import io.reactivex.disposables.Disposable
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel as IBaseModel
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter as IBasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView as IBaseView
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IResetPasswordServiceCallBack

interface IForgotPasswordContract {
    interface IPresenter : IBasePresenter<IView> {
        fun resetPassword(email: String, domain: String)
        fun validateDomainFormat(domain: String?): String?
    }

    interface IView : IBaseView {
        fun showLoading()
        fun hideLoading()
        fun showResetPasswordSuccess()
        fun showResetPasswordError(message: String)
    }

    interface IModel : IBaseModel {
        /**
         * The domain suffix is nullable, so callers must handle its absence.
         */
        fun getSuffixDomainUrl(): String?
        fun resetPassword(email: String, domain: String, callBack: IResetPasswordServiceCallBack): Disposable
    }
}
