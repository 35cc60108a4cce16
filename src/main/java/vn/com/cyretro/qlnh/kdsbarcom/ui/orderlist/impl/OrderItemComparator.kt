package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import org.apache.commons.lang3.builder.CompareToBuilder
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getGroupOrderType
import vn.com.cyretro.qlnh.kdsbarcom.model.getTimeToSort

/**
 * Object comparator cho OrderItem
 */
object OrderItemComparator : Comparator<OrderItem> {
    override fun compare(leftObject: OrderItem, rightObject: OrderItem): Int {
        return CompareToBuilder()
            .append(leftObject.getGroupOrderType(), rightObject.getGroupOrderType())
            .append(leftObject.getTimeToSort(), rightObject.getTimeToSort())
            .apply {
                // The third key depends only on the left item's isOrderTypeChanged: the send date
                // when it is set, otherwise sortOrder. It applies after groupOrderType and
                // timeToSort tie.
                if (leftObject.isOrderTypeChanged) {
                    append(leftObject.latestSendKitchenBarDate, rightObject.latestSendKitchenBarDate)
                } else {
                    append(leftObject.sortOrder, rightObject.sortOrder)
                }
            }
            .toComparison()
    }
}
