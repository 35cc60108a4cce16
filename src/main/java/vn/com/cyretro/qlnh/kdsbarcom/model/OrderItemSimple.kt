package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * JSON keys stay PascalCase through SerializedName; renaming a key changes it under name-based serializers.
 */
class OrderItemSimple {
    @SerializedName("OrderID")
    var orderID: String? = null
    @SerializedName("OrderNo")
    var orderNo: String? = null
    @SerializedName("TableName")
    var tableName: String? = null
    @SerializedName("BookingID")
    var bookingID: String? = null
    @SerializedName("CustomerName")
    var customerName: String? = null
    @SerializedName("OrderType")
    var orderType: Int = 0
}
