package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * Sent as a JSON string inside UpdateOrderOnlineStatusParamString.
 */
class UpdateOrderOnlineStatusParam(
    @SerializedName("OrderOnlineID")
    var orderOnlineID: String?,
    @SerializedName("BranchID")
    var branchID: String?,
    @SerializedName("DeviceID")
    var deviceID: String?,
    @SerializedName("Status")
    var status: Int,
    @SerializedName("IsCancel")
    var isCancel: Boolean
)
