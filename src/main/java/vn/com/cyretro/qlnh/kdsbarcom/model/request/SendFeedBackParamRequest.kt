/*
 * Request body that wraps one SendFeedBackData under the feedbackCust key.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.request

import com.google.gson.annotations.SerializedName
import vn.com.cyretro.qlnh.kdsbarcom.model.SendFeedBackData

class SendFeedBackParamRequest {
    @SerializedName("feedbackCust")
    var feedbackCust: SendFeedBackData? = null
}
