package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Param gửi cho thông tin từ bếp
 */
class GetQuantityProcessReturnItemParam {

    /**
     * Thời gian bắt đầu
     */
    var FromDate: String? = null

    /**
     * Thời gian kết thúc
     */
    var ToDate: String? = null

    /**
     * Mã công ty
     */
    var CompanyCode: String? = null

    /**
     * Chi nhánh
     */
    var BranchID: String? = null

    /**
     * Token
     */
    var Token: String? = null

    /**
     * Số version
     */
    var ResetVersion: Int = 0
}
