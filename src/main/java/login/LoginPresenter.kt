/*
 * Drives the login screen. It parses the entered domain into a company code and server address,
 * then calls the model to log in and decodes the JSON payload into branches, kitchens and user
 * data. It then resolves a branch and kitchen, either automatically or through view callbacks. A
 * device license check sits in that path and can stop it at registration or pending forms. Before
 * sync starts, a background check compares the chosen branch and company with the ones stored
 * locally. Fields written in login's success callback (user info, company code, user name) and in
 * license processing (licenseGerData) are read later by registerDevice.
 */
package login

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.api.BranchLoginMode
import app.api.LoginErrorCode
import app.api.LoginType
import app.api.OrderPermission
import app.api.PrintDestination
import app.api.RecordState
import app.config.KitchenPresets
import app.config.UserRoleChecker
import app.ui.base.BasePresenter
import app.util.formatDate
import app.util.nullToEmpty
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.BranchWithDevice
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.LicenseGerData
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.RegisterDeviceInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.request.RegisterDeviceInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.response.RegisterDeviceResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.ICallbackCheckLicenseResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.ICheckLicenseCallback
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IParsingLoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IRegisterDeviceCallback
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Presenter class responsible for handling login logic and interacting with the view and model.
 *
 * @property model The model interface that provides data and business logic for the login process.
 */
class LoginPresenter(model: LoginContract.IModel) : BasePresenter<LoginContract.IView, LoginContract.IModel>(model), LoginContract.IPresenter {
    /**
     * Counts taps on the bug report entry. It is reset to zero two seconds after the first tap of
     * a burst.
     */
    private var bugReportClickCount = 0
    /**
     * Assigned only in login's success callback. registerDevice reads it, so calling
     * registerDevice before a successful login throws UninitializedPropertyAccessException.
     */
    private lateinit var mUserInfo: UserInfo
    private lateinit var mCompanyCode: String
    private lateinit var mUserName: String
    /**
     * Set by processLicenseResponse, and null when the license response had no data.
     * registerDevice reads its upgrade link and pack code when the device quota is exceeded.
     */
    private var licenseGerData: LicenseGerData? = null

    /**
     * Add the combined kitchen / bar entries at the top of the list when the branch has more than one of them
     *
     */
    override fun buildKitchenBarForManagerIfNecessary(kitchenListByBranch: MutableList<Kitchen>): MutableList<Kitchen> {
        // Only the first entry's isAllowMutilServeDishNew flag decides whether presets are added
        // at all. An empty list is returned unchanged.
        val kitchenFilterValue: Kitchen? = kitchenListByBranch.firstOrNull()

        // The presets are inserted into the caller's own list, so the list passed in is modified
        // and also returned.
        if (kitchenFilterValue != null && !kitchenFilterValue.isAllowMutilServeDishNew) {
            // check type
            val pairCheckTypeKitchen = getKitchenTypeFlags(kitchenListByBranch)
            // Entries of type ALL count toward both kitchens and bars, so one ALL entry plus one
            // KITCHEN entry gives a kitchen count of 2.
            if (pairCheckTypeKitchen.first && pairCheckTypeKitchen.second) {
                val countKitchen = kitchenListByBranch.count {
                    it.kitchenType == PrintDestination.KITCHEN.type || it.kitchenType == PrintDestination.ALL.type
                }
                val countBar = kitchenListByBranch.count {
                    it.kitchenType == PrintDestination.BAR.type || it.kitchenType == PrintDestination.ALL.type
                }
                if (countKitchen > 1) kitchenListByBranch.add(0, KitchenPresets.createAllKitchen())
                // The bar preset goes to index 1 whenever any kitchen-capable entry exists,
                // otherwise to index 0. Example: types KITCHEN, KITCHEN, BAR, BAR give counts 2
                // and 2, producing [all-kitchen, all-bar, ...original four].
                if (countBar > 1) kitchenListByBranch.add(
                    if (countKitchen > 0) 1 else 0,
                    KitchenPresets.createAllBarKitchen()
                )
            } else if (pairCheckTypeKitchen.first) {
                // type = kitchen
                if (kitchenListByBranch.isNotEmpty()) {
                    val countKitchen = kitchenListByBranch.count {
                        it.kitchenType == PrintDestination.KITCHEN.type || it.kitchenType == PrintDestination.ALL.type
                    }
                    if (countKitchen > 1) kitchenListByBranch.add(0, KitchenPresets.createAllKitchen())
                }
            } else if (pairCheckTypeKitchen.second) {
                // type = bar
                if (kitchenListByBranch.isNotEmpty()) {
                    val countBar = kitchenListByBranch.count {
                        it.kitchenType == PrintDestination.BAR.type || it.kitchenType == PrintDestination.ALL.type
                    }
                    if (countBar > 1) kitchenListByBranch.add(0, KitchenPresets.createAllBarKitchen())
                }
            }
        }
        return kitchenListByBranch // Kitchen list for manager
    }

    /**
     * Check User specific in branch with mode (online or offline)
     *
     * @param currentLoginMode the current mode (online, offline)
     * @param branch      [Branch]
     */
    override fun checkBranchLoginMode(currentLoginMode: LoginType, branch: Branch): OrderPermission {
        // The branch's loginMode restricts which client mode may log in. A branch in OFFLINE mode
        // rejects an online login, a branch in ONLINE mode rejects an offline login, and any other
        // branch mode allows both.
        val branchModeOnlyLogin = BranchLoginMode.fromValue(branch.loginMode)
        if (branchModeOnlyLogin == BranchLoginMode.OFFLINE && currentLoginMode == LoginType.ONLINE) return OrderPermission.NOT_ALLOW_ONLINE
        if (branchModeOnlyLogin == BranchLoginMode.ONLINE && currentLoginMode == LoginType.OFFLINE) return OrderPermission.NOT_ALLOW_OFFLINE
        return OrderPermission.ALLOW
    }

    /**
     * Check license device
     *
     * @param branchId      [Branch.branchID]
     * @param loginMode the current mode (online, offline)
     * @param companyCode companyCode
     * @param callback - [ICheckLicenseCallback]
     */
    override fun checkLicenseDevice(
        branchId: String, loginMode: LoginType,
        companyCode: String, callback: ICheckLicenseCallback
    ) {
        // The Android ID identifies this device to the license service. Every error path in the
        // callback below calls onAccept, so a failed license check lets the login continue.
        val hardwareId = SystemUtils.getAndroidId()
        val completable = model?.checkLicenseDeviceManager(loginMode, companyCode,
            hardwareId, 3, 3, object : ICallbackCheckLicenseResponse {
            override fun onError() {
                // A transport or parsing failure does not block the login.
                callback.onAccept()
            }

            override fun onSuccess(licenseGerResponse: LicenseGerResponse) {
                if (loginMode == LoginType.ONLINE) {
                    //Login Online
                    if (licenseGerResponse.success) {
                        processLicenseResponse(loginMode, licenseGerResponse, branchId, callback)
                    } else {
                        // Failed gracefully: does not affect any processing
                        callback.onAccept()
                    }

                } else {
                    //Login OFFLINE
                    if (licenseGerResponse.errorType == 0) {
                        // The offline path decodes the license data here only to read the register
                        // link. processLicenseResponse decodes it again and keeps its own copy.
                        val licenseGerData = if (licenseGerResponse.data != null) {
                            GsonHelper.getInstance().fromJson(
                                licenseGerResponse.data, LicenseGerData::class.java
                            )
                        } else null
                        val licenseData = licenseGerData?.licenseData
                        // The first label of the register link's host is cached as the remote
                        // company code. Example: host "abc.example.com" stores "abc". A missing
                        // link gives URI(""), whose host is null, so nothing is stored.
                        val url = URI(licenseData?.registerLink ?: "")
                        val host = url.host
                        val code =
                            host?.substringBefore(".") ?: ""
                        if (code.isNotEmpty()) {
                            MISACache.getInstance().putString(
                                "Cache_Sync_CompanyCode_Remote",
                                code
                            )
                        }
                        // Offline responses are accepted only when errorType is 0. Online
                        // responses are accepted only when the success flag is set.
                        processLicenseResponse(loginMode, licenseGerResponse, branchId, callback)
                    } else {
                        // Failed gracefully: does not affect any processing
                        callback.onAccept()
                    }
                }
            }
        })
        // add disposable
        completable?.let { disposables.add(it) }
    }


    /**
     * Validate the local data state in background, then start the sync or show the login error
     *
     */
    override fun completeLoginAndSyncDataWithBranchAndKitchen(
        loginFormData: LoginFormData, userLogin: UserLoginInfo,
        response: LoginResponse, branchSelected: Branch, kitchenSelected: Kitchen
    ) {
        val loginMode = loginFormData.eLoginMode

        // validateLoginState touches the local database, so it runs on the IO scheduler, and its
        // LoginErrorCode is delivered on the main thread for the view calls. Any exception thrown
        // during validation is reported as FAILED.
        val disposable: Disposable? = Single.fromCallable {
            validateLoginState(loginFormData, userLogin, response, branchSelected, kitchenSelected)
        }
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({ errorCode ->
                when (errorCode) {
                    LoginErrorCode.NONE -> {
                        view?.onStartSyncDataAfterLoginSuccess(loginMode.value, userLogin)
                    }

                    else -> {
                        view?.onLoginError(loginMode.value, errorCode.value, null)
                    }
                }
            }, {
                // This error consumer catches exceptions from validateLoginState, such as a
                // database failure, and turns them into a generic login failure.
                view?.onLoginError(loginMode.value, LoginErrorCode.FAILED.value, null)
            })

        disposable?.let { disposables.add(it) }
    }

    override fun filterSpecialCharacterDomain(urlEntered: String?): String? {
        var url = urlEntered
        if (url.isNullOrEmpty()) return url

        // The check lowercases the input, but the replace runs on the original text.
        url = if (url.lowercase(Locale.getDefault()).contains(".restopos.example"))
            url.replace(Regex(".restopos.example"), "")
        else url

        url = if (url.lowercase(Locale.getDefault()).contains(".restopos-global.example"))
            url.replace(Regex(".restopos-global.example"), "")
        else url

        url = if (url.contains("www."))
            url.replace(Regex("www."), "")
            else url
        url = if (url.contains("http://"))
            url.replace(Regex("http://"), "")
            else url
        url = if (url.contains("https://"))
            url.replace(Regex("https://"), "")
            else url
        url = if (url.contains("www.http://"))
            url.replace(Regex("http://"), "")
            else url
        url = if (url.contains("www.https://")) url.replace(Regex("https://"), "") else url

        // Co tin hieu "/" => remove
        url = if (url.contains("/")) url.replace(Regex("/"), "")
            else url

        return url
    }

    override fun getSubDomain(uri: String): String {
        // Returns the lowercased first dot-separated label. Example: "ABC.restopos.example" gives
        // "abc". Input without a dot, or empty input, gives "".
        return if(uri.isNotEmpty() && uri.contains(".")) StringUtils.split(uri.lowercase(Locale.getDefault()), ".")[0]
        else ""
    }

    override fun getSuggestDomainOffline() = model?.getSuggestDomainOffline()
    override fun getSuggestDomainOnline() = model?.getSuggestDomainOnline()

    override fun getUserInfo(loginMode: LoginType): UserLoginInfo? {
        return model?.getUserInfo(loginMode)
    }

    /**
     * handle bug report click
     *
     */
    override fun handleBugReportClick() {
        try {
            // Start time countdown after the first click
            if (bugReportClickCount == 0) {
                // A delayed reset on the main looper closes the tap window. Only the first tap of
                // a burst schedules it, so five taps must land within two seconds of that first
                // tap.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({ bugReportClickCount = 0 }, 2000)
            }
            // Increased clicks by 1
            bugReportClickCount++

            // Check that the limit has been touched
            if (bugReportClickCount == 5) {
                // The dialog opens only when the count equals 5 exactly. Further taps in the same
                // window do not reopen it until the reset.
                view?.showBugReportDialog()
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * A plain substring test against the known online domains. Anything else, such as an IP
     * address with a port, is treated as an offline local server.
     */
    override fun isLoginOnline(uri: String) = StringUtils.contains(uri, ".restopos.example")
        || StringUtils.contains(uri, ".restopos-dev.example") || StringUtils.contains(uri, ".restopos-test.example")
            || StringUtils.contains(uri, ".restopos-global.example")

    override fun login(companyCodeByUserEnter: String, userName: String, passWord: String) {
        view?.showLoading()
        var schemeUrl: String // Online || Offline
        var host: String
        var portable: String
        val loginMode = if (isLoginOnline(companyCodeByUserEnter)) LoginType.ONLINE else LoginType.OFFLINE

        // Online: only the sub domain is the company code
        val companyCode = if (loginMode == LoginType.ONLINE) getSubDomain(companyCodeByUserEnter) else companyCodeByUserEnter

        //1. Get Scheme URL: https|http
        schemeUrl = if (loginMode == LoginType.ONLINE) "https://" else "http://"

        //2. Get Host: scheme + entered domain
        host = String.format("%s%s", schemeUrl, companyCodeByUserEnter)

        //3. Get Portable: the rest of the entered domain after the company code
        portable = companyCodeByUserEnter.removePrefix(companyCode)

        // The credentials and parsed form data are captured here and passed through every later
        // step of the login flow.
        val userLogin = UserLoginInfo(companyCode, userName, passWord)

        val loginFormData = LoginFormData(loginMode, companyCode, schemeUrl,
            portable, companyCodeByUserEnter)

        val companyCodeV2 = companyCode
        val disposable: Disposable? = model?.login(loginMode.value, host, companyCode, userName, passWord,
            object : IParsingLoginResponse {
            override fun onSuccess(response: LoginResponse) {
                val dataResponse: CommonInfoMobileManagerData? = if (response.data != null) {
                    GsonHelper.getInstance().fromJson(response.data, CommonInfoMobileManagerData::class.java)
                } else null
                // The decoded payload is stored on the response, and validateLoginState later
                // reads it back from dataSerialized.
                response.dataSerialized = dataResponse

                val listBranch = dataResponse?.listBranch
                val listKitchen = dataResponse?.listKitchen
                // These three fields are set before any outcome is chosen, so they hold values
                // from the latest successful response even when login then fails.
                mUserInfo = dataResponse?.userInfo ?: UserInfo()
                mCompanyCode = companyCodeV2
                mUserName = userLogin.userName ?: ""

                // A response without branches or without kitchens is reported as denied access, so
                // the size switch below only sees lists with at least one branch.
                if (dataResponse != null && !listBranch.isNullOrEmpty() && !listKitchen.isNullOrEmpty()) {
                    // map bar and kitchen to matching branch
                    dataResponse.listBranchMapKitchen =
                        mapBranchesToKitchens(listBranch, listKitchen)

                    // A single branch skips branch selection but must pass the device license
                    // check and the branch mode check. With two or more branches, the view asks
                    // the user to pick one, and that choice leads back to
                    // onContinueLoginWithBranch.
                    when (listBranch.size) {
                        1 -> {
                            val branch = listBranch[0]
                            // check license device
                            checkLicenseDevice(branch.branchID, loginMode, companyCodeV2, object : ICheckLicenseCallback{
                                // onAccept also fires on license errors or when the branch is
                                // missing from the license data. So this branch mode check is the
                                // only gate that always runs here.
                                override fun onAccept() {
                                    val orderPermission = checkBranchLoginMode(loginMode, branch)
                                    if (orderPermission == OrderPermission.ALLOW) {
                                        onContinueLoginWithBranch(branch, dataResponse, loginFormData,
                                            userLogin, response, loginMode)
                                    } else {
                                        val errCode = when(orderPermission) {
                                            OrderPermission.NOT_ALLOW_ONLINE -> LoginErrorCode.RESTAURANT_IS_OFFLINE_MODE
                                            OrderPermission.NOT_ALLOW_OFFLINE -> LoginErrorCode.RESTAURANT_IS_ONLINE_MODE
                                            else -> LoginErrorCode.FAILED
                                        }
                                        view?.onLoginError(loginMode.value, errCode.value, null)
                                    }
                                }
                            })
                        }

                        // Reached only if the list is empty, which the isNullOrEmpty guard above
                        // already routes to the same error.
                        0 -> {//=> Login Fail
                            view?.onLoginError(loginMode.value, LoginErrorCode.ACCESS_DATA_RESTAURANT_IS_DENIED.value, null)
                        }

                        else -> {
                            view?.onNextSelectBranch(dataResponse, loginFormData, userLogin, response) //has two branches or more
                        }
                    }
                } else {
                    view?.onLoginError(loginMode.value, LoginErrorCode.ACCESS_DATA_RESTAURANT_IS_DENIED.value, null)
                }
            }

            override fun onError(responseType: Int, responseCode: Int, message: String?) {
                view?.onLoginError(responseType, responseCode, message)
            }
        })

        disposable?.let { disposables.add(it) }
    }

    /**
     * Tiếp tục đăng nhập với Branch và Kitchen
     */
    override fun onContinueLoginWithBranch(
        branchSelected: Branch, commonData: CommonInfoMobileManagerData,
        loginFormData: LoginFormData, userLoginInfo: UserLoginInfo,
        response: LoginResponse, loginMode: LoginType
    ) {
        // Get kitchens matching branch
        val kitchens = commonData.listBranchMapKitchen[branchSelected.branchID]

        // A branch whose map entry is missing or empty cannot log in. The sort runs in place, so
        // the list held in listBranchMapKitchen is reordered too.
        if (!kitchens.isNullOrEmpty()) {
            // sắp xếp danh sách bar và kitchen theo alphabet
            kitchens.sortWith(Comparator { m1: Kitchen, m2: Kitchen ->
                compareValues(
                    m1.kitchenName, m2.kitchenName
                )
            })

            // kitchens and kitchenListByBranch are the same list object after this call, now
            // possibly with presets at the front.
            val kitchenListByBranch = buildKitchenBarForManagerIfNecessary(kitchens) // lấy thông tin bếp và quầy của chi nhánh
            val hasReturnOrderRole =
                UserRoleChecker.hasReturnOrderRole(commonData.userInfo?.listRole.nullToEmpty()) // get role user

            // Users with the return order role skip kitchen selection and always log in with the
            // all-types preset, which is inserted at index 0 and then chosen.
            if (hasReturnOrderRole) {
                kitchenListByBranch.add(0, KitchenPresets.createAllTypesKitchen())
                view?.continueLoginWithSyncDataByBranchAndKitchen(
                    loginFormData, userLoginInfo, response,
                    branchSelected, kitchenListByBranch[0]
                )
            } else {
                // The map entry is written back so that the kitchen picker, which receives only
                // the branch, finds the list with its presets.
                commonData.listBranchMapKitchen[branchSelected.branchID] = kitchenListByBranch
                // A one-entry list can never receive a preset, because presets need a count above
                // 1. So size 1 means the branch's only real kitchen or bar is chosen directly.
                if (kitchens.size == 1) {
                    val optionalKitchen = kitchens[0]
                    view?.continueLoginWithSyncDataByBranchAndKitchen(
                        loginFormData,
                        userLoginInfo,
                        response,
                        branchSelected,
                        optionalKitchen
                    )
                } else {  //  let the ui select the kitchen
                    view?.dismissLoading()
                    view?.onNextSelectKitchen(
                        loginFormData, userLoginInfo,
                        response, branchSelected
                    )
                }
            }
        } else {
            view?.onLoginError(loginMode.value, LoginErrorCode.BRANCH_IS_NO_KITCHEN_BAR.value, null)
        }
    }

    /**
     * Register this device for the branch
     *
     * @param loginMode      Type
     * @param response       [LicenseGerResponse]
     * @param branchWithDevice [BranchWithDevice]
     * @param deviceNameRegister device name entered by the user
     * @param callback       [ICheckLicenseCallback]
     */
    override fun registerDevice(
        loginMode: LoginType, response: LicenseGerResponse, branchWithDevice: BranchWithDevice,
        deviceNameRegister: String, callback: ICheckLicenseCallback
    ) {
        // This path runs only after login succeeded, because it reads the lateinit user fields set
        // by login.
        view?.showLoading()
        // build câu lệnh duyệt thiết bị cho chi nhánh

        val registerDeviceInfo = RegisterDeviceInfo().apply {
            val androidId = SystemUtils.getAndroidId()
            this.deviceManagementID = SystemUtils.createUuid()
            this.hardwareID = androidId
            this.deviceName = deviceNameRegister
            this.defaultDeviceName = SystemUtils.getDeviceModel()
            this.deviceType = 3
            // The requesting user and the user ID both come from the employee ID in the login
            // payload, and the request is stamped with the current GMT time.
            this.userRequire = mUserInfo.employeeID
            this.userRequireName = mUserName
            this.status = 1
            this.productType = 3
            this.lastLoginDate = SystemUtils.getCurrentGmtDate()
                .formatDate("yyyy-MM-dd'T'HH:mm:ss")
            this.productVersionInfo = "127.0.0.0"
            this.branchID = branchWithDevice.branchID
            this.companyCode = mCompanyCode
            this.userID = mUserInfo.employeeID
            this.deviceID = androidId
        }

        val registerDeviceInfoParam = RegisterDeviceInfoParam().apply {
            // The device record is sent as a JSON string inside the request parameter's data
            // field, not as nested fields.
            data = GsonHelper.getInstance().toJson(registerDeviceInfo, RegisterDeviceInfo::class.java)
        }

        val disposable: Disposable? = model?.registerDevice(loginMode, mCompanyCode, registerDeviceInfoParam,
            object : IRegisterDeviceCallback {
                override fun onError() {
                    view?.dismissLoading()
                    view?.onErrorSomethingWrong()
                }

                override fun onSuccess(response: String) {
                    val responseModel =
                        GsonHelper.getInstance().fromJson(response, RegisterDeviceResponse::class.java)

                    view?.dismissLoading()
                    // An already active registration continues the pending login through the
                    // license callback. A registration that succeeds but is not yet active shows a
                    // confirmation and leaves the login stopped.
                    if (responseModel?.isSuccess == true) {
                        if (responseModel.isActived) callback.onAccept()
                        else view?.onRegisterDeviceSuccess()
                    } else {
                        // Error types 130 and 131 select the quota and duplicate-name screens. The
                        // quota screen takes its links from the licenseGerData stored during the
                        // license check, which may be null.
                        if (responseModel?.errorType == 130) {
                            view?.onErrorOverQuantityDevice(
                                deviceNameRegister,
                                licenseGerData?.licenseData?.upgradeLink,
                                licenseGerData?.licenseData?.productPackCode
                            )
                        } else if (responseModel?.errorType == 131) {
                            view?.onErrorDuplicateDeviceName(deviceNameRegister)
                        } else {
                            view?.onErrorSomethingWrong()
                        }
                    }
                }
            })
        disposable?.let { disposables.add(it) }
    }

    /**
     * iterate to choose the type of kitchen
     *
     * @param list
     * @return pair (has kitchen, has bar)
     */
    private fun getKitchenTypeFlags(list: List<Kitchen>): Pair<Boolean, Boolean> {
        // Returns (has kitchen, has bar). BAR and KITCHEN entries set their own flag, while ALL
        // entries only set both flags when there are two or more of them.
        if (list.isEmpty()) return Pair(false, false)

        var isKitchenExist = false
        var isBarExist = false
        var totalAllType = 0

        for (item in list) {
            if (item.kitchenType == PrintDestination.BAR.type) {
                isBarExist = true
            } else if (item.kitchenType == PrintDestination.KITCHEN.type) {
                isKitchenExist = true
            }

            if (item.kitchenType == PrintDestination.ALL.type) {
                totalAllType++
            }
        }

        // Example: [ALL] gives (false, false), so the builder adds nothing. [ALL, ALL] gives
        // (true, true), and the counts of 2 then add both presets.
        return if (totalAllType > 1) Pair(true, true)
        else Pair(isKitchenExist, isBarExist)
    }

    override fun saveUserLogin(loginType: Int, userLogin: UserLoginInfo) {
        model?.saveUserLogin(loginType, userLogin)
    }

    /**
     * Method map branch to kitchen from list
     *
     * @param listBranch  list branch
     * @param listKitchen list kitchen
     * @return map branch and kitchen
     */
    private fun mapBranchesToKitchens(
        listBranch: List<Branch>?,
        listKitchen: List<Kitchen>?
    ): MutableMap<String, MutableList<Kitchen>> {
        // A LinkedHashMap keeps the branches in response order. Every branch gets an entry, an
        // empty list if nothing matches, and null input yields an empty map or empty lists.
        val mapBranchToKitchen: MutableMap<String, MutableList<Kitchen>> =
            LinkedHashMap<String, MutableList<Kitchen>>()
        if (listBranch != null) { // Duyệt qua tất cả các chi nhánh
            for (branch in listBranch) { // Tạo danh sách bếp bar cho chi nhánh hiện tại
                val kitchens: MutableList<Kitchen> = ArrayList()
                // Duyệt qua tất cả các bar, kitchen
                if (listKitchen != null) {
                    for (kitchen in listKitchen) { // Kiểm tra chi nhánh của bếp
                        // Branch IDs are compared case-insensitively, and inactive kitchens or
                        // bars are left out.
                        if (kitchen.branchID.equals(branch.branchID, true) && !kitchen.inactive) {
                            kitchens.add(kitchen)
                        }
                    }
                }
                kitchens.size
                mapBranchToKitchen[branch.branchID] = kitchens
            }
        }
        return mapBranchToKitchen
    }

    override fun updateUserRoleLatest(): Boolean {
        return model?.updateUserRoleLatestIfNecessary() ?: false
    }

    /**
     * Process license response data
     */
    private fun processLicenseResponse(
        currentLoginMode: LoginType, response: LicenseGerResponse,
        branchId: String, callback: ICheckLicenseCallback
    ) {
        try {
            // Stored in the field as well as used here, so registerDevice can later read the
            // upgrade link and pack code.
            licenseGerData = if (response.data != null) {
                GsonHelper.getInstance().fromJson(response.data, LicenseGerData::class.java)
            } else null

            // get list branch with device
            val listBranchWithDevice = licenseGerData?.listBranchWithDevice
            if (!listBranchWithDevice.isNullOrEmpty()) {
                // find branch with branchId
                val branchWithDevice = listBranchWithDevice.find { TextUtils.equals(branchId, it.branchID) }

                // The branch is matched with TextUtils.equals, which is case-sensitive and
                // null-safe. A branch absent from the license list is let through.
                if (branchWithDevice == null) {
                    // Failed gracefully: does not affect any processing
                    callback.onAccept()
                    return
                }

                handleDeviceStatus(currentLoginMode, response, branchWithDevice, callback)
            } else {
                // Failed gracefully: does not affect any processing
                callback.onAccept()
            }
        } catch (e: Exception) {
            // A malformed license payload is logged and the login continues.
            SystemUtils.logError(e)
            // Failed gracefully: does not affect any processing
            callback.onAccept()
        }
    }

    /**
     * Check and validate domain format, automatically suggest the default domain suffix
     *
     * @param urlEntered URL input from user
     * @return Validated and possibly corrected domain string
     */
    override fun validateDomainFormat(urlEntered: String?): String? {
        if (urlEntered.isNullOrEmpty()) return urlEntered

        // After filtering, input that still contains a dot is returned as is. Only a bare label
        // gets a suffix appended.
        val url = filterSpecialCharacterDomain(urlEntered)

        // If the domain already has an extension, return as-is
        if (url == null || url.isEmpty() || url.contains(".", ignoreCase = true)) {
            return url
        }

        // Here the filtered url has no dot, so the split yields one element: the whole url,
        // lowercased.
        val arrayDomainSplited = StringUtils.split(url.lowercase(Locale.getDefault()), ".")
        val prefixUrl = arrayDomainSplited[0]
        // Determine appropriate suffix based on domain context
        var suffix: String? = urlEntered.removePrefix(prefixUrl)
        // Ensure proper suffix format

        if (suffix.isNullOrEmpty() || (!suffix.equals(".restopos.example", true)
                && !suffix.equals(".restopos-global.example", true)
                && !suffix.equals(".restopos-dev.example", true)
                && !suffix.equals(".restopos-test.example", true))) {

            // A suffix taken from the raw input is kept only if it equals a known service suffix,
            // ignoring case. Otherwise the model's default suffix is used. Example: "abc" gives
            // prefix "abc" and suffix "", so the result is "abc" plus the model suffix.
            suffix = model?.getSuffixDomainUrl()
        }
        // If the model is null, the suffix stays null and String.format appends the text "null".
        return String.format("%s%s", arrayDomainSplited[0], suffix)
    }

    /**
     * Handle different device statuses during registration
     */
    private fun handleDeviceStatus(
        currentLoginMode: LoginType, response: LicenseGerResponse,
        branchWithDevice: BranchWithDevice, callback: ICheckLicenseCallback
    ) {
        // NONE means no device record yet, so the registration form is shown. DELETE and PENDING
        // show the pending screen. Those forms take over the flow without calling the callback,
        // while every other status accepts the device.
        when (RecordState.fromValue(branchWithDevice.deviceStatus)) {
            RecordState.NONE -> {
                view?.dismissLoading()
                view?.showFormRegisterDevice(currentLoginMode, response, branchWithDevice, callback)
            }
            RecordState.DELETE, RecordState.PENDING -> {
                view?.dismissLoading()
                view?.showFormPendingDevice()
            }
            else -> callback.onAccept()
        }
    }

    /**
     * Private method to validate the login device and data state
     *
     * @param userInfo [UserLoginInfo]
     * @param loginResponse [LoginResponse]
     * @param loginFormData [LoginFormData]
     * @param branch [Branch] Current branch
     * @param kitchen [Kitchen] Current kitchen
     * @return [LoginErrorCode]
     */
    private fun validateLoginState(
        loginFormData: LoginFormData,
        userInfo: UserLoginInfo, loginResponse: LoginResponse,
        branch: Branch, kitchen: Kitchen
    ): LoginErrorCode {
        val typeLogin = loginFormData.eLoginMode.value
        val commonData = loginResponse.dataSerialized

        val currentUserInfo = commonData?.userInfo
        val listDBOptionSync = commonData?.listDBOption

        // These values describe the previous login stored on this device, and all are null on
        // first use. databaseLocalCount counts local rows not yet synced.
        val currentBranchID = model?.getOldBranchID()
        val currentCompanyCode = model?.getOldCompanyCode()
        val databaseLocalCount = model?.getDataNotSyncCount() ?: 0
        val oldLoginMode = model?.getOldLoginType()

        // Without a stored company and branch this is treated as a first login. Only the
        // synchronize-data table is cleared before saving.
        if (currentCompanyCode != null && currentBranchID != null) {
            val isSameBranch = currentBranchID.equals(branch.branchID, true)

            // Case 1: Different restaurant branch
            if (!isSameBranch) {
                // Switching branches wipes the local database, which is refused while unsynced
                // rows exist so that they are not lost. A failed reset aborts with FAILED.
                if (databaseLocalCount > 0) {
                    return LoginErrorCode.NEW_BRANCH_OUT_SYNC
                } else {
                    if (model?.resetDatabase() == true) {
                        model?.clearAllCache()
                        model?.saveFirstTimeLoginCache()
                    } else {
                        return LoginErrorCode.FAILED
                    }
                }

            }
            // Case 2: Same company and same branch
            else if (userInfo.companyCode.equals(currentCompanyCode, true)
                && currentBranchID.equals(branch.branchID, true)
            ) {
                // For the same company and branch, an offline login is refused when a stored
                // server device ID exists and differs from the one in this response.
                if (LoginType.fromValue(typeLogin) == LoginType.OFFLINE) {
                    val currentDeviceID = model?.getServerDeviceID()
                    val isDeviceChanged =
                        currentDeviceID?.isNotEmpty() == true && currentDeviceID != loginResponse.deviceID
                    if (isDeviceChanged) {
                        return LoginErrorCode.DEVICE_ID_SERVER_CHANGED
                    }
                }
            }
            // Case 3: Same branch, different company
            else {
                // Case 3.1: Different company
                val otherCompanyCode =
                    listDBOptionSync?.find { "CompanyCode" == it.optionID }?.optionValue
                    ?: userInfo.companyCode

                // Check if same branch
                if (currentBranchID.equals(branch.branchID, true)
                ) {
                    // In this branch the branch IDs already match. The company counts as the same
                    // only if the login mode equals the previous one and the relevant code matches
                    // the stored code, ignoring case: the server's CompanyCode option for offline,
                    // the entered code for online.
                    val isSimilarCompany =
                        (typeLogin == LoginType.OFFLINE.value && oldLoginMode != null && oldLoginMode == LoginType.OFFLINE.value
                                && otherCompanyCode != null && otherCompanyCode.equals(
                                    currentCompanyCode,
                                    true
                                ))
                                || (typeLogin == LoginType.ONLINE.value && oldLoginMode != null && oldLoginMode == LoginType.ONLINE.value
                                && userInfo.companyCode != null && userInfo.companyCode
                            .equals(currentCompanyCode, true))

                    if (!isSimilarCompany) {
                        if (databaseLocalCount > 0) {
                            return LoginErrorCode.OFFLINE_OUT_SYNC
                        } else {
                            if (model?.resetDatabase() == true) {
                                model?.clearAllCache()
                                model?.saveFirstTimeLoginCache()
                            } else {
                                return LoginErrorCode.FAILED
                            }
                        }
                    }
                }
            }
        } else {
            // delete record synchronize_data table
            model?.deleteAllRecordSynchronizeDataTable()
        }
        // Each path that reaches here without an error saves the login cache, including the
        // branch-to-kitchen map with its presets, before sync is allowed.
        userInfo.userInfo = currentUserInfo
        // Allow login and save cache
        model?.saveLoginDataCache(
            loginFormData, userInfo, loginResponse.isServer,
            loginResponse.deviceID, commonData?.listBranchMapKitchen,
            commonData?.listDBOption, branch, kitchen
        )
        // NONE tells completeLoginAndSyncDataWithBranchAndKitchen to start syncing.
        return LoginErrorCode.NONE
    }
}
