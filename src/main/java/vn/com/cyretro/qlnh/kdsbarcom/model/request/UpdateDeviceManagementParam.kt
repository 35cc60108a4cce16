/*
 * Request body with one string field, so the device details travel as JSON inside JSON.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * param holds an UpdateDeviceManagement as a JSON string.
 */
class UpdateDeviceManagementParam {
    @SerializedName("param")
    var param: String? = null
}
