package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Kết quả trả về khi load chi tiết order async
 */
class OrderDetailDataResult(
    var orderDetailList: List<OrderDetailItem>,
    var bookingDetailList: List<OrderDetailItem>
)
