/*
 * Defines the MVP contract for the login screen, in three layers. IView holds the UI callbacks,
 * IPresenter holds the screen's logic entry points, and IModel holds storage, cache and network
 * access. Model calls that return an RxJava Disposable run asynchronously. Their results arrive
 * through the callback interfaces passed in, and disposing cancels the pending work. In the shown
 * code, BranchSelectedAction drives IView.continueLoginWithSyncDataByBranchAndKitchen. The sync
 * tasks call showLoading before onStartSyncDataAfterLoginSuccess.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import app.api.LoginType
import app.api.OrderPermission
import io.reactivex.disposables.Disposable
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.BranchWithDevice
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.LoginFormData
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.request.RegisterDeviceInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.ICallbackCheckLicenseResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.ICheckLicenseCallback
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IParsingLoginResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback.IRegisterDeviceCallback

interface LoginContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun showLoading()
        fun dismissLoading()
        fun onErrorSomethingWrong()
        fun onErrorDuplicateDeviceName(invalidDeviceName: String)
        /**
         * message is nullable, so an implementation must handle a missing server text.
         */
        fun onLoginError(type: Int, code: Int, message: String?)
        fun onNextSelectBranch(
            commonMobileInfo: CommonInfoMobileManagerData,
            appLastOption: LoginFormData,
            loginSavedInfo: UserLoginInfo,
            loginResponse: LoginResponse
        )

        fun onNextSelectKitchen(
            appLastOption: LoginFormData,
            loginSavedInfo: UserLoginInfo,
            loginResponse: LoginResponse,
            kitchenBranchSelected: Branch
        )

        /**
         * SyncAfterLoginTask and SyncAfterLoginRetryTask call this right after showLoading, inside
         * a try/catch that logs failures.
         */
        fun onStartSyncDataAfterLoginSuccess(type: Int, loginSaveInfo: UserLoginInfo)

        /**
         * BranchSelectedAction calls this, passing LoginActivity's current selectedKitchen as
         * selectedKitchen.
         */
        fun continueLoginWithSyncDataByBranchAndKitchen(
            appLastOption: LoginFormData,
            loginSavedInfo: UserLoginInfo,
            loginResponse: LoginResponse,
            branchBar: Branch,
            selectedKitchen: Kitchen
        )

        fun showFormPendingDevice()
        fun onErrorOverQuantityDevice(
            messageServer: String,
            endDatePackage: String?,
            packageMessage: String?
        )

        fun onRegisterDeviceSuccess()
        /**
         * Its arguments match IPresenter.registerDevice except for the device name. That name is
         * the one extra value the form must supply.
         */
        fun showFormRegisterDevice(
            loginType: LoginType,
            iCheckLicense: LicenseGerResponse,
            branche: BranchWithDevice,
            callback: ICheckLicenseCallback
        )

        fun showBugReportDialog()
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<LoginContract.IView> {
        /**
         * The nullable result lets an implementation report a domain it cannot accept.
         */
        fun validateDomainFormat(domain: String?): String?
        fun saveUserLogin(type: Int, info: UserLoginInfo)
        fun getSubDomain(domain: String): String
        fun isLoginOnline(tenantID: String): Boolean
        fun getSuggestDomainOffline(): String?
        fun getSuggestDomainOnline(): String?
        fun updateUserRoleLatest(): Boolean
        /**
         * Takes a LoginType, while saveUserLogin takes the login type as an Int.
         */
        fun getUserInfo(type: LoginType): UserLoginInfo?
        fun completeLoginAndSyncDataWithBranchAndKitchen(
            appLastOption: LoginFormData,
            loginSavedInfo: UserLoginInfo,
            loginResponse: LoginResponse,
            branch: Branch,
            selectedKitchen: Kitchen
        )

        fun login(domain: String, company: String, password: String)
        fun onContinueLoginWithBranch(
            branchOptionSelected: Branch,
            commonMobileInfo: CommonInfoMobileManagerData,
            optionInfo: LoginFormData,
            loginInfoSaved: UserLoginInfo,
            loginResponse: LoginResponse,
            loginType: LoginType
        )

        /**
         * Takes a mutable list but returns a read-only List.
         */
        fun buildKitchenBarForManagerIfNecessary(selectBar: MutableList<Kitchen>): List<Kitchen>
        fun registerDevice(
            loginType: LoginType, license: LicenseGerResponse, branch: BranchWithDevice,
            name: String, callback: ICheckLicenseCallback
        )

        /**
         * The callback receives the license outcome. With IModel.checkLicenseDeviceManager
         * returning a Disposable, this work is asynchronous.
         */
        fun checkLicenseDevice(
            loginInfoSaved: String, loginType: LoginType,
            item: String,
            callback: ICheckLicenseCallback
        )

        fun filterSpecialCharacterDomain(domain: String?): String?
        fun handleBugReportClick()
        /**
         * Returns an OrderPermission decided from the login type and the chosen branch.
         */
        fun checkBranchLoginMode(loginType: LoginType, branch: Branch): OrderPermission
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        fun getSuffixDomainUrl(): String?
        fun deleteAllRecordSynchronizeDataTable()
        fun getServerDeviceID(): String?
        fun getDataNotSyncCount(): Int
        /**
         * The result comes back through IRegisterDeviceCallback. Keep the returned Disposable to
         * cancel the request.
         */
        fun registerDevice(
            loginType: LoginType, deviceName: String,
            branchWithDevice: RegisterDeviceInfoParam, callback: IRegisterDeviceCallback
        ): Disposable

        /**
         * The result comes back through ICallbackCheckLicenseResponse. Keep the returned
         * Disposable to cancel the request.
         */
        fun checkLicenseDeviceManager(
            loginType: LoginType, param: String,
            imeil: String,
            checkVersion: Int,
            type: Int, callback: ICallbackCheckLicenseResponse
        ): Disposable

        fun resetDatabase(): Boolean
        fun getSuggestDomainOffline(): String?
        fun getSuggestDomainOnline(): String?
        fun getUserInfo(type: LoginType): UserLoginInfo?
        fun clearAllCache()
        fun saveUserLogin(type: Int, info: UserLoginInfo)
        fun saveFirstTimeLoginCache()
        /**
         * kitchenBarBranch maps string keys to kitchen lists and may be null, as may option and
         * serverDeviceID. The chosen branch and kitchen are required.
         */
        fun saveLoginDataCache(
            appLastOption: LoginFormData,
            loginSavedInfo: UserLoginInfo,
            isTenancyStoreMode: Boolean,
            serverDeviceID: String?,
            kitchenBarBranch: Map<String, List<Kitchen>>?,
            option: List<DBOption>?,
            branchOptionSelected: Branch,
            kitchenBarSelected: Kitchen
        )

        fun updateUserRoleLatestIfNecessary(): Boolean
        /**
         * The parsed response is delivered to IParsingLoginResponse, not returned. Keep the
         * returned Disposable to cancel the call.
         */
        fun login(
            type: Int, domain: String,
            company: String, password: String, deviceID: String,
            callback: IParsingLoginResponse
        ): Disposable

        /**
         * Each old value is nullable, so callers must handle an absent previous login.
         */
        fun getOldBranchID(): String?
        fun getOldCompanyCode(): String?
        fun getOldLoginType(): Int?
    }
}
