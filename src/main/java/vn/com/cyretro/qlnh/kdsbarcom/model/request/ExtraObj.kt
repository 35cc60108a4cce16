/*
 * Records the function name, request URL, parameters and response body of one call, each as a
 * plain string. LogReqObj nests it under extraObj.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName

/**
 * Details of one logged API call.
 */
class ExtraObj {
    @SerializedName("funcName")
    var funcName: String? = null

    @SerializedName("requestURL")
    var requestURL: String? = null

    @SerializedName("param")
    var param: String? = null

    @SerializedName("responseData")
    var responseData: String? = null
}
