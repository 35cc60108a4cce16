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
                // After groupOrderType and timeToSort tie, items are split by isOrderTypeChanged;
                // within the same flag the next key is the send date when it is set, otherwise
                // sortOrder.
                append(leftObject.isOrderTypeChanged, rightObject.isOrderTypeChanged)
                if (leftObject.isOrderTypeChanged) {
                    append(leftObject.latestSendKitchenBarDate, rightObject.latestSendKitchenBarDate)
                } else {
                    append(leftObject.sortOrder, rightObject.sortOrder)
                }
            }
            .toComparison()
    }
}
