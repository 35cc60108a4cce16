/*
 * Declares login by user name and password in two forms, a reactive Single and a Retrofit Call for
 * the caller to execute or enqueue, plus a password reset by email.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import retrofit2.Call
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LoginResponse

interface IClientAuthenticateRequest {
    /**
     * Đăng nhập
     */
    fun loginMobile(userName: String, password: String): Single<LoginResponse>

    /**
     * Đăng nhập
     */
    fun loginMobileSync(userName: String, password: String): Call<LoginResponse>

    /**
     * Yêu cầu đổi mật khẩu
     */
    fun resetPassword(email: String): Single<MISAServiceResponse>
}
