/*
 * Sorts order detail and inventory detail lists in place using CompareToBuilder chains, where a
 * later key decides only when all earlier keys are equal. Kotlin's sortWith is stable, so items
 * equal on every key keep their input order. sortInventoryDetails also returns the same list it
 * was given.
 */
package app.config

import org.apache.commons.lang3.builder.CompareToBuilder
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.getPriority
import vn.com.cyretro.qlnh.kdsbarcom.model.getPriorityToSort
import vn.com.cyretro.qlnh.kdsbarcom.model.getTimeToSort

object OrderDetailSorter {

    /**
     * Sorts by guest, then take-away flag (false before true), then priority, then sortOrder.
     */
    private fun compareByGuestAndPriority(o1: OrderDetailItem, o2: OrderDetailItem): Int {
        return CompareToBuilder()
            .append(o1.guestIndex, o2.guestIndex)
            .append(o1.isTakeAwayItem, o2.isTakeAwayItem)
            .append(o1.getPriority(), o2.getPriority())
            .append(o1.sortOrder, o2.sortOrder)
            .toComparison()
    }

    /**
     * Groups by course number first, then guest and take-away flag, and only then by menu
     * category, priority and sortOrder.
     */
    private fun compareForKitchenOrder(o1: OrderDetailItem, o2: OrderDetailItem): Int {
        return CompareToBuilder()
            .append(o1.timesToSendKitchenInOrder, o2.timesToSendKitchenInOrder)
            .append(o1.guestIndex, o2.guestIndex)
            .append(o1.isTakeAwayItem, o2.isTakeAwayItem)
            .append(o1.inventoryItemMenuCategoryID, o2.inventoryItemMenuCategoryID)
            .append(o1.getPriority(), o2.getPriority())
            .append(o1.sortOrder, o2.sortOrder)
            .toComparison()
    }

    /**
     * Orders by getPriorityToSort first; getTimeToSort decides only among equal priorities.
     */
    private fun compareInventoryDetails(o1: TotalInventoryItemDetail, o2: TotalInventoryItemDetail): Int {
        return CompareToBuilder()
            .append(o1.getPriorityToSort(), o2.getPriorityToSort())
            .append(o1.getTimeToSort(), o2.getTimeToSort())
            .toComparison()
    }

    fun sortOrderItems(orderItemDetailList: MutableList<OrderDetailItem>) {
        orderItemDetailList.sortWith { o1, o2 -> compareByGuestAndPriority(o1, o2) }
    }

    fun sortKitchenItems(orderItemDetailList: MutableList<OrderDetailItem>) {
        orderItemDetailList.sortWith { o1, o2 -> compareForKitchenOrder(o1, o2) }
    }

    fun sortInventoryDetails(result: MutableList<TotalInventoryItemDetail>): MutableList<TotalInventoryItemDetail> {
        result.sortWith { o1, o2 -> compareInventoryDetails(o1, o2) }
        return result
    }
}
