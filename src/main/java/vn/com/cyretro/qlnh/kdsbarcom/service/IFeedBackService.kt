/*
 * Retrofit calls for sending user feedback and fetching a feedback history link, each emitted as
 * an RxJava Single.
 */
package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import vn.com.cyretro.qlnh.kdsbarcom.model.request.SendFeedBackParamRequest

interface IFeedBackService {

    /**
     * The two paths start with different service segments, so both resolve against a common base
     * URL.
     */
    @POST("CUVOService.svc/json/InsertFeedback")
    fun sendFeedback(@Body sendFeedBackParamRequest: SendFeedBackParamRequest) : Single<JSONObject>

    /**
     * The email goes out as the username query parameter, and the reply is read as a plain String.
     */
    @GET("services/feedbackservice.svc/json/GetCustomerFeedbackLink")
    fun getHistoryFeedback(@Query("username") email: String, @Query("userapp") userApp: String) : Single<String>
}
