/*
 * Updates the order list screen after an order card's serve or hide succeeds, and opens the detail
 * dialog for a card. Both success callbacks follow the same path. They drop or refresh the order
 * in the fragment, redraw the card's detail rows and the horizontal preview list, and then publish
 * the order and the hide flag through the holder's LiveData. openOrderDetailDialog hands that same
 * LiveData to the dialog it opens. Any exception is passed to SystemUtils.handleException, and the
 * steps after it are skipped.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import app.util.nullToEmpty
import com.hwangjr.rxbus.RxBus

import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2


import vn.com.cyretro.qlnh.kdsbarcom.model.OnHideItemSuccessEvent
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.detailorder.DetailOrderDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.FlatOrderCardViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Triển khai logic cho [IActionDoneHandler]
 *
 */

class DoneActionHandler(private val fragment: OrderListFragment,
                        private val holder: FlatOrderCardViewHolder): OrderListFragment.IActionDoneHandler {

    override fun serverItemSuccess(orderItem: OrderItem, performReload: Boolean, hideRelatedOrderList: Boolean) {
        try {
            Logger2.tag("KDS-LOG").log("serveOrder: ${orderItem.orderNo}")
            if (hideRelatedOrderList) {
                // Removing the order before updateEmptyState means the count passed already
                // reflects the removal; for example, a list holding one order passes 0.
                fragment.removeOrderItem(orderItem)
                fragment.updateEmptyState(fragment.orderItems.size)
            }
            else {
                fragment.refreshOrderItem(orderItem)
            }
            if (performReload) {
                // Rebinds every row of the card's detail list, from position 0 through itemCount.
                holder.itemDetailAdapter.notifyItemRangeChanged(0, this.holder.itemDetailAdapter.itemCount)
            }
            fragment.mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
            // These LiveData objects are the ones given to DetailOrderDialog, so an open dialog
            // receives the updated order and whether it was hidden.
            holder.orderItemLiveData?.setValue(orderItem)
            holder.flagLiveData?.setValue(hideRelatedOrderList)
            fragment.performReloadViewRelativeMessage()
        }
        catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    override fun hideItemSuccess(orderItem: OrderItem, performReload: Boolean, hideRelatedOrderList: Boolean) {
        try {
            Logger2.tag("KDS-LOG").log("hideItem: ${orderItem.orderNo}")

            // The event is posted before the list changes, so subscribers hear of the hide even
            // when a later step throws.
            RxBus.get().post(OnHideItemSuccessEvent())

            if (hideRelatedOrderList) {
                fragment.removeOrderItem(orderItem)
                fragment.updateEmptyState(fragment.orderItems.size)
            }
            else {
                fragment.refreshOrderItem(orderItem)
            }
            if (performReload) {
                this.holder.itemDetailAdapter.notifyItemRangeChanged(0, this.holder.itemDetailAdapter.itemCount)
            }
            fragment.mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
            holder.orderItemLiveData?.setValue(orderItem)
            holder.flagLiveData?.setValue(hideRelatedOrderList)
        }
        catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }
    override fun openOrderDetailDialog(orderItem: OrderItem) {
        try {
            // orderID is used when it is non-null, otherwise bookingID; nullToEmpty converts the
            // chosen value before it is passed to the dialog.
            val itemID = orderItem.orderID ?: orderItem.bookingID
            val detailOrderDialog = DetailOrderDialog.newInstance(fragment.isExpanded, itemID.nullToEmpty(),
                    this.holder.flagLiveData, this.holder.orderItemLiveData)
            // The dialog reuses the card's action handler, so actions taken inside it run the same
            // callbacks as the card.
            detailOrderDialog.actionHandler = this.holder.actionHandler
            fragment.detailOrderDialog = detailOrderDialog
            fragment.detailOrderDialog?.show(fragment.childFragmentManager, DetailOrderDialog::class.java.simpleName)

            holder.orderItemLiveData?.setValue(orderItem)
            // Pushed after show, so the dialog starts with this order and the hide flag false.
            holder.flagLiveData?.setValue(false)
        }
        catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }
}
