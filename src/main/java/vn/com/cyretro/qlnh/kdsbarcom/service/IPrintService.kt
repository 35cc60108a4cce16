package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.CommonPrintParam

/**
 * printLabel returns the raw response text, which the caller must interpret.
 */
interface IPrintService {
    /**
     * Phục vụ hàm in các dữ liệu đơn hàng giống nhau (dạng barcode lên máy in)
     */
    @POST("DoPrint")
    fun printLabel(@Body request: CommonPrintParam): Single<String>
}
