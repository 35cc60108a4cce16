package vn.com.cyretro.qlnh.kdsbarcom.model.sync

/**
 * Both references start null; callers must assign them after construction.
 */
class ActionHistoryData {
    var RefMaster: String? = null
    var RefDetail: String? = null
}
