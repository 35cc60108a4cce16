package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

/**
 * Bảng dữ liệu ánh xạ tính năng
 */
class FeatureApplyBase {
    /**
     * Id của bản ghi
     */
    @IPrimaryKeyAnnotation
    var FeatureApplyID: String? = null

    /**
     * Mã của tính năng
     */
    var FeatureCode: String? = null

    /**
     * Ngôn ngữ
     */
    var Language: String? = null

    /**
     * Ngày tạo
     */
    var CreatedDate: Date? = null

    /**
     * Ngày chỉnh sửa
     */
    var ModifiedDate: Date? = null

    /**
     * Người tạo
     */
    var CreatedBy: String? = null

    /**
     * Người sửa
     */
    var ModifiedBy: String? = null
}
