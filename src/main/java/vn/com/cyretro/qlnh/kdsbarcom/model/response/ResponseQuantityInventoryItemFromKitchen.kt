package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

/**
 * Data is a single object here, not a list. errorType only means something when isSuccess is
 * false, and a missing key also leaves it 0.
 */
class ResponseQuantityInventoryItemFromKitchen {
    /**
     * Success (Kiểu: System.Boolean): Request trả kết quả thành công hay không
     */
    @SerializedName("Success")
    var isSuccess: Boolean = false
    /**
     * Data (Kiểu: System.Object): Liên quan đến dữ liệu danh sách hàng trong bếp chế biến
     */
    @SerializedName("Data")
    var data: DataQuantityInventoryItemFromKitchen? = null
    /**
     * ErrorType (Kiểu: System.Int32): Nếu Success là false, mã lỗi phần mềm
     */
    @SerializedName("ErrorType")
    var errorType: Int = 0
}
