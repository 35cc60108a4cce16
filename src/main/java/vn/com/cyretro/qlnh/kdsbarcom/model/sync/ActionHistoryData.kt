/*
 * Gson model pairing a master reference and a detail reference, read from the RefMaster and
 * RefDetail keys.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

class ActionHistoryData {
    @SerializedName("RefMaster")
    var refMaster: String? = null
    @SerializedName("RefDetail")
    var refDetail: String? = null
}
