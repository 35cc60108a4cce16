/*
 * Describes this device by its network and hardware identifiers, version text and device and
 * product type codes, under the JSON keys of the management request. UpdateDeviceManagementParam
 * carries it as a serialized string.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * Device details pushed to the device management service, sent as a JSON string.
 */
class UpdateDeviceManagement {
    @SerializedName("HardwareID")
    var hardwareID: String? = null

    @SerializedName("IPAddress")
    var ipAddress: String? = null

    @SerializedName("MacAddress")
    var macAddress: String? = null

    @SerializedName("ProductVersionInfo")
    var productVersionInfo: String? = null

    @SerializedName("DeviceType")
    var deviceType: Int = 0

    @SerializedName("ProductType")
    var productType: Int = 0

    @SerializedName("IMEI")
    var imei: String? = null

    @SerializedName("SerialNr")
    var serialNr: String? = null
}
