package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

/**
 * Lớp store kết quả sync trả về
 */
class SyncDownloadQueueWrapper<T> : SyncDownloadQueue<T>() {
    /**
     * Mã group đang sync
     */
    @SerializedName("GroupID")
    var groupID: Int = 0

    /**
     * Type is inferred as Boolean; stays false unless the response sets IsFirst.
     */
    @SerializedName("IsFirst")
    var isFirst = false
}
