/*
 * Builds the pairs of order item and detail list to print. It does this by running the presenter's
 * applyInventoryChanges on each order item in turn. Each run gets its own PrintItemCollector, but
 * every collector appends to the same printOrderItems list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

class BuildPrintItemsCoroutine(
    private val orderItems: List<OrderItem>,
    private val inventoryDetails: List<TotalInventoryItemDetail>,
    private val presenter:OrderListPresenterImpl,
    private val amount: Double?
) {
    operator fun invoke(): MutableList<Pair<OrderItem, List<OrderDetailItemWrapper>>> {
        val printOrderItems = mutableListOf<Pair<OrderItem, List<OrderDetailItemWrapper>>>()
        // If either input list is empty, the presenter is never called and the caller gets an
        // empty list.
        if (orderItems.isNotEmpty() && inventoryDetails.isNotEmpty()) {
            for (orderItem in orderItems) {
                presenter.applyInventoryChanges(amount, orderItem, inventoryDetails,
                    PrintItemCollector(printOrderItems)
                )
            }
        }
        return printOrderItems
    }
}
