package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Kết quả trả về khi load chi tiết order async
 * The lists are copied into mutable lists, since the mapping filters them in place.
 */
class OrderDetailDataResult(
    orderDetailList: List<OrderDetailItem>,
    bookingDetailList: List<OrderDetailItem>
) {
    var orderDetailList: MutableList<OrderDetailItem> = orderDetailList.toMutableList()
    var bookingDetailList: MutableList<OrderDetailItem> = bookingDetailList.toMutableList()
}
