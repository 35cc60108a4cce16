/*
 * Splits an order's details by detailGroupByKitchenID, stacks each kitchen group through
 * GroupItemBusiness and has the presenter turn each stacked group into action histories. All
 * histories are then saved in one saveSylaLin call on the presenter's model.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import kotlinx.coroutines.CoroutineScope
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.convertToSimpleObject

/**
 * Coroutine function xử lý group và save details
 */
suspend fun CoroutineScope.groupAndSaveCoroutine(
    details: List<OrderDetailItem>,
    presenter: OrderListPresenterImpl,
    order: OrderItem,
    restaurantSettings: List<OrderDetailItem>
) {
    // groupBy keeps the order in which keys first appear, so histories are collected kitchen by
    // kitchen in that order.
    val groupByKitchens = details.groupBy { it.detailGroupByKitchenID }
    if (groupByKitchens.isNotEmpty()) {
        val actionList = arrayListOf<ActionHistory>()
        groupByKitchens.values.forEach { kitchenItems ->
            val groupedDetails = GroupItemBusiness.stackSimpleOrderDetails(kitchenItems.toMutableList().convertToSimpleObject())
            val actionHistory = presenter.buildActionHistories(order, groupedDetails, restaurantSettings)
            if (actionHistory.isNotEmpty()) {
                actionList.addAll(actionHistory)
            }
        }
        // A null model skips the save, and the collected histories are dropped.
        presenter.model?.saveSylaLin(actionList)
    }
}
