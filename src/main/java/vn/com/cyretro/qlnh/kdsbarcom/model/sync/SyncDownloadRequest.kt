package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

data class SyncDownloadRequest(

    /**
     * Param đính kèm khi sync
     */
    @SerializedName("param")
    var param: String
) {
    /**
     * Có phải lần sync đầu tiên
     */
    @MISADraftField
    @Transient
    var isFirst: Boolean = false

    /**
     * Mã group đang sync
     */
    @MISADraftField
    @Transient
    var tempGroupID: Int = 0
}
