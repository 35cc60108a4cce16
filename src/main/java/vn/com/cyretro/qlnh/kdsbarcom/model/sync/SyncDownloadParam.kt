package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

/**
 * Download parameters for one feature group. Int and Boolean fields always serialize, so unset
 * groupID, resetVersion and deviceType send 0 and unset isFirst and isCompress send false. String
 * fields left null are omitted by a default Gson instance.
 */
class SyncDownloadParam {
    /**
     * Mã công ty
     */
    @SerializedName("CompanyCode")
    var companyCode: String? = null
    /**
     * Mã thiết bị
     */
    @SerializedName("DeviceID")
    var deviceID: String? = null
    /**
     * Mã nhóm tính năng
     */
    @SerializedName("GroupID")
    var groupID: Int = 0
    /**
     * Phiên bản cha
     */
    @SerializedName("Version")
    var version: String? = null
    /**
     * Token của client
     */
    @SerializedName("Token")
    var token: String? = null
    /**
     * Ngày Sync lần trước
     */
    @SerializedName("LastSyncDate")
    var lastSyncDate: String? = null
    /**
     * Mã chi nhánh
     */
    @SerializedName("BranchID")
    var branchID: String? = null
    /**
     * Có phải lần sync đầu tiên
     */
    @SerializedName("IsFirst")
    var isFirst: Boolean = false
    /**
     * Tên bảng buộc download xuống
     */
    @SerializedName("ForceTableName")
    var forceTableName: String? = null
    /**
     * giá trị reset phiên bản
     */
    @SerializedName("ResetVersion")
    var resetVersion: Int = 0
    /**
     * cờ nén dữ liệu
     */
    @SerializedName("IsCompress")
    var isCompress: Boolean = false
    /**
     * ID thiết bị trên server
     */
    @SerializedName("ServerDeviceID")
    var serverDeviceID: String? = null
    /**
     * Loại phần cứng thiết bị
     */
    @SerializedName("DeviceType")
    var deviceType: Int = 0

    /**
     * Mã máy tính/ mã phần cứng
     */
    @SerializedName("HardwareID")
    var hardwareID: String? = null
}
