/*
 * Sealed set of row kinds for a display list: an order, a kitchen group, an item or item wrapper
 * each paired with a price, and one shared empty object, so a when over them can be exhaustive.
 */
package order.display

import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

sealed class DisplayRow {
    class OrderRow(val order: OrderItem) : DisplayRow()
    class KitchenRow(val detailGroupByKitchen: DetailGroupByKitchen) : DisplayRow()
    class ItemRow(val item: OrderDetailItem, val price: Double) : DisplayRow()
    class WrapperRow(val itemWrapper: OrderDetailItemWrapper, val price: Double) : DisplayRow()
    object EmptyRow : DisplayRow()
}
