/*
 * Carries an exception's detail text, numeric type and message from JSON, and every field has a
 * default.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

data class MISAException(
    @SerializedName("ExceptionDetail")
    val exceptionDetail: String? = null,
    @SerializedName("ExceptionType")
    val exceptionType: Int = 0,
    @SerializedName("Message")
    val message: String? = null
)
