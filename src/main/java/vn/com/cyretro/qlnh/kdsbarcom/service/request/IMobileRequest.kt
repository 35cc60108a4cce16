package vn.com.cyretro.qlnh.kdsbarcom.service.request

import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostDataParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateJustOneOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderOnlineStatusParamString
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

/**
 * The two quantity lookups return plain strings that the caller has to read itself. Every status
 * update and the PU post return a MISAServiceResponse instead. updateJustOneOrderDetailStatus and
 * updateOrderDetailStatus take different param types, so the two are not interchangeable.
 */
interface IMobileRequest {
    /**
     * Lấy số lượng trả của món ăn
     */
    fun getQuantityProcessReturnItem(param: GetQuantityProcessReturnItemParamWrapper): Single<String>

    /**
     * Lấy chi tiết số lượng trả của món ăn
     */
    fun getQuantityProcessReturnItemDetail(param: GetQuantityInventoryItemDetailFromKitchenParamWrapper): Single<String>

    /**
     * Cập nhật trạng thái chi tiết order
     */
    fun updateOrderDetailStatus(param: UpdateOrderDetailStatusParam): Single<MISAServiceResponse>

    /*
     *Cập nhật một món ăn
     */
    fun updateJustOneOrderDetailStatus(param: UpdateJustOneOrderDetailStatusParam): Single<MISAServiceResponse>


    /**
     * Gọi dịch vụ gửi dữ liệu PU
     */
    fun postDataPURequest(param: PUPostDataParam): Single<MISAServiceResponse>


    /*
     * Cập nhật trạng thái order online khi trả hết món
    */
    fun updateOrderOnlineWhenServeAll(param: UpdateOrderOnlineStatusParamString): Single<MISAServiceResponse>
}
