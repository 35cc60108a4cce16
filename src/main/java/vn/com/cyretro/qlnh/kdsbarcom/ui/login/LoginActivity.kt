/*
 * Runs the login screen and moves the user through the steps that lead to MainActivity.
 * performLogin checks the address, user name and password fields and passes them to the presenter.
 * The presenter then answers through the LoginContract.IView methods overridden here:
 * onLoginError, onNextSelectBranch (followed by checkLoginLicense), onNextSelectKitchen, and
 * finally continueLoginWithSyncDataByBranchAndKitchen and onStartSyncDataAfterLoginSuccess, which
 * opens MainActivity once synchronization succeeds. The online/offline toggle swaps the prefilled
 * user info, the hint and the icon of the address field. titleResId and modeIndex remember the
 * current title and mode, so updateLoginLabels can redraw them later. Several recovery dialogs
 * reset the synchronizer and call performLogin again with the current field values.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aboutdialog.AboutDialog2
import aboutdialog.BugReportDialog
import aboutdialog.InputTextDialog
import aboutdialog.MessageDialog
import app.api.LoginErrorCode
import app.api.LoginType
import app.api.OrderPermission
import app.api.SyncErrorCode
import app.api.SyncEventType
import app.ui.base.BasePresenterActivity
import app.ui.branch.BranchViewHolder
import app.dialog.SyncNowDialog
import app.ui.forgotpassword.ForgotPasswordDialog
import app.ui.kitchen.KitchenItemViewHolder
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.dialog_select_branch.view.*
import kotlinx.android.synthetic.main.dialog_select_kitchen.view.*
import androidx.loader.content.Loader
import login.LoginModel
import login.LoginPresenter
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.dialog.CustomProgressDialog
import app.resources.DrawableRes2 as DrawableRes
import app.resources.LayoutRes2 as LayoutRes
import app.resources.StringResources
import app.resources.ViewIds
import app.util.hideKeyboard
import app.util.ifNotNull
import app.util.setGone
import app.util.setVisible
import app.util.showKeyboard
import app.core.FirebaseLogConfig
import app.core.FirebaseTracker
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.BranchWithDevice
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Language
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.kitchenNameLocalize
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.ISyncDataResult
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.IHandlerServiceReponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.ConcurrencyDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.ICallBackInputTextDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.ICheckLicenseCallback
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.popup.language.LanguagePopup
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.CashierFinder
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.ScanIPDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Activity that serves as the presenter's view; the presenter comes from createPresenter, and the
 * UI wiring that needs it runs in onPresenterLoaded, not in initView.
 */
class LoginActivity : BasePresenterActivity<LoginContract.IView, LoginContract.IPresenter>(), LoginContract.IView,
    View.OnClickListener {
    /**
     * Kept in fields so onDestroy can dismiss whichever message or input dialog is still attached.
     */
    private var messageDialog: MessageDialog? = null
    private var inputDialog: InputTextDialog? = null
    /**
     * Assigned in setupLoadingDialog; showLoadingDialog and hideLoadingDialog catch the exception
     * thrown if it is used before that.
     */
    lateinit var loadingProgress: CustomProgressDialog
    /**
     * Saved user info per login mode, read once in setupLoginModeToggle and used to prefill the
     * address and user name each time the mode toggle changes.
     */
    private var onlineUserInfo: UserLoginInfo? = null
    var offlineUserInfo: UserLoginInfo? = null
    /**
     * Set to the first branch in showBranchSelection and replaced by onBranchSelected;
     * checkLoginLicense reads it, so it must run only after showBranchSelection.
     */
    private lateinit var selectedBranch: Branch
    /**
     * Set to the first kitchen in showKitchenSelection and replaced by onKitchenSelected; the
     * accept button reads it when clicked, not when the listener is created.
     */
    lateinit var selectedKitchen: Kitchen
    /**
     * Toggle position last applied by onLoginModeChanged; the starting -1 matches neither 0 nor 1,
     * so the first reported position is always applied, and updateLoginLabels treats every value
     * except 0 as offline.
     */
    private var modeIndex: Int? = -1

    /**
     * Resource id of the title on screen, updated whenever the title changes, so updateLoginLabels
     * can reload the same title in a new language.
     */
    private var titleResId: Int = StringResources.login_label_connect_with_internet

    /**
     * Cleared on the first onPresenterLoaded call, so the saved mode, cursor placement and initial
     * focus are restored only once per activity instance.
     */
    private var firstLaunch: Boolean = true

    override fun initView() {

    }

    /**
     * Reports this screen to the analytics tracker whenever initData runs.
     */
    override fun initData() {
        FirebaseTracker.instance.setCurrentScreen(
            this, "Màn hình đăng nhập", "Màn hình đăng nhập"
        )
    }

    override fun getLayoutId(): Int {
        return LayoutRes.activity_login
    }

    override fun getView(): LoginContract.IView {
        return this
    }

    override fun createPresenter(): LoginContract.IPresenter {
        return LoginPresenter(LoginModel())
    }

    /**
     * Id under which the presenter's loader is registered; per the LoaderManager contract it must
     * differ from any other loader id this activity uses.
     */
    override fun getLoaderId(): Int {
        return 1009
    }

    /**
     * Wires every listener and restores the saved state once the presenter is available. A single
     * try/catch covers the whole setup, so an exception in one step is logged and every step after
     * it is skipped.
     */
    override fun onPresenterLoaded(loader: Loader<LoginContract.IPresenter>, presenter: LoginContract.IPresenter?) {
        try {
            // The version label is filled by formatting the localized version template with a
            // fixed string; updateLoginLabels repeats the same formatting.
            tvAppVersion?.apply {
                val appVersion = getString(StringResources.more_setting_product_info_label_app_version)
                val versionFormat = String.format(appVersion, "127.0.0.0")
                this.text = versionFormat
            }


            // Setup UI
            setupCompanyCodeListeners()
            setupPasswordEditor()
            setupLoginButtons()
            // Runs before the restore block below, so both saved user infos are loaded before the
            // toggle's value is set there.
            setupLoginModeToggle()
            // Creates loadingProgress before any code path can call showLoading.
            setupLoadingDialog()

            // The language row shows the current language and opens the language popup when
            // tapped.
            setupLanguageSelector()
            // Restore saved state
            if (firstLaunch) {
                firstLaunch = false
                // Resets the cached login flag to false each time this screen starts fresh.
                MISACache.getDefault().putBoolean("Cache_Sync_Is_Login", false)
                // Reads the last login type, defaulting to ONLINE; for example, with nothing
                // cached fromValue returns ONLINE and the toggle is set to position 0, while any
                // other type selects position 1.
                val savedMode = MISACache.getDefault().getInt("Cache_Sync_LoginType", LoginType.ONLINE.value)
                if (LoginType.fromValue(savedMode) == LoginType.ONLINE) {
                    mstbLoginMode.value = 0
                } else {
                    mstbLoginMode.value = 1
                }

                // Places the cursor after any prefilled text; a null text gives position 0.
                edCompanyCode.setSelection(edCompanyCode.text?.length ?: 0)
                edUserName.setSelection(edUserName.text?.length ?: 0)
                edPassword.setSelection(edPassword.text?.length ?: 0)
                // Gives focus to the first empty field, so the user starts typing where input is
                // still needed.
                focusFirstInvalidField()
            }
            // Tapping the logo hands the bug report action to the presenter; showBugReportDialog
            // is the view method that opens the dialog.
            ivLogo.setOnClickListener {
                bugReportClick(it)
            }
        } catch (ex: Exception) {
            // Logs the failure instead of crashing the screen; the UI stays partly wired.
            SystemUtils.helper.logException(ex)
        }
    }

    private fun bugReportClick(view: View) {
        presenter?.handleBugReportClick()
    }

    /**
     * setup listener for edCompanyCode
     */
    private fun setupCompanyCodeListeners() {
        // When the address field loses focus, its text is replaced with the presenter's normalized
        // form from validateDomainFormat; gaining focus opens the keyboard.
        edCompanyCode.mFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                edCompanyCode.showKeyboard()
            }
            else {
                val currentText = edCompanyCode.text
                val suggestion = presenter?.validateDomainFormat(currentText)
                edCompanyCode.setText(suggestion as String)
            }
        }

        // The submit button of the address field is turned on only in offline mode
        // (onLoginModeChanged), and opens a dialog that scans the network for an address.
        edCompanyCode.setSubmitOnClickListener {
            FirebaseTracker.instance.logEvent("LOGIN_Scan IP", Bundle())
            val scanIPDialog = ScanIPDialog()
            // The current field text is passed in so the dialog can mark it as the selected
            // address.
            scanIPDialog.setSelectedAddress(edCompanyCode.text)
            // A picked entry is written as "address:port" and the dialog closes; the second
            // callback argument is ignored.
            scanIPDialog.setClickListener { address, _ ->
                edCompanyCode.setText("${address?.serverAddress}:${address?.serverPort}")
                scanIPDialog.dismissAllowingStateLoss()
            }
            scanIPDialog.show(supportFragmentManager, ScanIPDialog::class.java.simpleName)
        }

        // The info icon opens the product information dialog.
        ivInfoKDS.setOnClickListener { view ->
            showProductInfo(view)
        }
    }

    private fun showProductInfo(it: View) {
        try {
            FirebaseTracker.instance.logEvent("LOGIN_Thong tin san pham", Bundle())
            val aboutDialog = AboutDialog2()
            aboutDialog.show(supportFragmentManager, AboutDialog2::class.java.simpleName)
        } catch (ex: Exception) {
            SystemUtils.helper.logException(ex)
        }
    }

    /**
     * setup login button
     */
    private fun setupLoginButtons() {
        // The button is disabled for one second to absorb double taps; because the postDelayed
        // call comes after the try/catch, the button is enabled again even when performLogin
        // throws.
        btnLogin.setOnClickListener { view ->
            view.isEnabled = false
            try {
                FirebaseTracker.instance.logEvent("LOGIN_Dang nhap", Bundle())
                performLogin()
            } catch (e: Exception) {
                try {
                    SystemUtils.helper.logException(e)
                } catch (ex: Exception) {
                    // Last-resort output for the case where logging the first exception also
                    // throws.
                    ex.printStackTrace()
                }
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        // Same one-second disable pattern as the login button, around the forgot-password dialog.
        tvForgotPassword.setOnClickListener { view ->
            view.isEnabled = false
            try {
                FirebaseTracker.instance.logEvent("LOGIN_Quen mat khau", Bundle())
                showForgotPasswordDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }
    }

    /**
     * setup loadingdialog
     */
    private fun setupLoadingDialog() {
        // The progress dialog starts with no message and cannot be closed by back or outside taps,
        // so only dismissLoading removes it.
        loadingProgress = CustomProgressDialog(this)
        loadingProgress.setMessage(null)
        loadingProgress.setCancelable(false)
        loadingProgress.setCanceledOnTouchOutside(false)
    }
    /**
     * setup language
     */
    private fun setupLanguageSelector() {
        // Finds the current language among the supported ones by code; with no match the icon
        // keeps its layout default and the name becomes null.
        val codeLanguage = LanguageHandler.getInstance().getCurrentLanguageCode()
        val language = getLanguages().filter { TextUtils.equals(it.languageCode, codeLanguage) }.firstOrNull()
        if (language?.languageResourceIcon != null) {
            tvIcon.imageResource = language.languageResourceIcon
        }
        tvName.text = language?.name
        // Any tap on the language row goes to onLanguageClick, which logs the event and shows the
        // popup.
        lnLanguage.setOnClickListener {
            onLanguageClick(it)
        }
    }

    private fun onLanguageClick(it: View) {
        FirebaseTracker.instance.logEvent("LOGIN_Doi ngon ngu", Bundle())
        // After a language change the popup's listener reloads every visible label in the new
        // language and shows the chosen language's flag and name.
        val languagePopup = LanguagePopup(this, it, LanguageSelectListener(this))
        languagePopup.show()
    }

    /**
     * setup login mode: online|offline
     */
    private fun setupLoginModeToggle() {
        // Loads the saved user info for both modes before the listener exists, so every mode
        // change can prefill fields without another presenter call.
        onlineUserInfo = presenter?.getUserInfo(LoginType.ONLINE)
        offlineUserInfo = presenter?.getUserInfo(LoginType.OFFLINE)

        // Every value reported by the toggle goes to onLoginModeChanged, which filters out
        // positions that are already applied.
        mstbLoginMode.setOnValueChangedListener { position ->
            onLoginModeChanged(position)
        }
    }

    /**
     * action when click mstbLoginMode
     * @param position: newly selected mode index
     */
    private fun onLoginModeChanged(position: Int) {
        try {
            // Ignores a repeated report of the position already applied, so fields typed by the
            // user are not overwritten by the same mode again.
            if (modeIndex == null || position != modeIndex) {
                modeIndex = position

                // Position 0 is online, every other position is offline, matching getLoginMode.
                if (position == 0) {
                    // online
                    val suggestDomain = presenter?.getSuggestDomainOnline()
                    val companyCode = onlineUserInfo?.companyCode

                    titleResId = StringResources.login_label_online_mode_description
                    tvLoginTitle.setText(getString(StringResources.login_label_online_mode_description))
                    edCompanyCode.findViewById<AppCompatImageView>(ViewIds.imgIcon).imageResource = DrawableRes.ic_domain_online
                    edCompanyCode.setUseSubmitButton(false)
                    edCompanyCode.findViewById<EditText>(ViewIds.edContent).setHint(getString(StringResources.login_hint_url_name))
                    // Online mode uses the saved company code passed through validateDomainFormat,
                    // or the presenter's online suggestion when no code is saved.
                    edCompanyCode.setText(
                        if (companyCode.isNullOrEmpty()) {
                            suggestDomain
                        } else {
                            presenter?.validateDomainFormat(companyCode)
                        }
                    )
                    edUserName.setText(onlineUserInfo?.userName)
                    // The forgot-password link is shown only in online mode and hidden in offline
                    // mode.
                    tvForgotPassword.setVisible()

                } else {
                    // offline
                    val suggestDomain = presenter?.getSuggestDomainOffline()
                    // Offline mode uses the saved address exactly as stored; only the fallback
                    // comes from the offline suggestion.
                    val companyCode = offlineUserInfo?.companyCode

                    titleResId = StringResources.login_label_offline_mode_description
                    tvLoginTitle.setText(getString(StringResources.login_label_offline_mode_description))
                    edCompanyCode.findViewById<AppCompatImageView>(ViewIds.imgIcon).imageResource = DrawableRes.ic_domain_offline
                    // Offline mode turns on the submit button that opens the IP scan dialog wired
                    // in setupCompanyCodeListeners.
                    edCompanyCode.setUseSubmitButton(true)
                    edCompanyCode.findViewById<EditText>(ViewIds.edContent).setHint(getString(StringResources.login_hint_url_address))
                    edCompanyCode.setText(
                        when {
                            companyCode.isNullOrEmpty() -> suggestDomain
                            else -> companyCode
                        }
                    )
                    edUserName.setText(offlineUserInfo?.userName)
                    tvForgotPassword.setGone()

                    // no known address yet: search the local network for a cashier
                    if (suggestDomain.isNullOrEmpty() && companyCode.isNullOrEmpty()) {
                        val cashierFinder = CashierFinder()
                        // Each address found overwrites the field, so when several cashiers
                        // answer, the last one reported stays in the field; the final list passed
                        // to onCompleted is not used.
                        cashierFinder.startSearch(object : CashierFinder.OnCompletedListener {
                            override fun onIpFound(address: ServerIP?) {
                                // Views may be changed only on the main thread, so the write is
                                // posted with runOnUiThread.
                                runOnUiThread {
                                    edCompanyCode.setText("${address?.serverAddress}:${address?.serverPort}")
                                }
                            }

                            override fun onCompleted(ips: MutableList<ServerIP>?) {}
                        })
                    }
                }
                // Redraws the submit button after setUseSubmitButton changes in either branch.
                edCompanyCode.refreshSubmitButton()
            }
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * log in when the done action is pressed on the password field
     */
    private fun setupPasswordEditor() {
        // The keyboard's Done action runs the same login as the button but without the one-second
        // disable; returning false lets the editor's default handling run as well.
        edPassword.setMEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    performLogin()
                } catch (e: Exception) {
                    SystemUtils.helper.logException(e)
                }
            }
            false
        }
    }

    /**
     * focus the first field that is empty or blank
     */
    private fun focusFirstInvalidField() {
        // Checks the fields in order (address, user name, password) and focuses only the first
        // match; when all three hold text, focus stays where it is.
        when {
            // isNullOrBlank already covers empty text, so the combined test is true for null, ""
            // or whitespace-only input; the non-short-circuit or evaluates both sides.
            edCompanyCode.text.isNullOrEmpty() or edCompanyCode.text.isNullOrBlank() ->
                edCompanyCode.findViewById<EditText>(ViewIds.edContent).requestFocus()
            edUserName.text.isNullOrEmpty() or edUserName.text.isNullOrBlank() ->
                edUserName.findViewById<EditText>(ViewIds.edContent).requestFocus()
            edPassword.text.isNullOrEmpty() or edPassword.text.isNullOrBlank() ->
                edPassword.findViewById<EditText>(ViewIds.edContent).requestFocus()
        }
    }

    /**
     * Entry point shared by the login button, the keyboard Done action and every retry dialog. It
     * resets the app singletons, validates the three fields, writes the normalized address back
     * into its field and passes it with the credentials to the presenter.
     */
    fun performLogin() {
        App.getInstance().resetSingletons()
        val address = edCompanyCode.text
        val username = edUserName.text
        val password = edPassword.text
        // Validation only rejects null or empty values, so a whitespace-only field passes here
        // even though focusFirstInvalidField treats it as empty.
        if (validateLoginInputs(address, username, password)) {
            val suggestDomain = presenter?.validateDomainFormat(address) as String
            edCompanyCode.setText(suggestDomain)
            // The normalized address, not the raw text, is sent, matching what the field now
            // shows.
            presenter?.login(suggestDomain, username as String, password as String)
        }
    }

    /**
     * Starts the post-login synchronization. On success it saves the login, refreshes the user
     * role and replaces the task with MainActivity. Each error code gets its own handling: a
     * toast, a confirmation dialog whose OK reruns this same method with the same arguments, or an
     * immediate reset and retry.
     */
    override fun onStartSyncDataAfterLoginSuccess(tabletList: Int, userLogin: UserLoginInfo) {
        // Before syncing, clears the backup flag and, when connection logging is enabled in the
        // remote config, starts the connection log for the current company.
        EventSourcingDbManager.resetBackupFlag(false)
        if (FirebaseLogConfig.isConnectionLogEnabled()) {
            ConnectionLogManager.initForCurrentCompany(false)
        }
        SynchronizeController.getInstance().startSynchronizeByLogin(
            object : ISyncDataResult {
                // The login is saved only after synchronization succeeds, so a failed sync leaves
                // no saved session behind.
                override fun onSuccess(tabletChangedList: List<String>) {
                    try {
                        presenter?.saveUserLogin(tabletList, userLogin)
                        val data = presenter?.updateUserRoleLatest()
                        Log.d("KDS-UpdateData","updateUserRoleLatest: $data")
                        dismissLoading()
                        this@LoginActivity.startActivity(
                            this@LoginActivity.intentFor<MainActivity>().apply {
                                // CLEAR_TASK together with NEW_TASK removes this screen from the
                                // back stack, so Back in MainActivity does not return to the login
                                // form.
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                    } catch (e: Exception) {
                        SystemUtils.helper.logException(e)
                    }
                }

                override fun onError(errorCode: Int, messageError: String?) {
                    try {
                        val syncErrorCode = SyncErrorCode.fromValue(errorCode)
                        // A code that maps to NONE is ignored, and the loading dialog stays as it
                        // is.
                        if (syncErrorCode != SyncErrorCode.NONE) {
                            when (syncErrorCode) {
                                SyncErrorCode.ERROR_SERVICE, SyncErrorCode.ERROR_SYNC_DATA -> {
                                    dismissLoading()
                                    InfoToast(
                                        this@LoginActivity,
                                        getString(StringResources.login_msg_sync_error)
                                    ).show()
                                }

                                // Both the version reset and the server device change ask the user
                                // first; showConcurrencyDialog resets the synchronizer before the
                                // dialog appears, and OK restarts the whole sync.
                                SyncErrorCode.RESET_VERSION -> {
                                    dismissLoading()
                                    showConcurrencyDialog(SyncEventType.RESET_VERSION) {
                                        onStartSyncDataAfterLoginSuccess(tabletList, userLogin)
                                    }
                                }

                                SyncErrorCode.SERVER_DEVICE_ID_CHANGE -> {
                                    dismissLoading()
                                    showConcurrencyDialog(SyncEventType.CHANGE_SERVER_DEVICE_ID_LOGIN) {
                                        onStartSyncDataAfterLoginSuccess(tabletList, userLogin)
                                    }
                                }

                                // Unlike the two cases above, this one resets the synchronizer and
                                // retries at once without a dialog and keeps the loading dialog on
                                // screen.
                                SyncErrorCode.DELETE_DATA_USER -> {
                                    try {
                                        val inst = SynchronizeController.getInstanceOrNull()
                                        inst?.resetForFirstSynchronize()

                                        onStartSyncDataAfterLoginSuccess(tabletList, userLogin)
                                    } catch (e: Exception) {
                                        SystemUtils.helper.logException(e)
                                    }
                                }

                                else -> {
                                    dismissLoading()
                                    InfoToast(
                                        this@LoginActivity,
                                        getString(StringResources.login_msg_sync_error)
                                    ).show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        SystemUtils.helper.logException(e)
                        dismissLoading()
                        InfoToast(
                            this@LoginActivity,
                            getString(StringResources.login_msg_sync_error)
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Resets the synchronizer so a retry starts as a first synchronization, then shows the dialog
     * for the given event type. OK runs task, and Cancel does nothing, which leaves the user on
     * the current screen.
     */
    private fun showConcurrencyDialog(
        type: SyncEventType,
        task: () -> Unit
    ) {
        try {
            SynchronizeController.getInstanceOrNull()?.resetForFirstSynchronize()
            ConcurrencyDialog(this, null, type, object :
                ConcurrencyDialog.IConcurrencyDialogListener {
                override fun onOK(style: SyncEventType) {
                    task.invoke()
                }

                override fun onCancel(dialogType: SyncEventType) {
                }
            }).show()
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }


    /**
     * Posts to the main looper so the presenter may call it from any thread; the dialog appears
     * when the main thread handles the message.
     */
    override fun showLoading() {
        Handler(Looper.getMainLooper()).post {
            showLoadingDialog()
        }
    }

    private fun showLoadingDialog() {
        try {
            loadingProgress.show()
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Maps a failed login to user feedback. A non-empty errorMsg is matched first against the
     * server codes handled below, and a match shows its toast and returns. Any other message, or
     * none, falls through to the switch on errorCode. Example: errorMsg null with a code that maps
     * to OFFLINE_OUT_SYNC opens the sync-now dialog instead of a toast.
     */
    override fun onLoginError(loginMode: Int, errorCode: Int, errorMsg: String?) {
        try {
            // The spinner is closed first, so no toast or dialog below is shown under it.
            dismissLoading()
            val loginErrorCode = LoginErrorCode.fromValue(errorCode)
            if (!errorMsg.isNullOrEmpty()) {
                when (errorMsg) {
                    "LG00" -> {
                        InfoToast(
                            this,
                            getString(StringResources.login_msg_web_address_incorrect)
                        ).show()
                        return
                    }
                    "LG01" -> {
                        InfoToast(
                            this,
                            getString(StringResources.login_msg_login_information_incorrect)
                        ).show()
                        return
                    }
                    "LG02" -> {
                        InfoToast(
                            this,
                            getString(StringResources.login_msg_access_denied)
                        ).show()
                        return
                    }
                    "LG04" -> {
                        // LG04 depends on the mode: ONLINE shows the offline-mode error string and
                        // every other mode shows the online-mode error string.
                        if (LoginType.fromValue(loginMode) == LoginType.ONLINE) {
                            InfoToast(
                                this,
                                getString(StringResources.login_message_error_offline)
                            ).show()
                        } else {
                            InfoToast(
                                this,
                                getString(StringResources.login_message_error_online)
                            ).show()
                        }
                        return
                    }
                }
            }
            when (loginErrorCode) {
                LoginErrorCode.WRONG_USERNAME_OR_PASSWORD -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_msg_login_information_incorrect)
                    ).show()
                }
                // Device-id changes and the two out-of-sync cases open dialogs whose OK path
                // resets the synchronizer and runs performLogin again.
                LoginErrorCode.DEVICE_ID_SERVER_CHANGED -> {
                    handleDeviceIdChanged()
                }
                LoginErrorCode.FAILED -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_msg_web_address_incorrect)
                    ).show()
                }
                LoginErrorCode.OFFLINE_OUT_SYNC -> {
                    showOfflineOutSyncDialog()
                }
                LoginErrorCode.NEW_BRANCH_OUT_SYNC -> {
                    showNewBrandDialog()
                }
                LoginErrorCode.ACCESS_IS_DENIED_QUICK_SERVICE-> {
                    InfoToast(
                        this,
                        getString(StringResources.login_msg_access_denied)
                    ).show()
                }
                LoginErrorCode.ACCESS_IS_DENIED_QUICK_SERVICE_OFFLINE -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_msg_offline_login_failed)
                    ).show()
                }
                LoginErrorCode.ACCESS_IS_DENIED_PERMISSION -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_msg_access_denied)
                    ).show()
                }
                LoginErrorCode.RESTAURANT_IS_OFFLINE_MODE -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_message_error_offline)
                    ).show()
                }
                LoginErrorCode.RESTAURANT_IS_ONLINE_MODE -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_message_error_online)
                    ).show()
                }

                LoginErrorCode.BRANCH_IS_NO_KITCHEN_BAR -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_message_error_branch_not_have_any_kitchen_bar)
                    ).show()
                }
                else -> {
                    InfoToast(
                        this,
                        getString(StringResources.login_msg_login_information_incorrect)
                    ).show()
                }
            }
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
            InfoToast(
                this,
                getString(StringResources.common_msg_something_were_wrong)
            ).show()
        }
    }

    /**
     * Resets the synchronizer before asking, so a login retried from the dialog starts as a first
     * synchronization.
     */
    private fun handleDeviceIdChanged() {
        try {
            SynchronizeController.getInstance().resetForFirstSynchronize()
            showChangeDeviceIdDialog()
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    private fun showChangeDeviceIdDialog() {
        ConcurrencyDialog(this, null, SyncEventType.CHANGE_SERVER_DEVICE_ID, object :
            ConcurrencyDialog.IConcurrencyDialogListener {
            // OK repeats the login with whatever the three fields hold at that moment.
            override fun onOK(type: SyncEventType) {
                try {
                    performLogin()
                } catch (e: Exception) {
                    SystemUtils.helper.logException(e)
                }
            }

            override fun onCancel(type: SyncEventType) {

            }
        }).show()
    }

    private fun showForgotPasswordDialog() {
        ForgotPasswordDialog().show(supportFragmentManager, "")
    }

    /**
     * Asks the user to name this device. The field is prefilled with a generated UUID, or left
     * empty when none is returned. The accepted name goes with the license response and the branch
     * to presenter.registerDevice, whose callback continues the login.
     */
    override fun showFormRegisterDevice(
        loginMode: LoginType,
        response: LicenseGerResponse,
        branchWithDevice: BranchWithDevice,
        callback: ICheckLicenseCallback
    ) {
        val title = getString(StringResources.register_dialog_title)
        val description = getString(StringResources.register_dialog_description)
        val titleEditText = getString(StringResources.register_dialog_title_edit_text)
        val textInit = SystemUtils.helper.generateUuid() ?: ""
        inputDialog = InputTextDialog.newInstance(title, description, titleEditText, textInit)
        inputDialog?.callback = object : ICallBackInputTextDialog {
            override fun onAccept(value: String) {
                presenter?.registerDevice(
                    loginMode,
                    response,
                    branchWithDevice,
                    value,
                    callback
                )
                // Cleared after acceptance so onDestroy no longer tries to dismiss it.
                inputDialog = null
            }
        }
        inputDialog?.show(supportFragmentManager, InputTextDialog::class.java.simpleName)
    }

    override fun onRegisterDeviceSuccess() {
        val message = getString(StringResources.license_register_device_add_success)
        messageDialog = MessageDialog.newInstance(message, "")
        messageDialog?.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    override fun showFormPendingDevice() {
        val message = getString(StringResources.license_wating_active_message)
        messageDialog = MessageDialog.newInstance(message, "")
        messageDialog?.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    override fun onErrorOverQuantityDevice(
        deviceNameRegister: String,
        tenantName: String?,
        userName: String?
    ) {
        onErrorSomethingWrong()
    }

    override fun onErrorDuplicateDeviceName(deviceNameRegister: String) {
        // The duplicate-name warning template is filled with the name the user tried to register.
        val message = String.format(getString(StringResources.license_register_warning_duplicate_name), deviceNameRegister)
        messageDialog = MessageDialog.newInstance(message, "")
        messageDialog?.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    override fun onErrorSomethingWrong() {
        InfoToast(this, getString(StringResources.common_msg_something_were_wrong)).show()
    }

    /**
     * Closes the spinner and takes the branch list from the response's serialized data; commonData
     * is passed on unchanged for the license step. A cast or selection failure is logged and the
     * screen stays on the login form.
     */
    override fun onNextSelectBranch(
        commonData: CommonInfoMobileManagerData,
        loginFormData: LoginFormData,
        userLogin: UserLoginInfo,
        response: LoginResponse
    ) {
        try {
            dismissLoading()
            val dataSerialized = response.dataSerialized as CommonInfoMobileManagerData
            val listBranch = dataSerialized.listBranch as List<Branch>
            showBranchSelection(
                commonData, loginFormData,
                branches = listBranch, userLogin, response
            )
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Picks the kitchen step for the chosen branch. More than one kitchen shows a picker with the
     * first kitchen preselected. Exactly one skips the picker and continues straight to sync. Null
     * or empty goes to onLoginError. Example: three kitchens open the picker showing kitchens[0];
     * one kitchen continues with kitchens[0].
     */
    override fun onNextSelectKitchen(
        loginFormData: LoginFormData,
        userLogin: UserLoginInfo,
        response: LoginResponse,
        branchSelected: Branch
    ) {
        val data = response.dataSerialized as CommonInfoMobileManagerData
        val listKitchen = data.listBranchMapKitchen?.get(branchSelected.branchID)
        listKitchen?.takeIf { it.isNotEmpty() }?.let { kitchens ->
            if (kitchens.size > 1) {
                showKitchenSelection(loginFormData, kitchens, userLogin, response, branchSelected)
            } else {
                continueLoginWithSyncDataByBranchAndKitchen(
                    loginFormData,
                    userLogin, response, branchSelected, kitchens[0]
                )
            }
        } ?: onLoginError(
            LoginErrorCode.ACCESS_IS_DENIED_PERMISSION.value,
            -1,
            null
        )
    }

    /**
     * Switches the form into branch selection: it hides the credential fields, sets the title,
     * preselects the first branch and rewires the selector row and the accept button. Accept runs
     * checkLoginLicense, which reads selectedBranch at click time.
     */
    private fun showBranchSelection(
        commonData: CommonInfoMobileManagerData,
        loginFormData: LoginFormData,
        branches: List<Branch?>,
        userLogin: UserLoginInfo,
        response: LoginResponse
    ) {
        edPassword.hideKeyboard()
        hideLoginForm()
        titleResId = StringResources.login_label_chose_branch_to_work
        tvLoginTitle.setText(getString(StringResources.login_label_chose_branch_to_work))
        tvNameBranchKitchen.text = (branches[0] as Branch).branchName
        selectedBranch = branches[0] as Branch
        // Uses Anko's coroutine onClick; each tap builds a new popup from the same branch list.
        llSelectBranchKitchen.onClick{
            FirebaseTracker.instance.logEvent("LOGIN_Chon chi nhanh", Bundle())
            showBranchPopup(branches)
        }
        // Replaces any earlier accept listener; showKitchenSelection replaces this one in turn
        // when the kitchen step follows.
        btnAccept.setOnClickListener { view ->
            view.isEnabled = false
            try {
                FirebaseTracker.instance.logEvent("LOGIN_Dong y chon chi nhanh", Bundle())
                checkLoginLicense(commonData, loginFormData, userLogin, response)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }
    }

    /**
     * Shows the branches in a drop-down as wide as the selector row. The popup is focusable, and
     * with a background and outside touches enabled, a tap outside closes it.
     */
    private fun showBranchPopup(branches: List<Branch?>) {
        val inflater =
            layoutInflater.inflate(LayoutRes.dialog_select_branch, null)
        inflater?.apply {
            rvBranchList.setHasFixedSize(true)
            rvBranchList.layoutManager = LinearLayoutManager(this@LoginActivity, RecyclerView.VERTICAL, false)
        }
        val width = llSelectBranchKitchen.width
        val popupWindow = PopupWindow(inflater, width, LinearLayout.LayoutParams.WRAP_CONTENT, true)

        popupWindow.apply {
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
        }

        // The click handler captures this popup, so onBranchSelected can close the same window it
        // belongs to.
        val bindingAdapter = OnlyAdapter.builder()
            .onCreateViewHolder { parent, viewType ->
                createBranchViewHolder(
                    parent!!,
                    viewType
                )
            }
            .onItemClick { view, item, position ->
                onBranchSelected(
                    popupWindow,
                    view,
                    item,
                    position
                )
            }
            .build()

        bindingAdapter.setItems(branches)
        inflater.rvBranchList.adapter = bindingAdapter
        popupWindow.showAsDropDown(llSelectBranchKitchen)
    }

    private fun onBranchSelected(
        popupWindow: PopupWindow,
        view: View?,
        item: Any?,
        position: Int
    ) {
        // Only Branch items are handled; a null or other item leaves the selection and the popup
        // unchanged.
        when (item) {
            is Branch -> {
                selectedBranch = item
                tvNameBranchKitchen.text = item.branchName
                popupWindow.dismiss()
            }
        }
    }

    private fun createBranchViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BranchViewHolder.create(parent)
    }

    /**
     * Same flow as showBranchSelection but for kitchens, using the localized kitchen name. The
     * branch is fixed at this point, and accept continues straight to sync with the kitchen
     * selected at click time.
     */
    private fun showKitchenSelection(
        loginFormData: LoginFormData,
        kitchens: List<Kitchen>,
        userLogin: UserLoginInfo,
        response: LoginResponse,
        branchSelect: Branch,
    ) {
        edPassword.hideKeyboard()
        hideLoginForm()
        titleResId = StringResources.common_label_chose_kitchen_or_bar
        tvLoginTitle.setText(getString(StringResources.common_label_chose_kitchen_or_bar))
        tvNameBranchKitchen.text = kitchens[0].kitchenNameLocalize
        selectedKitchen = kitchens[0]
        llSelectBranchKitchen.onClick {
            FirebaseTracker.instance.logEvent("LOGIN_Chon bep", Bundle())
            showKitchenPopup(kitchens)
        }
        btnAccept.setOnClickListener { view ->
            view.isEnabled = false
            try {
                continueLoginWithSyncDataByBranchAndKitchen(
                    loginFormData,
                    userLogin,
                    response,
                    branchSelect,
                    selectedKitchen
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }
    }

    /**
     * Drop-down list of kitchens, sized and dismissed like the branch popup; a tap calls
     * onKitchenSelected with the item.
     */
    private fun showKitchenPopup(kitchens: List<Kitchen>) {
        val inflater = layoutInflater.inflate(LayoutRes.dialog_select_kitchen, null)
        val width = llSelectBranchKitchen.width
        val popupWindow = PopupWindow(inflater, width, LinearLayout.LayoutParams.WRAP_CONTENT, true)

        val bindingAdapter = OnlyAdapter.builder()
            .onCreateViewHolder { parent, viewType ->
                createKitchenViewHolder(
                    parent!!,
                    viewType
                )
            }
            .onItemClick { view, item, position0 ->
                onKitchenSelected(
                    popupWindow,
                    view,
                    item,
                    position0
                )
            }
            .build()

        bindingAdapter.setItems(kitchens)

        inflater.rvKitchenList.setHasFixedSize(true)
        inflater.rvKitchenList.layoutManager =
            LinearLayoutManager(App.getAppContext(), RecyclerView.VERTICAL, false)
        inflater.rvKitchenList.adapter = bindingAdapter
        popupWindow.apply {
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
        }
        popupWindow.showAsDropDown(llSelectBranchKitchen)
    }

    private fun onKitchenSelected(
        popupWindow: PopupWindow,
        view: View?,
        item: Any?,
        position0: Int
    ) {
        // Non-Kitchen items are ignored; a failure while updating the label is logged, and the
        // popup may then stay open.
        when (item) {
            is Kitchen -> {
                try {
                    selectedKitchen = item
                    tvNameBranchKitchen.text = item.kitchenNameLocalize
                    popupWindow.dismiss()
                } catch (e: Exception) {
                    SystemUtils.helper.logException(e)
                }
            }
        }
    }

    private fun createKitchenViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return KitchenItemViewHolder.create(parent)
    }

    /**
     * Hides the mode toggle and the three fields with INVISIBLE, so they keep their layout space
     * and the selector row and accept button take the login button's place (GONE) without shifting
     * the rest.
     */
    private fun hideLoginForm() {
        mstbLoginMode.visibility = View.INVISIBLE
        mstbLoginMode.isEnabled = false

        edCompanyCode.visibility = View.INVISIBLE
        edCompanyCode.isEnabled = false

        edUserName.visibility = View.INVISIBLE
        edUserName.isEnabled = false

        edPassword.visibility = View.INVISIBLE
        edPassword.isEnabled = false

        btnAccept.visibility = View.VISIBLE

        btnLogin.visibility = View.GONE

        llSelectBranchKitchen.visibility = View.VISIBLE

    }

    /**
     * Posts the dismissal to the main looper, so a dismissLoading called right after showLoading
     * from another thread runs after the show.
     */
    override fun dismissLoading() {
        Handler(Looper.getMainLooper()).post {
            hideLoadingDialog()
        }
    }

    private fun hideLoadingDialog() {
        try {
            loadingProgress.dismiss()
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Sets the sync message, shows the spinner, then asks the presenter to finish the login for
     * the chosen branch and kitchen. Both UI calls are posted to the main looper in this order, so
     * the message is in place when the dialog appears.
     */
    override fun continueLoginWithSyncDataByBranchAndKitchen(
        loginFormData: LoginFormData,
        userLogin: UserLoginInfo,
        response: LoginResponse,
        branchSelected: Branch,
        kitchenSelected: Kitchen
    ) {
        try {
            val syncData = getString(StringResources.login_msg_sync_data)
            showLoadingMessage(syncData)
            showLoading()
            presenter?.completeLoginAndSyncDataWithBranchAndKitchen(
                loginFormData,
                userLogin,
                response,
                branchSelected,
                kitchenSelected
            )
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Posted like showLoading, so the message change and the show keep their calling order.
     */
    private fun showLoadingMessage(message: String) {
        Handler(Looper.getMainLooper()).post {
            showMessageAfterLoading(message)
        }
    }

    private fun showMessageAfterLoading(message: String) {
        loadingProgress.ifNotNull {
            loadingProgress.setMessage(message)
        }
    }

    /**
     * dismissAllowingStateLoss avoids the exception a normal dismiss throws after the state has
     * been saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        messageDialog?.let {
            it.dismissAllowingStateLoss()
        }
        inputDialog?.let {
            it.dismissAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {

    }

    /**
     * Re-reads every label from resources, so the screen follows the current language. titleResId
     * restores whichever title was last shown, for example the branch title after
     * showBranchSelection.
     */
    fun updateLoginLabels() {
        ivLogo?.apply {
            setImageResource(DrawableRes.ic_logo_cukcuk_no_caption)
        }
        tvAppDescription?.apply {
            this.text = getString(StringResources.more_setting_product_info_func_app_version)
        }
        tvAppVersion?.apply {
            val appVersion = getString(StringResources.more_setting_product_info_label_app_version)
            val versionFormat = String.format(appVersion, "127.0.0.0")
            this.text = versionFormat
        }
        tvLoginTitle?.apply {
            this.text = getString(titleResId)
        }

        // Mirrors onLoginModeChanged: position 0 gets the name hint, while -1 (not set yet) or 1
        // gets the address hint.
        if(modeIndex == null || modeIndex != 0)
        {
            edCompanyCode.apply {
                this.setHintText(getString(StringResources.login_hint_url_address))
            }
        }
        else
        {
            edCompanyCode.apply {
                this.setHintText(getString(StringResources.login_hint_url_name))
            }
        }
        edUserName?.apply {
            this.setHintText(getString(StringResources.login_hint_user_name))
        }
        edPassword?.apply {
            this.setHintText(getString(StringResources.login_hint_password))
        }
        btnLogin?.apply {
            this.text = getString(StringResources.login_button_log_in)
        }
        btnAccept?.apply {
            this.text = getString(StringResources.text_common_accept)
        }
        tvForgotPassword?.apply {
            this.text = getString(StringResources.login_button_forgot_password)
        }
    }

    /**
     * Position 0 means ONLINE; any other value means OFFLINE.
     */
    private fun getLoginMode(): LoginType {
        return when (mstbLoginMode.value) {
            0 -> LoginType.ONLINE
            else -> LoginType.OFFLINE
        }
    }

    private fun getLanguages(): List<Language> {
        return LanguageHandler.getInstance().getSupportedLanguages()
    }

    /**
     * Checks the fields in order and stops at the first empty one, showing its toast and focusing
     * it. Example: address "a:1", user name empty, password "x" shows only the user-name message
     * and returns false.
     */
    private fun validateLoginInputs(serverAddress: String?, username: String?, password: String?): Boolean {
        return when {
            serverAddress.isNullOrEmpty() -> {
                resources.getString(StringResources.login_msg_error_address_required).let {
                    InfoToast(applicationContext, it).show()
                }
                edCompanyCode.requestFocus()
                false
            }

            username.isNullOrEmpty() -> {
                resources.getString(StringResources.login_msg_error_user_name_required).let {
                    InfoToast(applicationContext, it).show()
                }
                edUserName.requestFocus()
                false
            }

            password.isNullOrEmpty() -> {
                resources.getString(StringResources.login_msg_error_password_required).let {
                    InfoToast(applicationContext, it).show()
                }
                edPassword.requestFocus()
                false
            }

            else -> true
        }
    }

    /**
     * Asks the presenter whether the selected branch allows the current mode. ALLOW runs the
     * device license check, and its onAccept continues the login with the branch. Any other answer
     * becomes a login error: NOT_ALLOW_ONLINE maps to RESTAURANT_IS_OFFLINE_MODE,
     * NOT_ALLOW_OFFLINE to RESTAURANT_IS_ONLINE_MODE, and anything else, including a null
     * presenter result, to FAILED.
     */
    private fun checkLoginLicense(
        commonData: CommonInfoMobileManagerData,
        loginFormData: LoginFormData,
        userLogin: UserLoginInfo,
        response: LoginResponse
    ) {
        val type = getLoginMode()
        val orderPermission = presenter?.checkBranchLoginMode(type, selectedBranch)
        when(orderPermission) {
            OrderPermission.ALLOW -> {
                presenter?.checkLicenseDevice(selectedBranch.branchID, type, userLogin.companyCode ?: "", object : ICheckLicenseCallback {
                    override fun onAccept() {
                        presenter?.onContinueLoginWithBranch(selectedBranch, commonData, loginFormData, userLogin, response, type)
                    }

                })
            }
            else -> {
                val errorCode = when(orderPermission) {
                    OrderPermission.NOT_ALLOW_ONLINE -> LoginErrorCode.RESTAURANT_IS_OFFLINE_MODE
                    OrderPermission.NOT_ALLOW_OFFLINE -> LoginErrorCode.RESTAURANT_IS_ONLINE_MODE
                    else -> LoginErrorCode.FAILED
                }
                onLoginError(type.value, errorCode.value, null)
            }
        }
    }

    /**
     * Offers two ways out of an out-of-sync offline login. The positive button resets the
     * synchronizer and logs in again right away. The lambda first uploads local data and logs in
     * again only if that upload succeeds.
     */
    private fun showOfflineOutSyncDialog() {
        val syncNowDialog = SyncNowDialog(
            object : OnDialogButtonClickListener {
                // The reset runs before performLogin, so the new login starts with a first
                // synchronization.
                override fun onPositiveClickListener(dialog: DialogFragment) {
                    try {
                        SynchronizeController.getInstance().resetForFirstSynchronize()
                        performLogin()
                        dialog.dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        SystemUtils.helper.logException(e)
                    }
                }

                override fun onNegativeClickListener(dialog: DialogFragment) {
                    dialog.dismissAllowingStateLoss()
                }

            },
            { // sync upload data
                // The lambda receives the sync dialog; it is named here for the callback below.
                val syncDialog = it
                try {
                    this@LoginActivity.showLoading()
                    SynchronizeController.getInstance().startSyncUploadData(object : IHandlerServiceReponse {
                        override fun onSuccess() {
                            // After a successful upload the spinner and dialog close, the
                            // synchronizer is reset, and only then is the login repeated.
                            dismissLoading()
                            syncDialog.dismissAllowingStateLoss()
                            SynchronizeController.getInstance().resetForFirstSynchronize()
                            performLogin()
                        }

                        // On upload failure the user stays on the login form with an error toast;
                        // no retry is made.
                        override fun onError(errorCode: Int, errMsg: String?) {
                            InfoToast(
                                this@LoginActivity,
                                this@LoginActivity.getString(StringResources.login_msg_sync_error)
                            ).show()
                            dismissLoading()
                            syncDialog.dismissAllowingStateLoss()
                        }
                    }, true)
                } catch (e: Exception) {
                    SystemUtils.helper.logException(e)
                }
            }
        )
        syncNowDialog.show(supportFragmentManager, SyncNowDialog::class.java.simpleName)
    }

    /**
     * OK resets the synchronizer and repeats the login; Cancel leaves the form as it is.
     */
    private fun showNewBrandDialog() {
        ConcurrencyDialog(this, null, SyncEventType.NEW_BRAND, object :
            ConcurrencyDialog.IConcurrencyDialogListener {
            override fun onOK(type: SyncEventType) {
                try {
                    SynchronizeController.getInstance().resetForFirstSynchronize()
                    performLogin()
                } catch (e: Exception) {
                    SystemUtils.helper.logException(e)
                }
            }

            override fun onCancel(type: SyncEventType) {

            }
        }).show()
    }

    /**
     * Opened on the presenter's request; a failure to show it is only logged.
     */
    override fun showBugReportDialog() {
        try {
            BugReportDialog().show(supportFragmentManager, "")
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }
}
