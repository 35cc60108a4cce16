/*
 * Declares a change-password call that takes the old and new passwords and emits one
 * MISAServiceResponse through an RxJava Single.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

interface IChangePasswordRequest {
    /**
     * Gọi dịch vụ đổi mật khẩu
     */
    fun changePassword(oldPassword: String, newPassword: String): Single<MISAServiceResponse>
}
