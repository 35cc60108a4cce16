package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Single wrapper holding the post payload as a string.
 */
class PUPostDataParam {
    var PostData: String? = null
}
