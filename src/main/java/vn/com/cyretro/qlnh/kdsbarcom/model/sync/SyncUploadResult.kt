/*
 * Upload reply in which every field is a non-null constructor property with no default: the
 * outcome sits in Success, Message and ErrorType, plus a list of SyncError.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

class SyncUploadResult(
    @SerializedName("Success")
    var success: Boolean,

    @SerializedName("Message")
    var message: String,

    @SerializedName("ErrorType")
    var errorType: Int,

    @SerializedName("DataError")
    var dataError: List<SyncError>
)
