package app.ui.forgotpassword

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.base.BasePresenterDialogFragment
import app.util.getScreenWidth
import app.util.nullToEmpty
import app.util.showKeyboard
import app.dialog.CustomProgressDialog
import data.forgotpassword.ForgotPasswordModel
import data.forgotpassword.ForgotPasswordPresenter
import kotlin.math.roundToInt
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.ui.forgotpassword.IForgotPasswordContract
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ForgotPasswordDialog : BasePresenterDialogFragment<IForgotPasswordContract.IView, IForgotPasswordContract.IPresenter>(),
    IForgotPasswordContract.IView {
    private var loadingDialog: CustomProgressDialog? = null

    /**
     * Each lookup uses a safe call, so if an id is missing from the layout, that listener is
     * simply left unset.
     */
    override fun bindViews(rootView: View) {
        rootView.findViewById<Button>(ViewIds.btnResetPassword)?.setOnClickListener { onResetClicked(it) }
        rootView.findViewById<AppCompatImageView>(ViewIds.ivClose)?.setOnClickListener { onCloseClicked(it) }
        // When the field gains focus the keyboard opens. When it loses focus the text is replaced
        // with whatever the presenter's validateDomainFormat returns.
        rootView.findViewById<CCEditText>(ViewIds.edCompanyCode)?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<CCEditText>(ViewIds.edCompanyCode).showKeyboard()
            } else {
                // normalize the company address once the field loses focus
                requireView().findViewById<CCEditText>(ViewIds.edCompanyCode)?.setText(
                    presenter?.validateDomainFormat(requireView().findViewById<CCEditText>(ViewIds.edCompanyCode)?.text))
            }
        }
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.dialog_forgot_password
    }


    override fun getDialogWidth(): Int {
        // The width is 55% of the screen, or of 400 when the fragment has no activity. For
        // example, a 1280 screen gives 704.
        return ((activity?.getScreenWidth() ?: 400) * 0.55).roundToInt()
    }

    /**
     * Reads both fields and stops if either is empty. Otherwise it writes the normalised address
     * back into the field, so the submitted value is the one on screen.
     */
    private fun onResetClicked(view: View) {
        val domain = requireView().findViewById<CCEditText>(ViewIds.edCompanyCode)?.text
        val userName = requireView().findViewById<CCEditText>(ViewIds.edUserName)?.text
        if (validateInputs(domain, userName)) {
            val validDomain = presenter?.validateDomainFormat(domain)
            requireView().findViewById<CCEditText>(ViewIds.edCompanyCode)?.setText(validDomain)
            val link = String.format("%s%s", "https://", validDomain)
            presenter?.resetPassword(
                link.nullToEmpty(),
                userName.nullToEmpty()
            )
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * The address is checked before the user name. With both empty, only the address error toast
     * is shown and the address field gets focus. Returns true only when both values are non-empty.
     */
    fun validateInputs(domain: String?, userName: String?): Boolean {
        if (domain.isNullOrEmpty()) {
            InfoToast(
                App.appContext,
                resources.getString(StringResources.login_msg_error_address_required)
            ).show()
            requireView().findViewById<CCEditText>(ViewIds.edCompanyCode)?.requestFocus()
            return false
        }
        if (userName.isNullOrEmpty()) {
            InfoToast(
                App.appContext,
                resources.getString(StringResources.login_msg_error_user_name_required)
            ).show()
            requireView().findViewById<CCEditText>(ViewIds.edUserName)?.requestFocus()
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showResetPasswordSuccess() {
        InfoToast(
            App.appContext,
            getString(StringResources.forget_pass_msg_reset_pass_success)
        ).show()
    }

    /**
     * Shows the same generic error text whatever message is passed in.
     */
    override fun showResetPasswordError(message: String) {
        InfoToast(
            App.appContext,
            getString(StringResources.common_msg_something_were_wrong)
        ).show()
    }

    /**
     * The first call builds the progress dialog so that neither the back press nor an outside
     * touch can cancel it. Later calls reuse that instance.
     */
    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog(context).apply { setLoadingText(null) }
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        // Errors from show, like those from dismiss below, go to SystemUtils.handleException
        // instead of propagating to the caller.
        try {
            loadingDialog?.show()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun hideLoading() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun getMvpView(): IForgotPasswordContract.IView {
        return this
    }

    /**
     * Each call builds a new presenter with its own ForgotPasswordModel.
     */
    override fun createPresenter(): IForgotPasswordContract.IPresenter {
        return ForgotPasswordPresenter(ForgotPasswordModel())
    }
}
