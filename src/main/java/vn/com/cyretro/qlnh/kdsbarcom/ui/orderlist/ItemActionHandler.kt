/*
 * Turns each action on an order card into a call on the fragment's presenter and passes along a
 * callback object that carries the order. Serve and hide results are built to reach the
 * IActionDoneHandler, while process results are built with the fragment. Several actions first log
 * an analytics event through FirebaseTracker. Undo actions only show an InfoToast. The
 * quantity-based serve and process actions read the available quantity from the item itself before
 * calling the presenter.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import android.os.Bundle

import aboutdialog.RecipeDialog

import app.resources.StringResources

import app.core.FirebaseTracker
import app.api.KitchenSendMode

import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Routes each card action to fragment.presenter and results to handler; with no presenter
 * attached, the action does nothing and no callback runs.
 */
class ItemActionHandler(private val fragment: OrderListFragment,
                        private val handler: OrderListFragment.IActionDoneHandler): IItemDetailActionHandler {
    override fun hideItem(position: Int, order: OrderItem) {
        try {
            // The event is logged before the presenter call, so it is recorded even when no
            // presenter is attached.
            FirebaseTracker.getInstance().logEvent2("ORDERLIST_An_mon", Bundle())
            fragment.presenter?.hideItem(order, HideItemCallback(handler, order))
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    override fun onUndoServe(order: OrderItem) {
        InfoToast(fragment.requireContext(), String.format(fragment.getString(StringResources.msg_undo_serve_order), order.orderNo))
    }

    override fun openDetailOrderDialog(order: OrderItem) {
        handler.openOrderDetailDialog(order)
    }

    override fun openEnterProcessServeQuantityDialog(item: OrderDetailItem, order: OrderItem) {
        // The first callback is built with this handler and the second with the fragment, and both
        // get the same item and order.
        fragment.showEnterProcessServeQuantityDialog(item, QuantityCallback(this, item, order), ProcessItemQuantityCallback(fragment, item, order))
    }

    override fun openRecipeDialog(item: OrderDetailItem) {
        RecipeDialog(item).show(fragment.childFragmentManager, "")
    }

    override fun processItem(order: OrderItem) {
        fragment.presenter?.processItem(order, ProcessItemConfirmCallback(fragment, order))
    }

    override fun returnOrder(order: OrderItem) {
        // Returning an order reports through the handler, with a hide-confirm callback, the same
        // way hiding does.
        fragment.presenter?.returnOrder(order, HideItemConfirmCallback(handler, order))
    }

    override fun serveChildComboOrMaterialItem(item: OrderDetailItem, order: OrderItem) {
        // Serves the whole quantity still available for serving; callers of serveChildItem can
        // pass any other amount.
        serveChildItem(item.getQuantityAvailableForServing(), item, order)
        FirebaseTracker.getInstance().logEvent2("ORDERLIST_Tra_mon_con_NVL/Combo", Bundle())
    }

    override fun serveItem(item: OrderDetailItemWrapper, order: OrderItem) {
        serveItemWithQuantity(item.orderDetail.getQuantityAvailableForServing(), item, order)
        FirebaseTracker.getInstance().logEvent2("ORDERLIST_Tra_mon_cụ_the_cua_order", Bundle())
    }

    override fun serveOrder(order: OrderItem) {
        FirebaseTracker.getInstance().logEvent2("ORDERLIST_Tra_toan_bo_mon_cua_order", Bundle())
        // The first lambda forwards print data to printServe. The second reports only when
        // hideRelatedOrderList is true, and it passes performReload false, so the card's detail
        // rows are not rebound.
        fragment.presenter?.serveOrder(order,
                { printDataOrderItem, printData -> fragment.presenter?.printServe(printDataOrderItem, printData) }
        ) { hideRelatedOrderList ->
            if (hideRelatedOrderList) {
                try {
                    handler.serverItemSuccess(order, false)
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }
        }
    }
    
    override fun openEnterProcessServeQuantityDialog(item: OrderDetailItemWrapper, order: OrderItem) {
        fragment.showEnterProcessServeQuantityDialog(item.orderDetail, WrapperQuantityCallback(this, item, order), WrapperProcessQuantityCallback(fragment, item, order))
    }

    override fun processItem(groupByKitchen: DetailGroupByKitchen, order: OrderItem) {
        // The result of a group-wide process goes to a callback built with the fragment.
        fragment.presenter?.processItem(order, groupByKitchen, RefreshAfterActionCallback(fragment, order))
    }

    override fun processItem(item: OrderDetailItemWrapper, order: OrderItem) {
        val processQuantity = item.orderDetail.getQuantityAvailableForProcess()
        // The callback receives the same processQuantity that was sent to the presenter, so the
        // result is handled against the amount requested.
        fragment.presenter?.processItem(item, order, processQuantity, WrapperItemResultCallback(fragment, order, item, processQuantity))
    }

    fun serveChildItem(quantity: Double, item: OrderDetailItem, order: OrderItem) {
        fragment.presenter?.serverChildItem(quantity, item, order, PrintServeWrapperCallback(fragment), ServeItemCallback(handler, order))
    }

    fun serveItemWithQuantity(quantity: Double, item: OrderDetailItemWrapper, order: OrderItem) {
        // Success is reported only when refreshHeader is true. It then passes performReload true,
        // so the detail rows rebind, and forwards hideRelatedOrderList; when refreshHeader is
        // false nothing is reported.
        fragment.presenter?.serverItem(quantity, item, order, { printDataOrderItem, printData ->
            fragment.presenter?.printServe(printDataOrderItem, printData)
        }) { refreshHeader, hideRelatedOrderList ->
            if (refreshHeader) {
                try {
                    handler.serverItemSuccess(order, true, hideRelatedOrderList)
                } catch (ex: java.lang.Exception) {
                    SystemUtils.handleException(ex)
                }
            }
        }
    }


    override fun onUndoServe(groupByKitchen: DetailGroupByKitchen) {
        // CUSTOMER_ITEM_GROUP and TIMES_SEND_KITCHEN_BAR put kitchenName into the times-number
        // text, ITEMS_BY_KITCHEN_GROUP uses kitchenName as it is, and every other mode gives an
        // empty name.
        val groupName = when (groupByKitchen.eDetailGroupHeaderType) {
            KitchenSendMode.CUSTOMER_ITEM_GROUP,
            KitchenSendMode.TIMES_SEND_KITCHEN_BAR -> String.format(fragment.getString(StringResources.text_format_times_number), groupByKitchen.kitchenName)
            KitchenSendMode.ITEMS_BY_KITCHEN_GROUP -> groupByKitchen.kitchenName
            else -> ""
        }
        // The toast appears only for a non-empty name, so other modes, and a null or empty
        // kitchenName under ITEMS_BY_KITCHEN_GROUP, show nothing.
        if (groupName?.isNotEmpty() == true) {
            InfoToast(fragment.requireContext(), String.format(fragment.getString(StringResources.msg_undo_serve_item), groupName))
        }
    }

    override fun processItem(item: OrderDetailItem, order: OrderItem) {
        val processQuantity = item.getQuantityAvailableForProcess()
        // Like the wrapper overload, this sends the full quantity available for processing and
        // hands the same amount to the result callback.
        fragment.presenter?.processItem(item, order, processQuantity, ProcessItemResultCallback(fragment, order, item, processQuantity))
    }

    override fun hideItem(item: OrderDetailItemWrapper, order: OrderItem) {
        FirebaseTracker.getInstance().logEvent2("ORDERLIST_An_mon", Bundle())
        // The analytics call sits outside the try, so only exceptions from the presenter call are
        // caught here.
        try {
            fragment.presenter?.hideItem(item, order, HideItemFlagCallback(handler, order))
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    override fun serveItem(groupByKitchen: DetailGroupByKitchen, order: OrderItem) {
        FirebaseTracker.getInstance().logEvent2("ORDERLIST_Tra_het_mon_them_nhom", Bundle())
        // Print data goes to a callback built with the fragment, and the serve result goes to one
        // built with the handler.
        fragment.presenter?.serverItem(groupByKitchen, order, PrintServeListCallback(fragment), ServeItemFlagCallback(handler, order))
    }

    override fun hideItem(item: OrderDetailItem, order: OrderItem) {
        FirebaseTracker.getInstance().logEvent2("ORDERLIST_An_mon", Bundle())
        fragment.presenter?.hideItem(item, order, HideItemTripleCallback(handler, order))
    }

    override fun onUndoServe(item: OrderDetailItem, order: OrderItem) {
        // The message is filled with the item's display name first and the order number second.
        InfoToast(fragment.requireContext(), String.format(fragment.getString(StringResources.msg_undo_serve_order_item), item.itemNameShowing, order.orderNo))
    }

}
