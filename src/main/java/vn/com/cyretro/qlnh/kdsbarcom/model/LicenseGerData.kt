/*
 * Gson-mapped license response pairing branches and their devices with the license details object.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class LicenseGerData {
    @SerializedName("ListBranchWithDevice")
    var listBranchWithDevice: List<BranchWithDevice>? = null

    /**
     * Gson binds this only when the JSON key matches "LicesenObjectInfo" exactly, spelling
     * included.
     */
    @SerializedName("LicesenObjectInfo")
    var licenseData: LicenseData? = null
}
