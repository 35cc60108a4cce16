package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

/**
 * Data holds a list of detail rows and stays null when the key is absent, so callers must
 * null-check it.
 */
class ResponseDataDetailQuantityInventoryItemFromKitchen {
    /**
     * Success (Kiểu: System.Boolean): Request trả kết quả thành công hay không
     */
    @SerializedName("Success")
    var isSuccess: Boolean = false
    /**
     * Data (Kiểu: System.Object): Liên quan đến dữ liệu
     */
    @SerializedName("Data")
    var quantityInventoryItemFromKitchenDetails: MutableList<QuantityInventoryItemFromKitchenDetail>? = null
}
