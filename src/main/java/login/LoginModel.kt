/*
 * Handles the login data layer. It reads and writes login state in an app-wide key/value cache,
 * calls the remote login, license and device-registration services through RxJava, and clears
 * local database tables. A typical flow is: `login` fetches and parses server data and hands it to
 * a callback. The caller then passes the chosen branch and kitchen to `saveLoginDataCache`, which
 * writes many keys prefixed "Cache_Sync_". The `getOld*` and `getServerDeviceID` readers, and
 * `updateUserRoleLatestIfNecessary`, return nothing useful until that save has run.
 * `clearSyncCache` wipes every "Cache_Sync_" key at once by prefix, while the login-form
 * suggestion keys survive it and are removed only by `clearSettingsCache`.
 */
package login

import app.api.LoginErrorCode
import app.api.LoginType
import app.http.UrlServiceHelper as ServerUrlHelper
import app.remote.ClientAuthenticateService
import app.remote.LicenseClient
import app.remote.PublicClient
import app.remote.RegisterDeviceClient
import org.apache.commons.lang3.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLUserRole
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.request.GetLicenseObjectInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.RegisterDeviceInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.ICallbackCheckLicenseResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IParsingLoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IRegisterDeviceCallback
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import app.util.nullToEmpty

class LoginModel : LoginContract.IModel {

    /**
     * Lấy suffix domain của người dùng
     */
    override fun getSuffixDomainUrl(): String? {
        // Falls back to the built-in suffix whenever the key is absent, including after
        // `saveLoginDataCache` removes it for an empty suffix or after `clearSettingsCache`.
        return AppCache.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".kitchen.example")
    }

    /**
     * Get gợi ý sub domain Url lần trước của phiên đăng nhập online
     */
    override fun getSuggestDomainOnline(): String? {
        // Written by `saveLoginDataCache` only for ONLINE logins, so this stays empty until one
        // online login has been saved.
        return AppCache.getInstance().getString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_ONLINE", "")
    }

    override fun getSuggestDomainOffline(): String? {
        return AppCache.getInstance().getString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", "")
    }

    /**
     * Lấy dữ liệu login lần trước theo chế độ đăng nhập
     *
     * @param loginMode Chế độ đăng nhập cần lấy dữ liệu (ONLINE OFFLINE)
     */
    override fun getUserInfo(loginMode: LoginType): UserLoginInfo? {
        // Each mode has its own cache key, written by `saveUserLogin`; a missing key yields null
        // rather than an error.
        var userLoginInfo: UserLoginInfo? = null
        when (loginMode) {
            LoginType.ONLINE -> {
                val userLoginOnlineJson = AppCache.getInstance().getString("CACHE_LOGIN_USER_LOGIN_INFO_ONLINE")
                userLoginInfo = if (userLoginOnlineJson != null) GsonHelper.getInstance().fromJson(userLoginOnlineJson, UserLoginInfo::class.java) else null
            }
            LoginType.OFFLINE -> {
                val userLoginOfflineJson = AppCache.getInstance().getString("CACHE_LOGIN_USER_LOGIN_INFO_OFFLINE")
                userLoginInfo = if (userLoginOfflineJson != null) GsonHelper.getInstance().fromJson(userLoginOfflineJson, UserLoginInfo::class.java) else null
            }
        }
        return userLoginInfo
    }

    override fun saveUserLogin(loginType: Int, userLogin: UserLoginInfo) {
        val loginMode = LoginType.fromValue(loginType)
        // The "Cache_Sync_Is_Login" flag set after this switch is written whatever the mode, and
        // its "Cache_Sync_" prefix means `clearSyncCache` removes it too.
        when (loginMode) {
            LoginType.ONLINE -> {
                AppCache.getInstance()
                        .putString("CACHE_LOGIN_USER_LOGIN_INFO_ONLINE", GsonHelper.getInstance().toJson(userLogin, UserLoginInfo::class.java))
            }
            LoginType.OFFLINE -> {
                AppCache.getInstance()
                        .putString("CACHE_LOGIN_USER_LOGIN_INFO_OFFLINE", GsonHelper.getInstance().toJson(userLogin, UserLoginInfo::class.java))
            }
        }

        // Đánh dấu đã đăng nhập
        AppCache.getInstance().putBoolean("Cache_Sync_Is_Login", true)
    }

    /**
     * Hàm gọi api đăng nhập online/offline
     *
     * @param loginType Chế độ đăng nhập
     * @param baseUrl Url của đăng nhập
     * @param company Tên cty
     * @param userName Tên đăng nhập
     * @param passWord Mật khẩu
     * @param parsingLoginResponse Đối tượng callback
     */
    override fun login(loginType: Int, baseUrl: String, company: String, userName: String, passWord: String, parsingLoginResponse: IParsingLoginResponse): Disposable {
        // The base URL is recorded before the request is built, so it is set even if the call
        // later fails.
        SystemUtils.helper.setBaseUrl(baseUrl)
        // The request runs on the IO scheduler and every callback is delivered on the Android main
        // thread; the returned Disposable is how the caller cancels a pending login.
        return ClientAuthenticateService.create(baseUrl)
                .loginMobile(userName, passWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ loginResponse ->
                    if (loginResponse != null) {
                        // There are four outcomes. A success with parseable data goes to
                        // `onSuccess`. A server-reported failure passes on the server's own
                        // errorType and message. A success whose data parses to null, and a null
                        // response, each report FAILED with a fixed message.
                        if (loginResponse.isSuccess) {
                            // Parsing dữ liệu về mặc định của server
                            val commonInfo = GsonHelper.getInstance().fromJson(
                                    loginResponse.data,
                                    CommonInfoMobileManagerData::class.java
                            )
                            if (commonInfo != null) {
                                // The parsed object is attached to the response, so `onSuccess`
                                // receivers get the typed data without parsing the JSON again.
                                loginResponse.dataSerialized = commonInfo
                                parsingLoginResponse.onSuccess(loginResponse)
                            } else {
                                parsingLoginResponse
                                        .onError(loginType, LoginErrorCode.FAILED.value, "PARSING_DATA_IS_NULL")
                            }
                        } else {
                            parsingLoginResponse
                                    .onError(loginType, loginResponse.errorType, loginResponse.message)
                        }
                    } else {
                        // Transport or server exceptions reach the subscribe error handler below,
                        // which also reports FAILED, with the message "SERVER_ERROR".
                        parsingLoginResponse.onError(loginType, LoginErrorCode.FAILED.value, "RESPONSE_IS_NULL")
                    }
                }) { throwable ->
                    throwable.printStackTrace()
                    // Lỗi kết nối máy chủ
                    parsingLoginResponse.onError(loginType, LoginErrorCode.FAILED.value, "SERVER_ERROR")
                }
    }

    /**
     * Lưu thông tin đăng nhập
     */
    override fun saveLoginDataCache(loginFormData: LoginFormData, userLogin: UserLoginInfo, isConnectedServerOffline: Boolean,
                                    serverDeviceID: String?, branchKitchenMap: Map<String, List<Kitchen>>?, dbOptions: List<DBOption>?,
                                    branchSelected: Branch, kitchenSelected: Kitchen) {
        // The company code is chosen by precedence. The first "CompanyCode" option in the full,
        // unfiltered option list wins; if it is missing or its value is null, the login's own code
        // is used. For example, option "A" with login code "B" caches "A".
        var companyCode: String? = null
        if (dbOptions != null) {
            val companySyncOption = dbOptions.firstOrNull { x -> x.optionID == "CompanyCode" }
            if (companySyncOption != null) {
                companyCode = companySyncOption.optionValue
            }
        }
        if (companyCode == null) {
            companyCode = userLogin.companyCode
        }
        val loginType = loginFormData.eLoginMode.value
        val userInfo = userLogin.userInfo

        // Cache lại serverDeviceID
        AppCache.getInstance().putString("Cache_Sync_ServiceDeviceID", serverDeviceID)

        // Lưu cờ đã có kết nối server offline
        AppCache.getInstance().putBoolean("Cache_Sync_Is_Connected_Server_Offline", isConnectedServerOffline)

        // Lưu thông tin lần đăng nhập gần nhất theo chế độ đăng nhập
        if (LoginType.fromValue(loginType) == LoginType.ONLINE) {
            // The per-mode key stores the login's own company code, not the option-derived value
            // chosen above, so the two keys can differ.
            AppCache.getInstance().putString("Cache_Sync_CompanyCode_Online", userLogin.companyCode)
            // lưu url đăng nhập lần trước vào cache tra cứu cho lần đăng nhập sau
            AppCache.getInstance().putString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_ONLINE", loginFormData.fullUrl)
        } else {
            AppCache.getInstance().putString("Cache_Sync_CompanyCode_Offline", userLogin.companyCode)
            // lưu url đăng nhập lần trước vào cache tra cứu cho lần đăng nhập sau
            AppCache.getInstance().putString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", loginFormData.fullUrl)
        }

        var newDbOptionList: List<DBOption>? = null
        if (dbOptions != null) {
            // Only the selected branch's options are kept. With options for branches X and Y and
            // branch X selected, only X's entries are cached.
            newDbOptionList = dbOptions.filter { x -> x.branchID == branchSelected.branchID }
        }

        // Cache danh sách tùy chọn của chi nhánh đã chọn
        AppCache.getInstance()
                .putString("Cache_Sync_DBOption", if (newDbOptionList != null) GsonHelper.getInstance().toJson(newDbOptionList, MutableList::class.java) else null)
        // Cache bản đồ giữa chi nhánh và danh sách bếp
        AppCache.getInstance().putString("Cache_Sync_Branch_Map_Kitchen", if (branchKitchenMap != null) GsonHelper.getInstance().toJson(branchKitchenMap, Map::class.java) else null)
        // `getOldCompanyCode` reads this derived value back.
        AppCache.getInstance().putString("Cache_Sync_CompanyCode", companyCode)
        // `getOldLoginType` reads this raw login mode value back.
        AppCache.getInstance().putInt("Cache_Sync_LoginType", loginType)
        // Cache BranchID
        AppCache.getInstance().putString("Cache_Sync_BranchID", branchSelected.branchID)
        // Cache UserInfo
        AppCache.getInstance().putString("Cache_Sync_UserInfo", if (userInfo != null) GsonHelper.getInstance().toJson(userInfo, UserInfo::class.java) else null)
        // Cache lại UserID
        AppCache.getInstance().putString("Cache_Sync_UserID", if (userInfo != null) userInfo.employeeID else null)

        // Chuyển myBranchList thành json
        val myBranchList = ArrayList<Branch>()
        // The cached branch list always holds exactly one entry, the selected branch.
        myBranchList.add(branchSelected)
        AppCache.getInstance().putString(
                "Cache_Sync_ListBranch",
                GsonHelper.getInstance().toJson(myBranchList, ArrayList::class.java)
        )
        // Cache chi nhánh
        AppCache.getInstance()
                .putString("Cache_Sync_Branch_Selected", GsonHelper.getInstance().toJson(branchSelected, Branch::class.java))
        // Cache bếp
        AppCache.getInstance().putString("Cache_Sync_Kitchen_Selected", GsonHelper.getInstance().toJson(kitchenSelected, Kitchen::class.java))
        //Cache lại phiên đăng nhập gần nhất của người dùng
        if (loginFormData.suffixUrl.isNotEmpty()) {
            // An empty suffix deletes the key instead of storing "", so `getSuffixDomainUrl`
            // returns its default again on the next read.
            AppCache.getInstance().putString("CACHED_LOGIN_SUB_DOMAIN", loginFormData.suffixUrl)
        } else {
            AppCache.getInstance().removeByKey("CACHED_LOGIN_SUB_DOMAIN", false)
        }

        // Chuyển danh sách userLogin thành json
        val myUserLoginList = ArrayList<UserLoginInfo>()
        // As with branches, the cached user-login list holds only the current login.
        myUserLoginList.add(userLogin)
        AppCache.getInstance().putString(
                "Cache_Sync_UserLogin",
                GsonHelper.getInstance().toJson(myUserLoginList, ArrayList::class.java)
        )
        // Cache DeviceID
        AppCache.getInstance().putString("Cache_Sync_DeviceID", "BarAT" + SystemUtils.helper.getDeviceId())
    }

    fun clearSyncCache() {
        // Everything `saveLoginDataCache` and `saveUserLogin` wrote under this prefix disappears
        // here, including the server device ID, user info and login flag.
        AppCache.getInstance().removeByPrefix("Cache_Sync_", false)
    }

    fun clearSettingsCache() {
        // The login-form suggestion and suffix keys lack the "Cache_Sync_" prefix, so only this
        // method removes them.
        AppCache.getInstance().removeByKey("CACHED_LOGIN_SUB_DOMAIN", false)
        AppCache.getInstance().removeByKey("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_ONLINE", false)
        AppCache.getInstance().removeByKey("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE", false)
        AppCache.getInstance().removeByPrefix("CACHE_SETTING_", false)
        AppCache.getInstance().removeByPrefix("COMMON_CACHE", false)
        AppCache.getInstance().removeByPrefix("CACHE_SETTING_HIDE_ORDER_PAID", false)
    }

    override fun clearAllCache() {
        // The sync keys are cleared first and the settings keys second; the two sets share no
        // prefix, so the order does not change the result.
        clearSyncCache()
        clearSettingsCache()
    }

    override fun deleteAllRecordSynchronizeDataTable() {
        // Only the SynchronizeData table is emptied; the pending count from `getDataNotSyncCount`
        // is read through its own data layer.
        MSDBManager.getInstance().deleteTable("SynchronizeData")
    }

    override fun getServerDeviceID(): String? {
        return AppCache.getInstance().getString("Cache_Sync_ServiceDeviceID")
    }

    override fun saveFirstTimeLoginCache() {
        // Sets the same flag `saveUserLogin` writes, but asynchronously, so a read made straight
        // after may not see it yet.
        AppCache.getInstance().putBooleanAsync("Cache_Sync_Is_Login", true)
    }

    override fun getOldCompanyCode(): String? {
        return AppCache.getInstance().getString("Cache_Sync_CompanyCode")
    }

    override fun getOldBranchID(): String? {
        return AppCache.getInstance().getString("Cache_Sync_BranchID")
    }

    override fun getOldLoginType(): Int? {
        // Returns whatever login mode value `saveLoginDataCache` stored, or the cache's result for
        // a missing key after `clearSyncCache`.
        return AppCache.getInstance().getInt("Cache_Sync_LoginType")
    }

    override fun getDataNotSyncCount(): Int {
        return DLSynchronizeData.getInstance().getSyncDataCount()
    }

    override fun checkLicenseDeviceManager(loginMode: LoginType, companyCode: String, hardwareID: String, deviceType: Int, produceType: Int, callback: ICallbackCheckLicenseResponse): Disposable {
        // Thực hiện lấy thông tin key license của cty
        if (loginMode == LoginType.OFFLINE) {
            val param = GetLicenseObjectInfoParam()
            param.hardwareID = hardwareID
            param.deviceType = deviceType
            param.produceType = produceType
            // Both branches deliver results on the main thread, and on failure they call `onError`
            // with no error details.
            return PublicClient.create(String.format("%s%s", "http://", companyCode))
                    .getLicenseObjectInfoWithHardwareID(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ callback.onSuccess(it) }) { callback.onError() }

        } else {
            return LicenseClient.create(String.format("%s%s", "https://", companyCode))
                    .getLicenseObjectDeviceManagerInfo(hardwareID, deviceType, produceType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ callback.onSuccess(it) }) { callback.onError() }
        }

    }

    override fun registerDevice(loginMode: LoginType, companyCode: String, param: RegisterDeviceInfoParam, callback: IRegisterDeviceCallback): Disposable {
        // The same URL helper decides the host for both modes, but the service file differs:
        // ONLINE uses "MobileService.svc" and OFFLINE uses "PCService.svc", while the client call
        // name stays the same.
        val baseUrl = ServerUrlHelper.getInstance().getUrl(loginMode, companyCode)
        val serviceName = if (loginMode == LoginType.ONLINE) "MobileService.svc" else "PCService.svc"
        return RegisterDeviceClient.create(baseUrl, serviceName)
                .registerDeviceOnline(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onSuccess(it) }) { callback.onError() }

    }

    override fun resetDatabase(): Boolean {
        // The AutoID table is deleted only after every table was cleared successfully; otherwise
        // nothing further is done and false is returned.
        if (MSDBManager.getInstance().clearAllTables()) {
            MSDBManager.getInstance().deleteTable("AutoID")
            return true
        }
        return false
    }

    override fun updateUserRoleLatestIfNecessary(): Boolean {
        // This depends on `saveLoginDataCache` having stored the user info, so it returns false
        // right after `clearSyncCache`.
        val userInfo = AppCache.getInstance().getString("Cache_Sync_UserInfo")
        val objectUserOnline = if (userInfo != null) GsonHelper.getInstance()
                .fromJson(userInfo, UserInfo::class.java) else null
        if (objectUserOnline != null) {
            // A null employee ID becomes an empty string before the role lookup, so the lookup
            // always receives a non-null ID.
            val userId = objectUserOnline.employeeID.nullToEmpty()
            val listID = DLUserRole.getInstance().joinRoleIds(userId)
            // A blank role list, such as "" or spaces only, leaves the cached user unchanged and
            // returns false. Otherwise the role IDs are written back asynchronously, and true
            // means the write was queued, not that it has finished.
            if (listID.isNotEmpty() && !StringUtils.isBlank(listID)) {
                objectUserOnline.listRole = listID
                AppCache.getInstance().putStringAsync(
                        "Cache_Sync_UserInfo", GsonHelper.getInstance().toJson(objectUserOnline, UserInfo::class.java)
                )
                return true
            }
        }
        return false
    }
}
