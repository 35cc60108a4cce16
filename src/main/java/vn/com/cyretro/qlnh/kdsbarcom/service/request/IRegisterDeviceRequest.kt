package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.request.RegisterDeviceInfoParam

/**
 * The registration result comes back as a plain string, not a typed response.
 */
interface IRegisterDeviceRequest {
    /**
     * Gọi dịch vụ đăng ký thông tin máy kết nối
     */
    fun registerDeviceOnline(param: RegisterDeviceInfoParam): Single<String>
}
