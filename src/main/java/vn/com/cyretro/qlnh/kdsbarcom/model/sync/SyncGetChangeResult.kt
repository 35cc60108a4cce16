/*
 * Receives a get-change reply through Gson. Success and ErrorType give the outcome, Message any
 * text, and ListChangeGroupID a list of integers; absent keys keep the defaults 0, null and false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

class SyncGetChangeResult {
    @SerializedName("ErrorType")
    var errorType = 0

    @SerializedName("ListChangeGroupID")
    var listChangeGroupID: List<Int>? = null

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("Success")
    var success = false
}
