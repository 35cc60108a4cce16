/*
 * An order item state: loaded holding its OrderItem, or empty.
 */
package app.orderstate

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

sealed class ItemState {
    class Loaded(val order: OrderItem) : ItemState()
    class Empty : ItemState()
}
