/*
 * Drives the forgot-password screen. resetPassword shows loading, asks the model to send the
 * request and turns its callback into view updates. validateDomainFormat normalises a typed domain
 * in two steps: filterSpecialCharacterDomain strips URL pieces, then bare names get the cached
 * suffix.
 */
package data.forgotpassword

import app.api.SyncErrorCode
import app.ui.base.BasePresenter
import app.util.ListUtils
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IResetPasswordServiceCallBack
import vn.com.cyretro.qlnh.kdsbarcom.ui.forgotpassword.IForgotPasswordContract

class ForgotPasswordPresenter constructor(model: IForgotPasswordContract.IModel)
    : BasePresenter<IForgotPasswordContract.IView, IForgotPasswordContract.IModel>(model), IForgotPasswordContract.IPresenter {

    override fun resetPassword(url: String, userName: String) {
        val view = view
        view?.showLoading()
        val disposable = model?.resetPassword(url, userName, object : IResetPasswordServiceCallBack {

            override fun onSuccess(response: MISAServiceResponse) {
                // The view is read again here rather than taken from the outer local, so a view
                // that is gone when the response arrives is skipped by the null check.
                val view = this@ForgotPasswordPresenter.view
                view?.hideLoading()
                val view1 = this@ForgotPasswordPresenter.view
                view1?.showResetPasswordSuccess()
            }

            override fun onError(errorType: SyncErrorCode, errorMsg: String?) {
                val view = this@ForgotPasswordPresenter.view
                view?.hideLoading()
                val view1 = this@ForgotPasswordPresenter.view
                // A null error message becomes an empty string before it reaches the view.
                view1?.showResetPasswordError(ListUtils.nullToEmpty(errorMsg))
            }

        })
        if (disposable != null) {
            // The subscription is kept in the presenter's compositeDisposable; it is null only
            // when there is no model.
            compositeDisposable.add(disposable)
        }
    }

    override fun validateDomainFormat(domain: String?): String? {
        var domainName = domain
        if (domainName != null && domainName.length != 0) {
            domainName = filterSpecialCharacterDomain(domainName)
            // A name without a dot gets the cached domain suffix appended
            if (domainName != null && domainName.length != 0 && !domainName.contains(".", true)) {
                domainName = String.format("%s%s", StringUtils.split(domainName.toLowerCase(Locale.getDefault()), ".")[0],
                        model?.getSuffixDomainUrl())
            }
        }
        return domainName
    }

    fun filterSpecialCharacterDomain(domain: String?): String? {
        var domain = domain
        // Null or empty input skips every step and is returned as given; otherwise each piece that
        // is present is removed in this order.
        if (domain != null && domain.length != 0) {
            if (domain.contains(".kitchen-vn.example")) {
                domain = Regex(".kitchen-vn.example").replace(domain, "")
            }
            if (domain.contains("www.")) {
                domain = Regex("www.").replace(domain, "")
            }
            if (domain.contains("http://")) {
                domain = Regex("http://").replace(domain, "")
            }
            if (domain.contains("https://")) {
                domain = Regex("https://").replace(domain, "")
            }
            if (domain.contains("www.http://")) {
                domain = Regex("http://").replace(domain, "")
            }
            if (domain.contains("www.https://")) {
                domain = Regex("https://").replace(domain, "")
            }
            if (domain.contains("/")) {
                domain = Regex("/").replace(domain, "")
            }
        }
        return domain
    }


}
