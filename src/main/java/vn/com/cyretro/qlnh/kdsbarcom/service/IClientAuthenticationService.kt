/*
 * Retrofit declarations for login and password reset; login is offered both as an RxJava Single
 * and as a Call against the same endpoint.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.request.ResetPasswordRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginRequest
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse

/**
 * Interface service for login
 */
public interface IClientAuthenticationService {

    /**
     * Reactive login; the request is sent only when the Single is subscribed.
     */
    @POST("LoginMobileKDSWithPrintVIAPC")
    fun loginMobile(@Body paramLogin: LoginRequest): Single<LoginResponse>

    /**
     * Same endpoint as loginMobile, but returns a Call so the caller can execute it synchronously
     * or enqueue it.
     */
    @POST("LoginMobileKDSWithPrintVIAPC")
    fun loginMobileSync(@Body paramLogin: LoginRequest): Call<LoginResponse>

    @POST("ResetPassword")
    fun resetPassword(@Body request: ResetPasswordRequest): Single<MISAServiceResponse>
}
