/*
 * Holds the BranchID and CompanyCode strings a token call sends; both start null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

class SyncTokenParam {
    @SerializedName("BranchID")
    var branchID: String? = null

    @SerializedName("CompanyCode")
    var companyCode: String? = null
}
