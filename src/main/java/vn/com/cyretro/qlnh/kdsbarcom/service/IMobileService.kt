package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostDataParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateJustOneOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderOnlineStatusParamString
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

/**
 * Every call returns Single, so nothing is sent until subscription, and each new subscription
 * repeats the request.
 */
interface IMobileService {

    /**
     * Paths are sent verbatim. A route whose spelling differs from its method name must keep that
     * spelling to reach the server.
     */
    @POST("PostDataPURequest")
    fun postDataPURequest(@Body postDataParam: PUPostDataParam): Single<MISAServiceResponse>


    /**
     * Phục vụ hàm cập nhật trạng thái của OrderDetail để hiển thị trên menu
     */
    @POST("UpdateOrderDeatailStatusForKDS")
    fun updateOrderDetailStatus(@Body request: UpdateOrderDetailStatusParam): Single<MISAServiceResponse>

    /**
     * Phục vụ hàm cập nhật trạng thái của một OrderDetail để hiển thị trên menu
     */
    @POST("UpdateOrderDetailStatusForKDS_OneDetail")
    fun updateOrderDetailStatusForKDSOneDetail(@Body param: UpdateJustOneOrderDetailStatusParam): Single<MISAServiceResponse>

    /*
    * Hàm trả về String items with quantities (các món với số lượng đang trong bếp), trong đó,
    * các món không thể chế biến ở bếp này sẽ bị loại ra
    */
    @POST("GetQuantityInventoryItemFromKitchen")
    fun getQuantityProcessReturnItem(@Body req: GetQuantityProcessReturnItemParamWrapper): Single<String>

    /**
     * Detail variant of the kitchen quantity call. Like it, the body comes back as a raw String
     * the caller must parse.
     */
    @POST("GetQuantityInventoryItemFromKitchenDetail")
    fun getQuantityProcessReturnItemDetail(@Body param: GetQuantityInventoryItemDetailFromKitchenParamWrapper): Single<String>

    /*
    * Cập nhật trạng thái của OrderOnline trên Server
    */
    @POST("UpdateStatusOrderOnline")
    fun updateOrderOnlineStatus(@Body request: UpdateOrderOnlineStatusParamString): Single<MISAServiceResponse>
}
