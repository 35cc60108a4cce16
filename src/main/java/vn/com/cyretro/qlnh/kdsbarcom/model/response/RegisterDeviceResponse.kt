package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class RegisterDeviceResponse : MISAServiceResponse() {
    /**
     * With no SerializedName, the JSON key must read exactly isActived.
     */
    @SerializedName("IsActived")
    var isActived: Boolean = false
}
