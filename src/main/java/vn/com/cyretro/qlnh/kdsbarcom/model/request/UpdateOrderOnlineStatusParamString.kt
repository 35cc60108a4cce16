/*
 * Wraps a single string under the JSON key "data" for a Gson-serialized request parameter.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

class UpdateOrderOnlineStatusParamString {

    constructor(
            data: String
    ) {
        this.data = data
    }

    @SerializedName("data")
    val data: String

}
