/*
 * Saves serve histories for a single wrapper. The wrapper is converted to its simple form and
 * placed in a one-element list, which the presenter turns into action histories. These are then
 * stored through the model's saveSylaLin.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import kotlinx.coroutines.CoroutineScope
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapperSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.convertToSimpleObj

/**
 * Coroutine function xử lý save serve history
 */
suspend fun CoroutineScope.saveSylaLinCoroutine(
    detailWrapper: OrderDetailItemWrapper,
    presenter: OrderListPresenterImpl,
    order: OrderItem,
    restaurantSettings: List<OrderDetailItem>
): Boolean? {
    val wrappers = arrayListOf<OrderDetailItemWrapperSimple>()
    wrappers.add(detailWrapper.convertToSimpleObj())
    
    // When the presenter has no model, this returns null without building any histories.
    return presenter.model?.let { model ->
        val actionList = presenter.buildActionHistories(
            order,
            wrappers,
            restaurantSettings as MutableList<OrderDetailItem>
        )
        model.saveSylaLin(actionList)
    }
}
