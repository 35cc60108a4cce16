package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * Sets every detail of the order to orderDetailStatus.
 */
class UpdateOrderDetailStatusParam(
    @SerializedName("OrderID")
    var orderID: String?,
    @SerializedName("OrderDetailStatus")
    var orderDetailStatus: Int
)
