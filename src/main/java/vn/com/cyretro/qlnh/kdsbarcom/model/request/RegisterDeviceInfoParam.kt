/*
 * Request body with one string field, so the device info travels as JSON inside a JSON string.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * data holds the RegisterDeviceInfo as a JSON string.
 */
class RegisterDeviceInfoParam {
    @SerializedName("data")
    var data: String? = null
}
