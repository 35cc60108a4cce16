package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import vn.com.cyretro.qlnh.kdsbarcom.model.request.GetLicenseObjectInfoParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateDeviceManagementParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

/**
 * Query names here are capitalized (DeviceType, Version), unlike the lowercase ones in
 * ILicenseServiceClientService. Each is sent exactly as written, so the casing must match what the
 * server route expects.
 */
interface IPublicService {
    // check cập nhật thông tin phiên bản của chương trình
    @GET("CheckForceUpdateVersion")
    fun checkLiveUpdateInfo(@Query("DeviceType") deviceType: Int, @Query("Version") version: String): Single<String>

    // lấy thông tin license cho device
    @POST("GetLicenseObjectInfoWithHardwareID")
    fun getLicenseObjectInfoWithHardwareID(@Body param: GetLicenseObjectInfoParam): Single<LicenseGerResponse>

    /**
     * Cập nhật trạng thái device management bên member
     */
    @POST("UpdateDeviceManagement")
    fun updateDeviceManagement(@Body param: UpdateDeviceManagementParam): Single<MISAServiceResponse>
}
