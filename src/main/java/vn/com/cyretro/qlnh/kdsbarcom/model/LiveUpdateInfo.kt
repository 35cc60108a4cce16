package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Every field is a read-only val defaulting to null, so readers must handle each being absent.
 */
class LiveUpdateInfo {
    /**
     * TÊN MIỀN
     */
    val Domain: String? = null

    /**
     * TÊN FILE APK
     */
    val FileName: String? = null

    /**
     * MÃ PHẦN CỨNG CỦA ĐƠN VỊ SỬ DỤNG
     */
    val HardwareID: String? = null

    /**
     * PHIÊN BẢN CỦA APK
     */
    val LastestVersion: String? = null

    /**
     * ĐƯỜNG LINK
     */
    val Link: String? = null

    /**
     * MÃ PHIÊN BẢN CỦA APK
     */
    val VersionCode: String? = null

}
