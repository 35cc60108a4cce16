/*
 * Receives each item and detail pair that the presenter reports and records it in a list owned by
 * the caller.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

class PrintItemCollector(
    private val printOrderItems: MutableList<Pair<OrderItem, List<OrderDetailItemWrapper>>>
) : Function2<OrderItem, OrderDetailItemWrapper, Unit> {
    override fun invoke(printOrderItem: OrderItem, printOrderDetailList: OrderDetailItemWrapper) {
        addToPrintList(printOrderItem, printOrderDetailList)
    }

    /**
     * Each call appends a new pair holding a one-element list. An order item reported three times
     * therefore appears as three separate pairs and is never merged.
     */
    fun addToPrintList(printOrderItem: OrderItem, printOrderDetailList: OrderDetailItemWrapper) {
        this.printOrderItems.add(
            Pair(printOrderItem, listOf(printOrderDetailList))
        )
    }
}
