package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Kết quả trả về khi thực hiện khởi tạo dữ liệu của MainActivity
 */
class OrderDataResult(
    var orderList: List<OrderItem> = ArrayList(),
    var bookingList: List<OrderItem> = ArrayList()
)
