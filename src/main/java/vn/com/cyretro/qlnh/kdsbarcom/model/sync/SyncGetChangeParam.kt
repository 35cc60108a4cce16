/*
 * Carries the fields of a get-change call, each tied by Gson to the PascalCase JSON key in its
 * annotation rather than to the Kotlin name. Strings and the list start null, the two type codes
 * and ResetVersion start at 0, and IsFirst starts false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

class SyncGetChangeParam {
    @SerializedName("BranchID")
    var branchID: String? = null

    @SerializedName("CompanyCode")
    var companyCode: String? = null

    @SerializedName("DeviceType")
    var deviceType = 0

    @SerializedName("GroupType")
    var groupType = 0

    @SerializedName("IsFirst")
    var isFirst = false

    @SerializedName("ListLastSyncTime")
    var listLastSyncTime: List<LastSyncTime>? = null

    @SerializedName("ResetVersion")
    var resetVersion = 0

    @SerializedName("ServerDeviceID")
    var serverDeviceID: String? = null

    @SerializedName("Token")
    var token: String? = null

    @SerializedName("Version")
    var version: String? = null
}
