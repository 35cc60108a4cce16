package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Lấy thông tin đối tượng
 */

class GetLicenseObjectInfo {
    /**
     * Id phần cứng
     */
    var hardwareID: String? = null

    /**
     * Kiểu thiết bị
     */
    var deviceType: Int? = null

    /**
     * Kiểu phần mềm sử dụng
     */
    var produceType: Int? = null
}
