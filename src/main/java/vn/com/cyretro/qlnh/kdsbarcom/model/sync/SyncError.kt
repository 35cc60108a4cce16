/*
 * Pairs an error message with a sync ID, both read from JSON.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

data class SyncError(

    @SerializedName("ErrorMsg")
    var errorMsg: String,

    @SerializedName("SyncID")
    var syncID: String
)
