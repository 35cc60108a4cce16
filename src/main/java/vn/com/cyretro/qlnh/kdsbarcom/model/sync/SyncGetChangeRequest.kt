/*
 * Wraps a get-change payload as one string under the JSON key param.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

data class SyncGetChangeRequest(
    @SerializedName("param")
    var param: String
)
