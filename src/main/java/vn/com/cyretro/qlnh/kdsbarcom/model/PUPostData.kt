package vn.com.cyretro.qlnh.kdsbarcom.model

class PUPostData {
    var Master: String? = null

    var Detail: String? = null

    /**
     * Defaults to 303 unless the caller assigns another value.
     */
    var RefType = 303
}
