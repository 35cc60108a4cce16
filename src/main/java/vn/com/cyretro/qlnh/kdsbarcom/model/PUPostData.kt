/*
 * Gson payload with Master and Detail strings; RefType is sent as 303 unless reassigned.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class PUPostData {
    @SerializedName("Master")
    var master: String? = null

    @SerializedName("Detail")
    var detail: String? = null

    @SerializedName("RefType")
    var refType = 303
}
