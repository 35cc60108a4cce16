package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Thông tin nhắc báo bếp
 */
class DataRemindKitchen(
    /**
     * Id của order cần nhắc báo bếp
     */
    val OrderID: String? = null,

    /**
     * Số order
     */
    val OrderNo: String? = null,

    /**
     * Số lần cần nhắc gửi bếp
     */
    val TimesToSendKitchen: Int = 0,

    /**
     * Mô tả thông tin số lần gửi bếp
     */
    val RemindTimesDescription: String? = null,

    /**
     * Danh sách khu vực gửi bếp
     */
    val ListKitchenID: String? = null,

    /**
     * Khu vực phục vụ liên quan
     */
    val AreaServiceID: String? = null,

    /**
     * Tên món
     */
    val InventoryItemName: String? = null
)
