package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

/**
 * Object tùy chọn của phần mềm
 */
class DBOptionBase() {
    /**
     * ID tùy chọn.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var DBOptionID: String? = null

    /**
     * Mã tùy chọn
     */
    var OptionID: String? = null

    /**
     * Giá trị của tùy chọn
     */
    var OptionValue: String? = null

    /**
     * Mô tả của tùy chọn
     */
    var Description: String? = null

    /**
     * Tùy chọn được đồng bộ hay không
     */
    var IsSynchronizeOption: Boolean = false

    /**
     * Tùy chọn chi nhánh
     */
    var IsBranchOption: Boolean = false

    /**
     * Tùy chọn người dùng
     */
    var IsUserOption: Boolean = false

    /**
     * ID chi nhánh
     */
    var BranchID: String? = null

    /**
     * ID người dùng
     */
    var UserID: String? = null

    /**
     * Kiểu giá trị
     */
    var ValueType: Int = 0

    /**
     * Có phải là option mặc định của phần mềm không
     */
    var IsDefault: Boolean = false
}
