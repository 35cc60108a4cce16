package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

/**
 * Thông tin quốc gia
 */
class National {
    /**
     * ID
     */
    var LocationID: String? = null

    /**
     * Tên quốc gia
     */
    var NationalName: String? = null

    /**
     * Ngôn ngữ
     */
    var Language: String? = null

    /**
     * Ngày tạo
     */
    var CreatedDate: Date? = null

    /**
     * Người tạo
     */
    var CreatedBy: String? = null

    /**
     * Ngày sửa
     */
    var ModifiedDate: Date? = null

    /**
     * Người sửa
     */
    var ModifiedBy: String? = null
}
