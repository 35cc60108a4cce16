/*
 * Carries an upload call's fields under the PascalCase keys named in the Gson annotations. Data is
 * a single string, sent beside an IsCompress flag. IsFirst and IsCompress start false and
 * ResetVersion starts at 0, while every other field stays null until set.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

class SyncUploadParam {
    @SerializedName("BranchID")
    var branchID: String? = null

    @SerializedName("CompanyCode")
    var companyCode: String? = null

    @SerializedName("Data")
    var data: String? = null

    @SerializedName("DeviceID")
    var deviceID: String? = null

    @SerializedName("IsCompress")
    var isCompress = false

    @SerializedName("IsFirst")
    var isFirst: Boolean = false

    @SerializedName("ResetVersion")
    var resetVersion = 0

    @SerializedName("ServerDeviceID")
    var serverDeviceID: String? = null

    @SerializedName("Token")
    var token: String? = null

    @SerializedName("UserID")
    var userID: String? = null

    @SerializedName("Version")
    var version: String? = null
}
