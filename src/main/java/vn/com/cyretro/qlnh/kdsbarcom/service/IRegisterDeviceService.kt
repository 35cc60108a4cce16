/*
 * Retrofit POST that registers a device online with the given info and returns the raw reply as a
 * String.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.request.RegisterDeviceInfoParam

interface IRegisterDeviceService {

    @POST("RegisterDevice")
    fun registerDeviceOnline(@Body data: RegisterDeviceInfoParam): Single<String>
}
