/*
 * Describes a device's registration and status as exchanged through Gson. Identifiers, names,
 * dates and version info are kept as nullable strings, and three type or status codes are kept as
 * Ints.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class RegisterDeviceInfo {
    @SerializedName("DeviceManagementID")
    var deviceManagementID: String? = null
    @SerializedName("UserRequireName")
    var userRequireName: String? = null
    @SerializedName("CompanyCode")
    var companyCode: String? = null
    @SerializedName("HardwareID")
    var hardwareID: String? = null
    /**
     * LastLoginDate is kept as raw text, so nothing here checks its date format.
     */
    @SerializedName("LastLoginDate")
    var lastLoginDate: String? = null
    /**
     * DeviceType, status and ProductType start at 0, so an unset value looks the same as code 0.
     */
    @SerializedName("DeviceType")
    var deviceType = 0
    @SerializedName("DeviceName")
    var deviceName: String? = null
    @SerializedName("DefaultDeviceName")
    var defaultDeviceName: String? = null
    @SerializedName("Status")
    var status = 0
    @SerializedName("BranchID")
    var branchID: String? = null
    @SerializedName("UserRequire")
    var userRequire: String? = null
    @SerializedName("DeviceID")
    var deviceID: String? = null
    @SerializedName("UserID")
    var userID: String? = null
    @SerializedName("ProductVersionInfo")
    var productVersionInfo: String? = null
    @SerializedName("ProductType")
    var productType = 0
}
