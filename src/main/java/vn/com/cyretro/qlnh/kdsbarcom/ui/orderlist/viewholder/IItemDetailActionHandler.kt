/*
 * Declares the callbacks that order-card view holders use to report user actions on an order, a
 * kitchen group or a single detail line: processing, serving, undoing a serve, hiding, and opening
 * the recipe, detail and quantity dialogs. The overloads differ only in which model object carries
 * the target, so one implementation can handle every row type.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder

import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem

interface IItemDetailActionHandler {
	fun processItem(orderDetailItem: OrderDetailItemWrapper, orderItem: OrderItem)

	fun processItem(orderDetailItem: OrderDetailItem, orderItem: OrderItem)

	fun processItem(group: DetailGroupByKitchen, orderItem: OrderItem)

	fun processItem(orderItem: OrderItem)

	fun returnOrder(orderItem: OrderItem)

	fun serveItem(orderDetailItem: OrderDetailItemWrapper, orderItem: OrderItem)

	fun serveItem(orderDetailItem: DetailGroupByKitchen, orderItem: OrderItem)

	fun onUndoServe(orderDetailItem: OrderDetailItem, orderItem: OrderItem)

	fun onUndoServe(orderItem: OrderItem)

	fun onUndoServe(orderDetailItem: DetailGroupByKitchen)

	fun serveOrder(orderItem: OrderItem)

	fun serveChildComboOrMaterialItem(orderDetailItem: OrderDetailItem, orderItem: OrderItem)

	fun openRecipeDialog(item: OrderDetailItem)

	/**
	 * The card's close button calls this with the holder's adapter position and its bound order.
	 */
	fun hideItem(adapterPosition: Int, orderItem: OrderItem)

	fun hideItem(orderDetailItem: OrderDetailItem, orderItem: OrderItem)

	fun hideItem(orderDetailItem: OrderDetailItemWrapper, orderItem: OrderItem)

	fun openDetailOrderDialog(item: OrderItem)

	fun openEnterProcessServeQuantityDialog(itemWrapper: OrderDetailItemWrapper, orderItem: OrderItem)

	fun openEnterProcessServeQuantityDialog(item: OrderDetailItem, orderItem: OrderItem)
}
