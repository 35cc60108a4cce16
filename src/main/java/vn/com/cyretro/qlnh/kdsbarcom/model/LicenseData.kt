package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * Form dữ liệu bản quyền phần mềm
 */
class LicenseData {
    /// Giới hạn nhập liệu
    @SerializedName("AddDataRestricted")
    var addDataRestricted = false

    /// Giới hạn xóa dữ liệu
    @SerializedName("DeleteDataRestricted")
    var deleteDataRestricted = false

    /// Số lượng thiết bị
    @SerializedName("DeviceQuantity")
    var deviceQuantity = 0

    /// Giới hạn sửa dữ liệu
    @SerializedName("EditDataRestricted")
    var editDataRestricted = false

    /// Có quản lý thiết bị
    @SerializedName("IsDeviceManagement")
    var isDeviceManagement = false

    /// Kiểu bản quyền
    @SerializedName("LicenseType")
    var licenseType = 0

    /// Giới hạn đăng nhập
    @SerializedName("LoginRestricted")
    var loginRestricted = false

    /// Có cho phép tắt thông báo
    @SerializedName("NotifyAllowTurnOff")
    var notifyAllowTurnOff = false

    /// Số lượng chi nhánh
    @SerializedName("NumberOfBranch")
    var numberOfBranch = 0

    /// Số ngày đã hết hạn
    @SerializedName("OverDay")
    var overDay = 0

    /// Payment Link
    @SerializedName("PaymentLink")
    var paymentLink: String? = null

    /// Code của gói phần mềm đã đăng ký
    @SerializedName("ProductPackCode")
    var productPackCode: String? = null

    /// Link đăng ký sử dụng
    @SerializedName("RegisterLink")
    var registerLink: String? = null

    /// Số ngày còn lại
    @SerializedName("RemainDay")
    var remainDay = 0

    /// Link nâng cấp
    @SerializedName("UpgradeLink")
    var upgradeLink: String? = null
}
