package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.request.LogReqObj

/**
 * Interface service cho việc get giá trị api để tra cứu log ở elk
 */
interface IElkService {
    /**
     * Completable discards the response body, so only success or error reaches the subscriber.
     */
    @POST("MobileAPI/log")
    fun logAPIMISA(@Body log: LogReqObj): Completable
}
