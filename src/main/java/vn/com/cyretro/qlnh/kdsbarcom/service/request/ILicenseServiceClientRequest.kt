package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse

/**
 * Looks up device-manager info for one company, cashier box and station code.
 */
interface ILicenseServiceClientRequest {
    /**
     * Lấy thông tin quản lý thiết bị của license
     */
    fun getLicenseObjectDeviceManagerInfo(
        orgCompanyID: String,
        cashierBoxCode: Int,
        stationCode: Int
    ): Single<LicenseGerResponse>
}
