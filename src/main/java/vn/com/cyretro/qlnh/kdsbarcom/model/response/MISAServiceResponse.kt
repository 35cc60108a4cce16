package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

/**
 * Open base for service responses. Success is read into isSuccess, which defaults to false, so a
 * body without that key counts as a failure.
 */
open class MISAServiceResponse {
    @SerializedName("CodeField")
    var codeField: String? = null

    /**
     * Id của thiết bị đầu vào
     */
    @SerializedName("DeviceID")
    var deviceID: String? = null

    /**
     * Nội dung lỗi (nếu có)
     */
    @SerializedName("ErrorMessage")
    var errorMessage: String? = null

    /**
     * Kiểu lỗi
     */
    @SerializedName("ErrorType")
    var errorType: Int = 0

    /**
     * Exception
     */
    @SerializedName("Exception")
    var exception: MISAException? = null

    @SerializedName("HtmlContent")
    var htmlContent: String? = null

    @SerializedName("HtmlContent2")
    var htmlContent2: String? = null

    /**
     * Xác nhập có phải là dịch vụ lấy từ server
     */
    @SerializedName("IsServer")
    var isServer: Boolean = false

    /**
     * Comes from its own key, separate from errorMessage and exception.message.
     */
    @SerializedName("Message")
    var message: String? = null

    /**
     * trạng thái thành công (true/false)
     */
    @SerializedName("Success")
    var isSuccess: Boolean = false

    /**
     * số bản record trả về
     */
    @SerializedName("Total")
    var total: Int = 0
}
