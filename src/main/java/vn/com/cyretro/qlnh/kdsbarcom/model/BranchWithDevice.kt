package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import app.api.RecordState

/**
 * Entity thể hiện dữ liệu chi nhánh và trạng thái thiết bị.
 */
class BranchWithDevice {
    @SerializedName("BranchID")
    var branchID: String? = null
    @SerializedName("DeviceStatus")
    var deviceStatus: Int = 0
    /**
     * Nullable and separate from deviceStatus; nothing here keeps the two in step.
     */
    @SerializedName("EDeviceStatus")
    var eDeviceStatus: RecordState? = null
    @SerializedName("BranchInactive")
    var branchInactive: Boolean = false
}
