/*
 * Retrofit GET that asks the server for license information about a device, identified by hardware
 * ID, device type and product type.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import vn.com.cyretro.qlnh.kdsbarcom.model.response.LicenseGerResponse

/**
 * Service quản lý thông tin license của KDS
 */
interface ILicenseServiceClientService {
    /**
     * All three values are sent as query parameters named hardwareID, deviceType and produceType.
     */
    @GET("GetLicenseObjectInfoWithHardwareID")
    fun getLicenseObjectDeviceManagerInfo(
            @Query("hardwareID") hardwareID: String,
            @Query("deviceType") deviceType: Int,
            @Query("produceType") produceType: Int
    ): Single<LicenseGerResponse>
}
