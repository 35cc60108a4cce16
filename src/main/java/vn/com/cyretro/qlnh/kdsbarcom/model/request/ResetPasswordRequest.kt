/*
 * Request body naming the user whose password is reset. userName cannot be null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

class ResetPasswordRequest(
    @SerializedName("userName")
    var userName: String
)
