/*
 * Generic envelope sending payload T under PrintData, beside PrintAction, DeviceID and
 * AreaServiceID, all set once in the constructor.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class PrintRequestParam<T>(
    @SerializedName("PrintAction")
    val printAction: Int,
    @SerializedName("DeviceID")
    val deviceID: String,
    @SerializedName("AreaServiceID")
    val areaServiceID: String,
    @SerializedName("PrintData")
    val printData : T
)
