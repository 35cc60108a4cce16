/*
 * Declares a Retrofit POST call that sends a password-change request body and emits the server's
 * reply as an RxJava Single.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.request.ChangPasswordParamRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

interface IChangePasswordService {

    /**
     * The path is relative to the Retrofit base URL.
     */
    @POST("ChangePassword")
    fun changePassword(@Body changePasswordRequest: ChangPasswordParamRequest): Single<MISAServiceResponse>
}
