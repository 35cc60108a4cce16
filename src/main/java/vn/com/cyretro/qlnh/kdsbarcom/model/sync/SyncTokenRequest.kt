/*
 * Wraps a token payload as one string under the JSON key param.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

data class SyncTokenRequest(
    @SerializedName("param")
    var param: String
)
