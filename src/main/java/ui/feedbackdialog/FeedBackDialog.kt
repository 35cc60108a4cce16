/*
 * Shows a feedback form in a dialog and passes what the user enters to a presenter. The dialog
 * also offers shortcuts to an email app, the phone dialer, a forum page and the feedback history.
 * initView pre-fills name and email from cached user JSON, fills the feedback-type spinner and
 * wires every click. Accept reads the fields and the spinner index into presenter.sendFeedback.
 * The presenter answers through the IView callbacks, most of which post their UI work to the main
 * looper. Views are fetched through findCachedView, whose cache is emptied in onDestroyView.
 */
package ui.feedbackdialog

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import kotlin.math.roundToInt
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.base.BasePresenterDialogFragment
import app.util.ViewTextExtensions
import app.config.SupportContacts
import app.dialog.CustomProgressDialog
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.IFeedBackContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.impl.FeedBackModelImpl
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.impl.FeedBackPresenterImpl
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class FeedBackDialog : BasePresenterDialogFragment<IFeedBackContract.IView, IFeedBackContract.IPresenter>(),
    IFeedBackContract.IView {
    /**
     * The presenter talks to this fragment directly as its view.
     */
    override fun getMvpView(): IFeedBackContract.IView = this

    override fun getLayoutId(): Int = LayoutRes2.dialog_feed_back

    fun clearViewCache() {
        // The cached views belong to the destroyed hierarchy, so leaving them cached would make a
        // recreated view reuse stale references.
        viewCache22.clear()
    }

    override fun getDialogWidth(): Int {
        // Uses 75% of the screen width, falling back to 400 when there is no activity: a 1280-wide
        // screen gives 960, and the fallback gives 300.
        return ((activity?.let { ViewTextExtensions.getScreenWidth(it) } ?: 400) * 0.75).roundToInt()
    }

    override fun initData() {
    }

    /**
     * Maps a view id to the View found in the current hierarchy; findCachedView fills it lazily.
     */
    private val viewCache22 = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Created on the first showLoading call and reused after that.
     */
    private var loadingDialog: CustomProgressDialog? = null

    /**
     * Holds the spinner position, 0 to 2, in the order of the items built in
     * setupFeedbackTypeSpinner. It starts at 0 to match the spinner's default first item.
     */
    private var selectedFeedbackType = 0

    private fun toastSendFeedbackFailed() {
        // Any exception, including the one context!! throws when the fragment is detached, goes to
        // handleException instead of crashing.
        try {
            InfoToast(
                context!!,
                getString(StringResources.feed_back_fail)
            ).show()
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    private fun callSupportPhone(phoneNumber: String) {
        try {
            // Opens the dialer with a tel URI; a failure such as no app handling it is caught
            // below.
            val callIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tel: $phoneNumber"))
            startActivity(callIntent)
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    override fun initView() {
        // The user fields are filled first, then the spinner, then the click handlers.
        fillUserInfo()
        setupFeedbackTypeSpinner()
        // Each click handler disables its view for a second to ignore repeated taps
        findCachedView(ViewIds.lnContactEmail)?.setOnClickListener {
            it.isEnabled = false
            try {
                composeFeedbackEmail()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000.toLong())

        }
        // The same number is dialed by lnSupport and shown in lnSupportPhone; it is empty when the
        // support map has no TEL_SUPPORT entry.
        val mSupportPhoneNumber = SupportContacts.getSupportInfo()["TEL_SUPPORT"] ?: ""
        findCachedView(ViewIds.lnSupport)?.setOnClickListener {
            it.isEnabled = false
            try {
                callSupportPhone(mSupportPhoneNumber)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000.toLong())

        }
        findCachedView(ViewIds.lnSupportPhone)?.let { (it as TextView).text = mSupportPhoneNumber }
        findCachedView(ViewIds.lnForum)?.setOnClickListener {
            it.isEnabled = false
            try {
                openSupportForum()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000.toLong())

        }
        findCachedView(ViewIds.ccBtnAccept)?.setOnClickListener {
            it.isEnabled = false
            try {
                // Validation happens in the presenter, and problems come back through
                // showErrorInfo.
                submitFeedback()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000.toLong())

        }
        findCachedView(ViewIds.ccBtnViewHistoryFeedBack)?.setOnClickListener {
            it.isEnabled = false
            try {
                // The result arrives in displayHistoryFeedback or in showErrorLoadHistory.
                presenter?.loadHistoryFeedback()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000.toLong())

        }
        findCachedView(ViewIds.ivClose)?.setOnClickListener {
            it.isEnabled = false
            try {
                dismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            it.postDelayed({ it.isEnabled = true }, 1000.toLong())

        }
        // Back presses and outside taps do not close the dialog; only ivClose or the actions that
        // call dismiss do.
        isCancelable = false
        // Name and email may already be pre-filled, so the cursor starts on phone.
        findCachedView(ViewIds.edtSenderPhone)?.requestFocus()
    }

    fun openSupportForum() {
        dismiss()
        context?.let { ctx ->
            ViewTextExtensions.openUrlInCustomTab(ctx, "http://" + getString(StringResources.feedback_label_support_forum))
        }
    }

    fun composeFeedbackEmail() {
        dismiss()
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that handle email, and the recipient
        // list is fixed.
        emailIntent.type = "message/rfc822"
        val recipients = arrayOf("support@helpdesk.example")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
        context?.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
    }

    override fun bindViews(rootView: View) {
    }

    override fun hideLoading() {
        // Presenter callbacks may arrive off the main thread, so the dialog work is posted to the
        // main looper.
        Handler(Looper.getMainLooper()).post { hideLoadingDialog() }
    }

    override fun showErrorInfo(type: Int) {
        // The codes come from the presenter's validation: 1 is an empty sender name, 2 an empty
        // phone, 3 an invalid phone, 4 an empty email, 5 a mismatched email and 6 missing content.
        // Any other code shows nothing.
        when (type) {
            1 -> {
                InfoToast(
                    context!!,
                    getString(StringResources.feedback_msg_sender_must_not_be_empty)
                ).show()
            }
            2 -> {
                InfoToast(
                    context!!,
                    getString(StringResources.feedback_msg_phone_number_not_be_empty)
                ).show()
            }
            3 -> {
                InfoToast(
                    context!!,
                    getString(StringResources.feedback_msg_phone_number_invalid)
                ).show()
            }
            4 -> {
                InfoToast(
                    context!!,
                    getString(StringResources.feedback_msg_email_must_not_be_empty)
                ).show()
            }
            5 -> {
                InfoToast(
                    context!!,
                    getString(StringResources.feedback_msg_validate_email_not_matched)
                ).show()
            }
            6 -> {
                InfoToast(
                    context!!,
                    getString(StringResources.feed_back_content_required)
                ).show()
            }
        }
    }

    override fun showErrorLoadHistory() {
        Handler(Looper.getMainLooper()).post { toastErrorLoadHistory() }
    }

    override fun showLoading() {
        // The dialog is built only once, on whichever thread calls this, while showing it is
        // posted to the main looper.
        if (loadingDialog == null) {
            loadingDialog =
                CustomProgressDialog(context)
            loadingDialog?.setup(null)
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        Handler(Looper.getMainLooper()).post {
            showLoadingDialog()
        }
    }

    override fun showSendFeedBackError() {
        Handler(Looper.getMainLooper()).post { toastSendFeedbackFailed() }
    }

    override fun showSendFeedBackSuccess() {
        // On success the form closes and a confirmation toast appears.
        Handler(Looper.getMainLooper()).post { dismissAndToastSuccess() }
    }

    private fun toastErrorLoadHistory() {
        try {
            InfoToast(
                context!!,
                getString(StringResources.message_error_load_feedback_history)
            ).show()
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    // Returns the cached view for the id, looking it up in the fragment's view on a miss
    fun findCachedView(id: Int): View? {
        // The non-local return skips caching when there is no root view or the id is not found, so
        // a later call looks the view up again.
        return viewCache22.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    override fun displayHistoryFeedback(historyFeedbackUrl: String) {
        // Nothing opens when the fragment has no context.
        context?.let { ctx ->
            ViewTextExtensions.openUrlInCustomTab(ctx, historyFeedbackUrl)
        }
    }

    override fun createPresenter(): IFeedBackContract.IPresenter {
        // Each dialog instance gets its own presenter with a new model.
        return FeedBackPresenterImpl(
            FeedBackModelImpl()
        )
    }

    private fun showLoadingDialog() {
        try {
            loadingDialog?.show()
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    private fun dismissAndToastSuccess() {
        try {
            // The toast still needs the context after dismiss; if it is gone, the exception is
            // caught.
            dismiss()
            InfoToast(
                context!!,
                getString(StringResources.feedback_msg_send_feedback_success)
            ).show()
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    private fun setupFeedbackTypeSpinner() {
        // The array order fixes the index sent as the type: 0 is an improvement request, 1 a new
        // feature and 2 an error report.
        val feedBackTypeItems = arrayOf(
            getString(StringResources.feedback_label_your_improvement_request),
            getString(StringResources.feedback_label_new_feature_request),
            getString(StringResources.feedback_label_error_report)
        )
        val adapter = ArrayAdapter(
            context!!,
            android.R.layout.simple_spinner_dropdown_item,
            feedBackTypeItems
        )
        // The adapter is set before the listener is attached.
        findCachedView(ViewIds.spnFeedbackType)?.let { (it as Spinner).adapter = adapter }
        findCachedView(ViewIds.spnFeedbackType)?.let {
            (it as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                    // Only the index is kept; the label text is never read.
                    selectedFeedbackType = position
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }
        }
    }

    private fun fillUserInfo() {
        // Holds JSON of the synced user, or null when nothing is cached.
        val cacheUserInfo = AppCache.getCache().getString("Cache_Sync_UserInfo")

        val userInfo = if (cacheUserInfo != null)
            GsonHelper.getInstance().fromJson(cacheUserInfo, UserInfo::class.java)
        else
            null
        // With no cached user, setText(null) leaves the name and email fields empty.
        findCachedView(ViewIds.edtSenderName)?.let { (it as EditText).setText(userInfo?.fullName) }
        findCachedView(ViewIds.edtSenderEmail)?.let { (it as EditText).setText(userInfo?.email) }
    }

    private fun submitFeedback() {
        // Each field is sent as plain text, and the presenter decides whether it is valid.
        presenter?.sendFeedback(
            findCachedView(ViewIds.edtSenderName)?.let { (it as EditText).text }.toString(),
            findCachedView(ViewIds.edtSenderPhone)?.let { (it as EditText).text }.toString(),
            findCachedView(ViewIds.edtSenderEmail)?.let { (it as EditText).text }.toString(),
            selectedFeedbackType,
            findCachedView(ViewIds.edtFeedbackDescription)?.let { (it as EditText).text }.toString()
        )
    }

    private fun hideLoadingDialog() {
        try {
            // Exceptions from dismissing the dialog are passed to handleException instead of being
            // thrown.
            loadingDialog?.dismiss()
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }
}
