/*
 * Reacts to finished actions on one order card. Each callback updates the fragment's order list,
 * the card's detail adapter and the horizontal preview adapter. It then pushes the order and a
 * flag into the holder's orderItemLiveData and flagLiveData, which are the same objects passed to
 * the detail dialog when it opens. Hide and serve follow one flow: a true isHidden or isRemoveAll
 * removes the order and rechecks the empty state, and otherwise the order is refreshed in place.
 * Any exception goes to SystemUtils.helper.handleException instead of propagating to the caller.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import com.hwangjr.rxbus.RxBus
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import vn.com.cyretro.qlnh.kdsbarcom.model.OnHideItemSuccessEvent
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.detailorder.DetailOrderDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BaseOrderItemViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Handler for order actions (hide, server, open detail)
 */
class OrderActionHandler(
    private val fragment: OrderListFragment,
    private val holder: BaseOrderItemViewHolder<*>
) : OrderListFragment.IActionDoneHandler {

    override fun hideItemSuccess(order: OrderItem, refreshItemList: Boolean, isHidden: Boolean) {
        try {
            Logger2.tag("KDS-LOG").d("hideItem: ${order.orderNo}")
            // The event is posted on every call, whether the order ends up removed or only
            // refreshed.
            RxBus.get().post(OnHideItemSuccessEvent())
            if (isHidden) {
                fragment.removeOrderItem(order)
                // The size is read after removal, so removing the last order passes 0.
                fragment.updateEmptyState(fragment.orderItems.size)
            } else {
                fragment.refreshOrderItem(order)
            }
            if (refreshItemList) {
                // The range from 0 to itemCount covers every detail row of this card.
                holder.itemDetailAdapter.notifyItemRangeChanged(0, holder.itemDetailAdapter.itemCount)
            }
            fragment.mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
            holder.orderItemLiveData?.setValue(order)
            // The flag carries isHidden, so observers of the shared flag can tell whether the
            // order left the list.
            holder.flagLiveData?.setValue(isHidden)
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    override fun openOrderDetailDialog(order: OrderItem) {
        try {
            // Uses orderID when it is non-null and falls back to bookingID; nullToEmpty covers the
            // case where both are null.
            val detailDialog = DetailOrderDialog.newInstance(
                fragment.isExpanded,
                (order.orderID ?: order.bookingID).nullToEmpty(),
                holder.flagLiveData,
                holder.orderItemLiveData
            )
            detailDialog.actionHandler = holder.actionHandler
            // The dialog is stored on the fragment before show, so the fragment holds a reference
            // to the open dialog.
            fragment.detailOrderDialog = detailDialog
            fragment.detailOrderDialog?.show(
                fragment.childFragmentManager,
                DetailOrderDialog::class.java.simpleName
            )
            // The LiveData handed to the dialog are filled only after show, with the order and a
            // false flag.
            holder.orderItemLiveData?.setValue(order)
            holder.flagLiveData?.setValue(false)
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    override fun serverItemSuccess(order: OrderItem, refreshItemList: Boolean, isRemoveAll: Boolean) {
        try {
            Logger2.tag("KDS-LOG").d("serveOrder: ${order.orderNo}")
            if (isRemoveAll) {
                fragment.removeOrderItem(order)
                fragment.updateEmptyState(fragment.orderItems.size)
            } else {
                fragment.refreshOrderItem(order)
            }
            if (refreshItemList) {
                holder.itemDetailAdapter.notifyItemRangeChanged(0, holder.itemDetailAdapter.itemCount)
            }
            fragment.mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
            holder.orderItemLiveData?.setValue(order)
            holder.flagLiveData?.setValue(isRemoveAll)

            // Only serving, not hiding, calls performReloadViewRelativeMessage, and it runs after
            // all adapters are notified.
            fragment.performReloadViewRelativeMessage()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }
}
