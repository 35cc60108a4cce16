/*
 * Pairs the ExtraObj that describes one call with its log level, company code and response time.
 * The response time is held as a string, not as a number or a date.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * One API log entry sent to the log service.
 */
class LogReqObj {
    @SerializedName("level")
    var level: String? = null

    @SerializedName("companyCode")
    var companyCode: String? = null

    @SerializedName("extraObj")
    var extraObj: ExtraObj? = null

    @SerializedName("responseTime")
    var responseTime: String? = null
}
