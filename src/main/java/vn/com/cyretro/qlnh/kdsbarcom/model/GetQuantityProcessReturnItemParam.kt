package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * Param gửi cho thông tin từ bếp
 */
class GetQuantityProcessReturnItemParam {

    /**
     * Thời gian bắt đầu
     */
    @SerializedName("FromDate")
    var fromDate: String? = null

    /**
     * Thời gian kết thúc
     */
    @SerializedName("ToDate")
    var toDate: String? = null

    /**
     * Mã công ty
     */
    @SerializedName("CompanyCode")
    var companyCode: String? = null

    /**
     * Chi nhánh
     */
    @SerializedName("BranchID")
    var branchID: String? = null

    /**
     * token
     */
    @SerializedName("Token")
    var token: String? = null

    /**
     * Số version
     */
    @SerializedName("ResetVersion")
    var resetVersion: Int = 0
}
