package vn.com.cyretro.qlnh.kdsbarcom.model.response

class RegisterDeviceResponse : MISAServiceResponse() {
    /**
     * With no SerializedName, the JSON key must read exactly IsActived.
     */
    var IsActived: Boolean = false
}
