package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Kết quả trả về khi thực hiện khởi tạo dữ liệu của MainActivity
 * The lists are copied into mutable lists, since the mapping filters them in place.
 */
class OrderDataResult(
    orderList: List<OrderItem> = ArrayList(),
    bookingList: List<OrderItem> = ArrayList()
) {
    var orderList: MutableList<OrderItem> = orderList.toMutableList()
    var bookingList: MutableList<OrderItem> = bookingList.toMutableList()
}
