package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Param gửi cho thông tin từ bếp
 */
class GetQuantityInventoryItemDetailFromKitchenParamWrapper {
    /**
     * Dữ liệu dạng chuỗi
     */
    var data: String? = null
}
