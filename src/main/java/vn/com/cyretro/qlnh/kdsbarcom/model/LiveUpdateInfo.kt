package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is a read-only val defaulting to null, so readers must handle each being absent.
 */
class LiveUpdateInfo {
    /**
     * TÊN MIỀN
     */
    @SerializedName("Domain")
    val domain: String? = null

    /**
     * TÊN FILE APK
     */
    @SerializedName("FileName")
    val fileName: String? = null

    /**
     * MÃ PHẦN CỨNG CỦA ĐƠN VỊ SỬ DỤNG
     */
    @SerializedName("HardwareID")
    val hardwareID: String? = null

    /**
     * PHIÊN BẢN CỦA APK
     */
    @SerializedName("LastestVersion")
    val lastestVersion: String? = null

    /**
     * ĐƯỜNG LINK
     */
    @SerializedName("Link")
    val link: String? = null

    /**
     * MÃ PHIÊN BẢN CỦA APK
     */
    @SerializedName("VersionCode")
    val versionCode: String? = null

}
