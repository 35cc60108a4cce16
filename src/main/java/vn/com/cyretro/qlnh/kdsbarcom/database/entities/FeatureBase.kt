package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

/**
 * Bảng dữ liệu tính năng
 */
class FeatureBase {
    /**
     * Mã của tính năng
     */
    @IPrimaryKeyAnnotation
    var FeatureCode: String? = null

    /**
     * Tên của tính năng
     */
    var FeatureName: String? = null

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
