package vn.com.cyretro.qlnh.kdsbarcom.model

import app.api.RecordState

/**
 * Entity thể hiện dữ liệu chi nhánh và trạng thái thiết bị.
 */
class BranchWithDevice {
    var BranchID: String? = null
    var DeviceStatus: Int = 0
    /**
     * Nullable and separate from DeviceStatus; nothing here keeps the two in step.
     */
    var EDeviceStatus: RecordState? = null
    var BranchInactive: Boolean = false
}
