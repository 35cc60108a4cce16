package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Thông tin quốc gia
 */
class National {
    /**
     * ID
     */
    @SerializedName("LocationID")
    var locationID: String? = null

    /**
     * Tên quốc gia
     */
    @SerializedName("NationalName")
    var nationalName: String? = null

    /**
     * Ngôn ngữ
     */
    @SerializedName("Language")
    var language: String? = null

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
}
