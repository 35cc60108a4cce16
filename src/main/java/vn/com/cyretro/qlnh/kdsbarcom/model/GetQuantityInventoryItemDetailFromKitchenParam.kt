package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Param gửi cho thông tin từ bếp
 */
class GetQuantityInventoryItemDetailFromKitchenParam {

    /**
     * The property initializers below run before either constructor body, so these values are not
     * reset to their null defaults.
     */
    constructor(fromDate: String, toDate: String, companyCode: String, branchID: String, token: String, resetVersion: Int, itemID: String) {
        this.fromDate = fromDate
        this.toDate = toDate
        this.companyCode = companyCode
        this.branchID = branchID
        this.token = token
        this.resetVersion = resetVersion
        // ItemID is private with no accessor, so a constructor is the only place it is set.
        ItemID = itemID
    }

    /**
     * Copies every field from the return-item param and takes the item from itemID.
     */
    constructor(getQuantityInventoryItemFromKitchenParam: GetQuantityProcessReturnItemParam, itemID: String) {
        this.fromDate = getQuantityInventoryItemFromKitchenParam.FromDate
        this.toDate = getQuantityInventoryItemFromKitchenParam.ToDate
        this.companyCode = getQuantityInventoryItemFromKitchenParam.CompanyCode
        this.branchID = getQuantityInventoryItemFromKitchenParam.BranchID
        this.token = getQuantityInventoryItemFromKitchenParam.Token
        this.resetVersion = getQuantityInventoryItemFromKitchenParam.ResetVersion
        ItemID = itemID
    }

    /**
     * Thời gian bắt đầu
     */
    var fromDate: String? = null

    /**
     * Thời gian kết thúc
     */
    var toDate: String? = null

    /**
     * Mã công ty
     */
    var companyCode: String? = null

    /**
     * Chi nhánh
     */
    var branchID: String? = null

    /**
     * Token
     */
    var token: String? = null

    /**
     * Số version
     */
    var resetVersion: Int = 0

    /**
     * ID món
     */
    private var ItemID: String? = null
}
