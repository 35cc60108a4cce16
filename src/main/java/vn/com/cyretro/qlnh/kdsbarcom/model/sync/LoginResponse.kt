/*
 * Login reply that extends the shared service response. Data arrives as a raw string, while
 * dataSerialized has no SerializedName, so Gson matches it by its own field name.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

import vn.com.cyretro.qlnh.kdsbarcom.model.response.CommonInfoMobileManagerData
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

class LoginResponse(
    @SerializedName("Data")
    var data: String? = null,
    var dataSerialized: CommonInfoMobileManagerData? = null
) : MISAServiceResponse()
