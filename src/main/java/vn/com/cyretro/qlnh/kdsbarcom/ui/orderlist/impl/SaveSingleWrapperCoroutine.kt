/*
 * Saves action histories for one wrapper's detail together with the related details. The list is
 * stacked via GroupItemBusiness, turned into histories by the presenter and saved through the
 * model, and the model's result is returned.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import kotlinx.coroutines.CoroutineScope
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.convertToSimpleObject

/**
 * Coroutine function xử lý save single wrapper
 */
suspend fun CoroutineScope.saveSingleWrapperCoroutine(
    details: List<OrderDetailItem>,
    detailWrapper: OrderDetailItemWrapper,
    presenter: OrderListPresenterImpl,
    order: OrderItem,
    restaurantSettings: List<OrderDetailItem>
): Boolean? {
    val detailList = details.toMutableList()
    // The wrapper's own detail is put first only when other details exist. With an empty details
    // list, the stacking input stays empty.
    if (detailList.isNotEmpty()) {
        detailList.add(0, detailWrapper.orderDetail)
    }
    
    // Returns null when the presenter has no model.
    return presenter.model?.let { model ->
        val groupedDetails = GroupItemBusiness.stackSimpleOrderDetails(detailList.convertToSimpleObject())
        val actionList = presenter.buildActionHistories(order, groupedDetails, restaurantSettings)
        model.saveSylaLin(actionList)
    }
}
