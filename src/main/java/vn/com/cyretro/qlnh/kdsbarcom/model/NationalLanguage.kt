package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import libraries.sqlite.IEditMode

/**
 * Bảng hỗ trợ đa dịch giữa quốc gia và ngôn ngữ
 */
class NationalLanguage {
    /**
     * ID
     */
    @SerializedName("NationalLanguageID")
    var nationalLanguageID: String? = null

    /**
     * ID Ngôn ngữ
     */
    @SerializedName("LanguageID")
    var languageID: String? = null

    /**
     * Trạng thái ngôn ngữ
     */
    @SerializedName("LanguageStatus")
    var languageStatus: String? = null

    /**
     * Là ngôn ngữ mặc định
     */
    @SerializedName("IsDefault")
    var isDefault = false

    /**
     * Ngày tạo
     */
    @SerializedName("CreatedDate")
    var createdDate: Date? = null

    /**
     * Người tạo
     */
    @SerializedName("CreatedBy")
    var createdBy: String? = null

    /**
     * Ngày sửa
     */
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null

    /**
     * Người sửa
     */
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null

    /**
     * Trạng thái đối tượng
     */
    @IEditMode
    @SerializedName("EditMode")
    var editMode = 0
}
