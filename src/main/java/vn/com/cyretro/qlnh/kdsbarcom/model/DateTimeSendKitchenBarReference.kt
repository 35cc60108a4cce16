package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import libraries.sqlite.IEditMode

/**
 * Thông tin lần đầu gửi và lần phục vụ xong tất cả cho một khu vực bếp bar
 */
class DateTimeSendKitchenBarReference {
    /**
     * ID
     */
    @SerializedName("DateTimeSendKitchenBarRefID")
    var dateTimeSendKitchenBarRefID: String? = null

    /**
     * ID của order
     */
    @SerializedName("RefID")
    var refID: String? = null

    /**
     * Trạng thái sửa of record
     */
    @IEditMode
    @SerializedName("EditMode")
    var editMode = 0

    /**
     * Có phải order lùi lịch không
     */
    @SerializedName("IsRecall")
    var isRecall = false

    /**
     * ID của khu vực phục vụ
     */
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null

    /**
     * ID của bếp
     */
    @SerializedName("KitchenID")
    var kitchenID: String? = null

    /**
     * Lần đầu gửi trong khu vực này
     */
    @SerializedName("FirstSendDateTime")
    var firstSendDateTime: Date? = null

    /**
     * Thời điểm phục vụ xong tất cả trong khu vực này
     */
    @SerializedName("LastServeAllDateTime")
    var lastServeAllDateTime: Date? = null
}
