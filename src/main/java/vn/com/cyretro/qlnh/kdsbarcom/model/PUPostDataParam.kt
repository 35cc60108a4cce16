/*
 * Wraps a single string under the JSON key PostData.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class PUPostDataParam {
    @SerializedName("PostData")
    var postData: String? = null
}
