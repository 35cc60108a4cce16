/*
 * Predicate that keeps an order when its OrderID is in orderIds, compared exactly.
 */
package app.sync

import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase

class OrderIdFilter(private val orderIds: ArrayList<String>) : (OrderBase) -> Boolean {

    override fun invoke(order: OrderBase): Boolean = orderIds.contains(order.OrderID)
}
