/*
 * Sorts OrderItems by sortOrder first, then by group order type, then by sort time, and last by
 * latestSendKitchenBarDate.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import org.apache.commons.lang3.builder.CompareToBuilder
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getGroupOrderType
import vn.com.cyretro.qlnh.kdsbarcom.model.getTimeToSort

object OrderItemComparator2 : Comparator<OrderItem> {
    override fun compare(leftObject: OrderItem, rightObject: OrderItem): Int {
        // CompareToBuilder skips every later key once one key differs, so sortOrder 1 against 2
        // decides the result whatever the dates are. A null key sorts before a non-null one.
        return CompareToBuilder()
            .append(leftObject.sortOrder, rightObject.sortOrder)
            .append(leftObject.getGroupOrderType(), rightObject.getGroupOrderType())
            .append(leftObject.getTimeToSort(), rightObject.getTimeToSort())
            .append(leftObject.latestSendKitchenBarDate, rightObject.latestSendKitchenBarDate)
            .toComparison()
    }
}
