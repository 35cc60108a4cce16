package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Param gửi cho thông tin từ bếp
 */
class GetQuantityProcessReturnItemParamWrapper {
    /**
     * Dữ liệu dạng chuỗi
     */
    var data: String? = null
}
