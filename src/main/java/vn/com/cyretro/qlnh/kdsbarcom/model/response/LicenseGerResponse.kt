/*
 * Holds a service reply envelope read by JSON key: a success flag, an error type and messages, an
 * optional nested exception, two HTML contents, a string payload under Data, and a total count.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class LicenseGerResponse {
    @SerializedName("CodeField")
    var codeField: String? = null

    @SerializedName("Data")
    var data: String? = null

    @SerializedName("ErrorMessage")
    var errorMessage: String? = null

    @SerializedName("ErrorType")
    var errorType = 0

    @SerializedName("Exception")
    var exception: MISAException? = null

    @SerializedName("HtmlContent")
    var htmlContent: String? = null

    @SerializedName("HtmlContent2")
    var htmlContent2: String? = null

    @SerializedName("Message")
    var message: String? = null

    /**
     * Every property has an initializer, so a key missing from the JSON keeps its default, here
     * false.
     */
    @SerializedName("Success")
    var success = false

    @SerializedName("Total")
    var total = 0

}
