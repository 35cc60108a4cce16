package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * Thông tin nhắc báo bếp
 */
class DataRemindKitchen(
    /**
     * Id của order cần nhắc báo bếp
     */
    @SerializedName("OrderID")
    val orderID: String? = null,

    /**
     * Số order
     */
    @SerializedName("OrderNo")
    val orderNo: String? = null,

    /**
     * Số lần cần nhắc gửi bếp
     */
    @SerializedName("TimesToSendKitchen")
    val timesToSendKitchen: Int = 0,

    /**
     * Mô tả thông tin số lần gửi bếp
     */
    @SerializedName("RemindTimesDescription")
    val remindTimesDescription: String? = null,

    /**
     * Danh sách khu vực gửi bếp
     */
    @SerializedName("ListKitchenID")
    val listKitchenID: String? = null,

    /**
     * Khu vực phục vụ liên quan
     */
    @SerializedName("AreaServiceID")
    val areaServiceID: String? = null,

    /**
     * Tên món
     */
    @SerializedName("InventoryItemName")
    val inventoryItemName: String? = null
)
