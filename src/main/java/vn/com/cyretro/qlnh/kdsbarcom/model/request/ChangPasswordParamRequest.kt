/*
 * Body of a password change request, carrying the old and the new password under lower-case JSON
 * keys.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

class ChangPasswordParamRequest {
    @SerializedName("oldPassword")
    var oldPassword: String? = null

    @SerializedName("newPassword")
    var newPassword: String? = null
}
