/*
 * Login body for Gson serialization; the phone number conversion confirmation flag defaults to
 * true when callers leave it out.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

data class LoginRequest(

    @SerializedName("userName")
    var userName: String,

    @SerializedName("password")
    var password: String,

    @SerializedName("isConfirmConvertToNewPhoneNumber")
    var isConfirmConvertToNewPhoneNumber: Boolean = true

)
