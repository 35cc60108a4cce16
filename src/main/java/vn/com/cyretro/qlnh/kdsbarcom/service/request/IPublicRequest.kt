package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.request.GetLicenseObjectInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateDeviceManagementParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

/**
 * The live-update check returns a plain string. The license lookup by hardware ID and the
 * device-management update return typed responses.
 */
interface IPublicRequest {
    /**
     * Kiểm tra thông tin liveupdate
     */
    fun checkLiveUpdateInfo(): Single<String>

    /**
     * Gọi dịch vụ để lấy thông tin object license
     */
    fun getLicenseObjectInfoWithHardwareID(param: GetLicenseObjectInfoParam): Single<LicenseGerResponse>

    /**
     * Cập nhật số lượng thiết bị kết nối
     */
    fun updateDeviceManagement(param: UpdateDeviceManagementParam): Single<MISAServiceResponse>
}
