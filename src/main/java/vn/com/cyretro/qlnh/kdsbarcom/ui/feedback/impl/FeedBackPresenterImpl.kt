/*
 * Presents the feedback screen. sendFeedback shows loading, runs validateInput, then builds the
 * request with buildBody from the form plus the cached login, company code, app version and device
 * details, and hands it to the model. loadHistoryFeedback asks the model for the history text and
 * shows it. Each model callback becomes a hide-loading call followed by a success or error view
 * call. Each returned Disposable is added to the inherited disposables.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.impl

import android.os.Build
import app.api.SyncErrorCode
import app.resources.StringResources
import app.ui.base.BasePresenter
import app.util.isValidEmail
import app.util.isValidPhone
import com.google.gson.reflect.TypeToken
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.SendFeedBackData
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.request.SendFeedBackParamRequest
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceCallBack
import vn.com.cyretro.qlnh.kdsbarcom.ui.feedback.IFeedBackContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Takes the concrete FeedBackModelImpl but passes it to BasePresenter as the generic model; the
 * view and model properties used below are inherited from there.
 */
class FeedBackPresenterImpl(modelImpl: FeedBackModelImpl) : BasePresenter<IFeedBackContract.IView,
        IFeedBackContract.IModel>(modelImpl), IFeedBackContract.IPresenter {

    /**
     * @sendFeedback: gửi phản hồi
     */

    override fun sendFeedback(
        name: String,
        phone: String,
        email: String,
        feedbackType: Int,
        description: String
    ) {
        try {
            // Loading is shown before validation, so each early return below has to hide it again.
            view?.showLoading()

            // validateInput has already reported the specific problem through showErrorInfo, so
            // only the loading state needs clearing here.
            if (validateInput(name, phone, email, description).not()) {
                view?.hideLoading()
                return
            }
            val body = buildBody(
                name,
                phone,
                email,
                feedbackType,
                description
            )
            // buildBody leaves feedbackCust unset when the feedback data could not be built.
            if (body.feedbackCust == null) {
                view?.hideLoading()
                view?.showSendFeedBackError()
                return
            }
            // The model reference is nullable; when it is absent, no request is sent and
            // disposable stays null.
            val disposable = model?.sendFeedBack(
                body,
                object : IHandlerServiceCallBack {
                    override fun <T> onSuccess(o: T) {
                        view?.hideLoading()
                        view?.showSendFeedBackSuccess()
                    }

                    override fun onError(errorType: SyncErrorCode, s: String?) {
                        view?.hideLoading()
                        view?.showSendFeedBackError()
                    }

                }
            )
            // The running request is added to the inherited disposables collection; a null
            // disposable is skipped.
            disposable?.let { disposables.add(it) }
        } catch (ex: Exception) {
            // Any exception thrown while preparing or starting the request is only logged, and no
            // error is shown to the view.
            SystemUtils.logException(ex)
        }
    }

    /**
     * @loadHistoryFeedback: lấy lịch sử phản hồi
     */

    override fun loadHistoryFeedback() {
        // The loading shown here is hidden in both callbacks, whichever way the request ends.
        view?.showLoading()
        val disposable = model?.loadHistoryFeedback(object : IHandlerServiceCallBack {
                override fun <T> onSuccess(o: T) {
                    view?.hideLoading()
                    // The model only calls onSuccess with a non-empty String, and this cast relies
                    // on that.
                    view?.displayHistoryFeedback(o as String)
                }

                override fun onError(errorType: SyncErrorCode, s: String?) {
                    view?.hideLoading()
                    view?.showErrorLoadHistory()
                }

            })
        disposable?.let { disposables.add(it) }
    }

    /**
     * @buildBody : build body for send feedback
     * @param name : name input
     * @param phone : phone input
     * @param email : email input
     * @param feedbackType : FeedBack
     * @param description : description input
     * @return SendFeedBackParamRequest
     */

    fun buildBody(
        name: String,
        phone: String,
        email: String,
        feedbackType: Int,
        description: String
    ): SendFeedBackParamRequest {
        // params is created outside the try, so it is returned even when building fails. In that
        // case feedbackCust stays unset, and sendFeedback checks for that.
        val params = SendFeedBackParamRequest()
        try {
            // A missing cache entry makes this cast throw, and an empty list makes userLogin[0]
            // throw. Both are caught below, so feedbackCust is never set.
            val userLogin =
                AppCache.getCache().getString("Cache_Sync_UserLogin")
                    ?.let {
                        GsonHelper.getInstance()
                            .fromJson<ArrayList<UserLoginInfo>>(
                                it,
                                object : TypeToken<ArrayList<UserLoginInfo>>() {}.type
                            )
                    } as ArrayList<UserLoginInfo>

            val companyCode =
                AppCache.getCache().getString("Cache_Sync_CompanyCode")
            val feedbackData = SendFeedBackData()
            val context = App.applicationContext()
            // The package info supplies versionName for the version field further down.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

            feedbackData.customerName = userLogin[0].userName.toString()
            // Name and description are trimmed, while phone and email are sent exactly as typed.
            feedbackData.customerFullName = name.trim()
            feedbackData.customerEmail = email

            // Company and domain get the same value built from the cached company code; for
            // example, code abc gives abc.posapp-vn.example.
            feedbackData.customerCompany = "$companyCode.posapp-vn.example"

            feedbackData.customerTel = phone
            feedbackData.customerDomain = "$companyCode.posapp-vn.example"
            feedbackData.customerRating = 1

            feedbackData.projectName = context.getString(StringResources.app_name)

            feedbackData.subSystem = context.getString(StringResources.feedback_label_subsystem)

            feedbackData.version = packageInfo.versionName

            feedbackData.feedbackScreen = context.getString(StringResources.feedback_label_fbscreen)

            feedbackData.userAgentInfo = getUserAgentInfo()

            feedbackData.feedbackType = feedbackType
            feedbackData.feedbackDetail = description.trim()

            // Assigned only after every field is filled, so feedbackCust is non-null only when the
            // whole block succeeded.
            params.feedbackCust = feedbackData

        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }

        return params

    }

    /**
     * @getUserAgentInfo : lấy thông tin của user
     * @return userAgentInfo : thông tin của user
     */

    fun getUserAgentInfo(): String {
        var userAgentInfo = ""
        try {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val androidVersion = Build.VERSION.SDK_INT
            // The three device values are passed as arguments to the format string from resources.
            // SDK_INT is turned into text first, so 30 is passed as "30".
            userAgentInfo =
                String.format(
                    App.applicationContext().getString(StringResources.feedback_string_user_agent_info),
                    manufacturer, model, androidVersion.toString()
                )
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        // If reading the resource or formatting throws, the empty initial value is returned.
        return userAgentInfo
    }

    /**
     * @validateInput : kiểm tra xem input có hợp lệ hay k
     * @param name : name input by user
     * @param phone : phone input by user
     * @param email : email input by user
     * @param description : description input by user
     */

    fun validateInput(
        name: String,
        phone: String,
        email: String,
        description: String
    ): Boolean {
        // The emptiness checks for all four fields run before the format checks, and only the
        // first failure is reported. For example, phone "abc" with an empty email and a filled
        // name and description reports code 4, not 3, because the empty email is caught before the
        // phone format is checked.
        if (name.isEmpty()) {
            view?.showErrorInfo(1)
            return false
        }
        if (phone.isEmpty()) {
            view?.showErrorInfo(2)
            return false
        }
        if (email.isEmpty()) {
            view?.showErrorInfo(4)
            return false
        }
        if (description.isEmpty()) {
            view?.showErrorInfo(6)
            return false
        }

        // Format checks run only once every field is non-empty, and phone is checked before email.
        if (phone.isValidPhone().not()) {
            view?.showErrorInfo(3)
            return false
        }
        if (email.isValidEmail().not()) {
            view?.showErrorInfo(5)
            return false
        }
        return true
    }
}
