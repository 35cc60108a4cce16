package vn.com.cyretro.qlnh.kdsbarcom.model

class RegisterDeviceInfo {
    var DeviceManagementID: String? = null
    var UserRequireName: String? = null
    var CompanyCode: String? = null
    var HardwareID: String? = null
    var LastLoginDate: String? = null
    /**
     * DeviceType, Status and ProductType start at 0, so an unset value looks the same as code 0.
     */
    var DeviceType = 0
    var DeviceName: String? = null
    var DefaultDeviceName: String? = null
    var Status = 0
    var BranchID: String? = null
    var UserRequire: String? = null
    var DeviceID: String? = null
    var UserID: String? = null
    var ProductVersionInfo: String? = null
    var ProductType = 0
}
