/*
 * Changes the status of a single order detail. The caller builds a Content with the detail ID and
 * the new status, serializes it, and passes the resulting string as data.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * data holds a Content as a JSON string.
 */
class UpdateJustOneOrderDetailStatusParam(
    @SerializedName("data")
    var data: String?
) {
    class Content(
        @SerializedName("OrderDetailID")
        var orderDetailID: String?,
        @SerializedName("OrderDetailStatus")
        var orderDetailStatus: Int
    )
}
