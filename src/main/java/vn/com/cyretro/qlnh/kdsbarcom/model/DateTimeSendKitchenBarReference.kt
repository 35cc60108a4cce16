package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import libraries.sqlite.IEditMode

/**
 * Thông tin lần đầu gửi và lần phục vụ xong tất cả cho một khu vực bếp bar
 */
class DateTimeSendKitchenBarReference {
    /**
     * ID
     */
    var DateTimeSendKitchenBarRefID: String? = null

    /**
     * ID của order
     */
    var RefID: String? = null

    /**
     * Trạng thái sửa of record
     */
    @IEditMode
    var EditMode = 0

    /**
     * Có phải order lùi lịch không
     */
    var IsRecall = false

    /**
     * ID của khu vực phục vụ
     */
    var AreaServiceID: String? = null

    /**
     * ID của bếp
     */
    var KitchenID: String? = null

    /**
     * Lần đầu gửi trong khu vực này
     */
    var FirstSendDateTime: Date? = null

    /**
     * Thời điểm phục vụ xong tất cả trong khu vực này
     */
    var LastServeAllDateTime: Date? = null
}
