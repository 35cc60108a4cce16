/*
 * Identifies the hardware and its device and product type codes for a licence query. Both type
 * fields send 0 when left unset.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * Body form of the licence query; the names match the online query's.
 */
class GetLicenseObjectInfoParam {
    @SerializedName("hardwareID")
    var hardwareID: String? = null

    @SerializedName("deviceType")
    var deviceType: Int = 0

    @SerializedName("produceType")
    var produceType: Int = 0
}
