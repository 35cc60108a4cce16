package vn.com.cyretro.qlnh.kdsbarcom.model

import app.api.LoginType

/**
 * Form dữ liệu đăng nhập
 */
class LoginFormData(
    /**
     * Phương thức(Kiểu)
     */
    val eLoginMode: LoginType,

    /**
     * Mã công ty
     */
    val companyCode: String,

    /**
     * Phần đầu địa chỉ
     */
    val prefixUrl: String,

    /**
     * Phần cuối địa chỉ
     */
    val suffixUrl: String,

    /**
     * URL Đầy đủ
     */
    val fullUrl: String
)
