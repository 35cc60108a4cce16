/*
 * Declares sending feedback, answered as a JSONObject, and fetching feedback history as a raw
 * String for a device service and branch.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import org.json.JSONObject
import vn.com.cyretro.qlnh.kdsbarcom.model.request.SendFeedBackParamRequest

interface IFeedBackRequest {
    /**
     * Gửi feedback
     */
    fun sendFeedback(param: SendFeedBackParamRequest): Single<JSONObject>


    fun getHistoryFeedback(request: String, deviceService: String, branchID: String): Single<String>
}
