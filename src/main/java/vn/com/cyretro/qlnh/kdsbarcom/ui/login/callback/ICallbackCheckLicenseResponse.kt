/*
 * Reports a license check result: a LicenseGerResponse on success, nothing on error.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login.callback

import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse

interface ICallbackCheckLicenseResponse {
    fun onSuccess(response: LicenseGerResponse);
    fun onError();
}
