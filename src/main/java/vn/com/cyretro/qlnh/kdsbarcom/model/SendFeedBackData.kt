/*
 * Builds one feedback submission: who sent it, with their contact and company details, a rating,
 * and the project, subsystem, version, screen and user agent it concerns, plus free-text detail.
 * Every property carries the same name in both its IFieldAnnotation and its SerializedName, so
 * each JSON key matches that annotation's name one to one.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName
import libraries.sqlite.IFieldAnnotation

class SendFeedBackData {
    @IFieldAnnotation("FeedbackType")
    @SerializedName("FeedbackType")
    var feedbackType = 0

    /**
     * String fields start empty rather than null, so a submission left unfilled sends empty text
     * for them.
     */
    @IFieldAnnotation("CustomerName")
    @SerializedName("CustomerName")
    var customerName: String = ""

    @IFieldAnnotation("CustomerFullName")
    @SerializedName("CustomerFullName")
    var customerFullName: String = ""

    @IFieldAnnotation("CustomerJobRole")
    @SerializedName("CustomerJobRole")
    var customerJobRole: String = ""

    @IFieldAnnotation("CustomerEmail")
    @SerializedName("CustomerEmail")
    var customerEmail: String = ""

    @IFieldAnnotation("CustomerCompany")
    @SerializedName("CustomerCompany")
    var customerCompany: String = ""

    @IFieldAnnotation("CustomerTel")
    @SerializedName("CustomerTel")
    var customerTel: String = ""

    @IFieldAnnotation("CustomerDomain")
    @SerializedName("CustomerDomain")
    var customerDomain: String = ""

    /**
     * Rating defaults to 1, not 0, so a rating that is never set is sent as 1.
     */
    @IFieldAnnotation("CustomerRating")
    @SerializedName("CustomerRating")
    var customerRating = 1

    @IFieldAnnotation("ProjectName")
    @SerializedName("ProjectName")
    var projectName: String = ""

    @IFieldAnnotation("SubSystem")
    @SerializedName("SubSystem")
    var subSystem: String = ""

    @IFieldAnnotation("Version")
    @SerializedName("Version")
    var version: String = ""

    @IFieldAnnotation("FeedbackScreen")
    @SerializedName("FeedbackScreen")
    var feedbackScreen: String = ""

    @IFieldAnnotation("UserAgentInfo")
    @SerializedName("UserAgentInfo")
    var userAgentInfo: String = ""

    @IFieldAnnotation("FeedbackDetail")
    @SerializedName("FeedbackDetail")
    var feedbackDetail: String = ""
}
