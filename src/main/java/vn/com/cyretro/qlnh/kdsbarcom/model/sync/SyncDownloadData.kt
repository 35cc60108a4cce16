package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

/**
 * T fixes the record type of listInsertUpdateList; insertUpdateList and deleteList stay raw
 * strings here.
 */
class SyncDownloadData<T> {
    /**
     * Tên Bảng tải xuống
     */
    @SerializedName("TableName")
    var tableName: String? = null
    /**
     *  Danh sách bản ghi thêm/sửa
     */
    @SerializedName("InsertUpdateList")
    var insertUpdateList: String? = null
    /**
     * Danh sách bản ghi xóa
     */
    @SerializedName("DeleteList")
    var deleteList: String? = null

    /**
     * Danh sách bản xghi thêm/sửa sau khi parse từ chuỗi json
     */
    @SerializedName("ListInsertUpdateList")
    var listInsertUpdateList: List<T>? = null
}
