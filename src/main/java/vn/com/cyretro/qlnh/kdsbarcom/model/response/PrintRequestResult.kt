/*
 * Holds a print request's success flag, error type and message, read from JSON keys.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class PrintRequestResult(
        @SerializedName("Success")
        val success: Boolean,
        @SerializedName("ErrorType")
        val errorType: Int,
        @SerializedName("Message")
        val message: String
)
