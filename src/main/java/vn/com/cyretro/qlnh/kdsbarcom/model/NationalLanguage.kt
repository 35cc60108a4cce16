package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import libraries.sqlite.IEditMode

/**
 * Bảng hỗ trợ đa dịch giữa quốc gia và ngôn ngữ
 */
class NationalLanguage {
    /**
     * ID
     */
    var NationalLanguageID: String? = null

    /**
     * ID Ngôn ngữ
     */
    var LanguageID: String? = null

    /**
     * Trạng thái ngôn ngữ
     */
    var LanguageStatus: String? = null

    /**
     * Là ngôn ngữ mặc định
     */
    var IsDefault = false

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

    /**
     * Trạng thái đối tượng
     */
    @IEditMode
    var EditMode = 0
}
