package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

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
        // itemID is private with no accessor, so a constructor is the only place it is set.
        this.itemID = itemID
    }

    /**
     * Copies every field from the return-item param and takes the item from itemID.
     */
    constructor(getQuantityInventoryItemFromKitchenParam: GetQuantityProcessReturnItemParam, itemID: String) {
        this.fromDate = getQuantityInventoryItemFromKitchenParam.fromDate
        this.toDate = getQuantityInventoryItemFromKitchenParam.toDate
        this.companyCode = getQuantityInventoryItemFromKitchenParam.companyCode
        this.branchID = getQuantityInventoryItemFromKitchenParam.branchID
        this.token = getQuantityInventoryItemFromKitchenParam.token
        this.resetVersion = getQuantityInventoryItemFromKitchenParam.resetVersion
        this.itemID = itemID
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
    @SerializedName("ItemID")
    private var itemID: String? = null
}
