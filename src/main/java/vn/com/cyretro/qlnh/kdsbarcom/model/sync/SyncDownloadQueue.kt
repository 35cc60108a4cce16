/*
 * Sync download result holding a success flag, per-table batches typed by T, and error details. It
 * is open so the wrapper can add group fields.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

open class SyncDownloadQueue<T> {
    @SerializedName("Success")
    var isSuccess: Boolean = false
    @SerializedName("Data")
    var data: List<SyncDownloadData<T>>? = null

    @SerializedName("ErrorType")
    var errorType: Int = 0

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("DataError")
    var dataError: String? = null

    /**
     * Being lateinit, reading this throws UninitializedPropertyAccessException if the LastSynDate
     * key never set it.
     */
    @SerializedName("LastSynDate")
    lateinit var lastSynDate: String
}
