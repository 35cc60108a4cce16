package vn.com.cyretro.qlnh.kdsbarcom.event

import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase

/**
 * Thong bao item trả hàng
 *  listReturnItem: danh sách thông báo item đã trả
 *  orderDetailDownloaded: danh sách item đã tải về từ server
 */
class OnEventReturnItemDataChanged(
    val listReturnItem: Map<String, List<OrderDetailBase>>?,
    val orderDetailDownloaded: List<OrderDetailBase>
) {

}
