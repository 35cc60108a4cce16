package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Đồng bộ db hoàn thành
 */
class EventSyncDataCompleted(
    /**
     * Có phải là đồng bộ thủ công hay không?
     */
    val isSyncManual: Boolean,

    /**
     * True: Đồng bộ thành công
     * False: Đồng bộ thất bại
     */
    val success: Boolean,

    /**
     * Danh sách bảng có dữ liệu bị thay đổi
     */
    val mTableChangedList: List<String>
)
