/*
 * Renders a collapsed take-away order card. It inflates a fixed-width card, wires the serve,
 * process, detail and close clicks, and fills the wait number, action buttons and detail list from
 * an OrderItem. Data enters through onDataBound, which calls bindItem and then shows or hides the
 * cancelled overlay. refreshWaitingTime reposts to the main thread, rebinds without reloading the
 * detail list, and asks the outer adapter to redraw the row. Serving can be delayed by a rollback
 * time from settings, using one main-thread Handler shared by every card, with the item as token
 * and the item's isWaitingForServe flag marking a pending serve.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.MasterActionType
import app.api.OrderStatus
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger
import app.resources.DimenRes
import app.resources.DrawableRes2 as DrawableRes
import app.resources.LayoutRes2 as LayoutRes
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.setGone
import app.util.setVisible

import recycler.NoChangeAnimationItemAnimator

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getWaitNumberSpannable
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TakeAwayCollapseViewHolder(
    adapter: OnlyAdapter?,
    private val rootView: View?,
    private val waitingTimeHandler: Handler,
    private val itemWidth: Double
) : BaseOrderItemViewHolder<OrderItem>(rootView, waitingTimeHandler) {
    override val isKitchenMode = false
    /**
     * Per-holder cache keyed by view id, filled lazily by findCachedView so each id is searched in
     * the item view only once.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val mainHandler = sharedMainHandler
    /**
     * Resolved on first access, which happens in init; viewCancelled must exist in the layout or
     * the !! throws during construction.
     */
    private val btnCloseOrder: Lazy<TextView> = lazy {
        findCachedView<View>(ViewIds.viewCancelled)!!.findViewById(
            ViewIds.btnCloseOrder
        )
    }
    /**
     * Outer list adapter, used only by onWaitingTimerTick to redraw this row after a tick.
     */
    private var takeAwayCollapseAdapter = adapter
    private lateinit var layoutManager: LinearLayoutManager

    // Looks up a view inside the item view and caches it by id
    fun <TV : View> findCachedView(viewId: Int): TV? {
        // The cast is unchecked because TV is erased, so a wrong type fails only where the caller
        // uses the result.
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(viewId) {
            // The bare return exits findCachedView itself, so a missing id is never stored and is
            // searched again on the next call.
            getItemView()?.findViewById<TV>(viewId) ?: return null
        } as TV?
    }

    fun getItemView(): View? {
        return rootView
    }

    fun isLocked(): Boolean {
        return false
    }

    private fun getBtnCloseOrder(): TextView {
        return btnCloseOrder.value
    }

    /**
     * With updateItemDetail false the header is refreshed but the detail list is left as is, which
     * the timer tick relies on to avoid reloading details every tick.
     */
    private fun bindItem(item: OrderItem, updateItemDetail: Boolean = true) {
        if (!item.waitingNumber.isNullOrEmpty()) {
            findCachedView<TextView>(ViewIds.tvWaitNumber)!!.setVisible()
            findCachedView<TextView>(ViewIds.tvWaitNumber)!!.text = item.getWaitNumberSpannable()
        } else {
            findCachedView<TextView>(ViewIds.tvWaitNumber)!!.setGone()
        }
        // Only in debug mode with kitchen time tracking is the button pair toggled: Process All
        // while any item can be processed, otherwise Serve All, unless the order is canceled.
        // Without tracking, Process All is hidden.
        if (SystemUtils.isTrackingProcessingTime()&&item.isKitchenTrackingProcessingTime()) {
            val canProcessed=item.anyItemCanProcess()
            findCachedView<TextView>(ViewIds.tvProcessAll)!!.isVisible =canProcessed
            // Example: an order with no processable items whose status is CANCELED shows neither
            // button.
            findCachedView<TextView>(ViewIds.tvServeAll)!!.isVisible =!canProcessed && item.orderStatus != OrderStatus.CANCELED.status
        } else {
            // Serve All visibility is not touched in this branch, so it keeps whatever state the
            // reused view already had.
            findCachedView<TextView>(ViewIds.tvProcessAll)!!.setGone()
        }
        findCachedView<TextView>(ViewIds.tvOrderTypeTitle)!!.setText(
            App.applicationContext().getString(StringResources.order_list_label_bring_home)
        )
        // Close orders show the close label, orders waiting to be served the undo label, and
        // every other order the serve-all label.
        findCachedView<TextView>(ViewIds.tvServeAll)!!.setText(
            if (item.eMasterActionType == MasterActionType.CLOSE)
                App.applicationContext().getString(StringResources.close_button_title)
            else if (item.isWaitingForServe)
                App.applicationContext().getString(StringResources.order_list_button_undo_serving)
            else
                App.applicationContext().getString(StringResources.order_list_button_repay_all)
        )
        // Both branches set a background because the card is reused, so a previous return order's
        // orange must be overwritten.
        if (item.eMasterActionType == MasterActionType.RETURN_ORDER) {
            findCachedView<TextView>(
                ViewIds.tvServeAll
            )!!.setBackgroundResource(DrawableRes.selector_button_gradient_orange)
        } else {
            findCachedView<TextView>(
                ViewIds.tvServeAll
            )!!.setBackgroundResource(DrawableRes.selector_button_gradient_cyan)
        }
        if (updateItemDetail) {//check xem có cần thiết phải update không
            // A null list clears the adapter so a reused card does not keep showing the previous
            // order's details.
            if (item.mappingViewItemDetailList != null) itemDetailAdapter.setItems(item.mappingViewItemDetailList)
            else itemDetailAdapter.clear()
        }
    }

    private fun processItem(item: OrderItem) {
        actionHandler?.processItem(item)
    }

    override fun onDetached() {
        super.onDetached()
    }

    /**
     * Gives only the last row of the detail list extra bottom space of twice margin_big.
     */
    class ItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemOffset =
                parent.context.resources.getDimensionPixelSize(DimenRes.margin_big)

            // With three items only position 2 matches; a null adapter counts as zero items, so
            // the target becomes -1.
            if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount
                    ?: 0) - 1
            ) {
                // Example: if margin_big resolves to 8 px, the last row gets 16 px below it.
                outRect.bottom = 2 * itemOffset
            }
        }
    }

    /**
     * Throws if frmRootView is missing from the layout.
     */
    override val containerView: ViewGroup
        get() = findCachedView<FrameLayout>(ViewIds.frmRootView)!!

    companion object {
        /**
         * One Handler for all cards, which is why pending serves are cancelled by the item token,
         * not by clearing the whole queue.
         */
        private val sharedMainHandler = Handler(Looper.getMainLooper())

        /**
         * Inflates without attaching to parent, then forces the card width to itemWidth truncated
         * (240.7 becomes 240) and the height to -1, which is MATCH_PARENT.
         */
        fun create(
            parent: ViewGroup,
            adapter: OnlyAdapter?,
            waitingTimeHandler: Handler,
            itemWidth: Double
        ): TakeAwayCollapseViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.view_item_order_card_take_away_collapse,
                    parent,
                    false
                )
            val card = view.findViewById<View>(ViewIds.frmRootView)
            (card as FrameLayout).layoutParams =
                FrameLayout.LayoutParams(itemWidth.toInt(), -1)
            return TakeAwayCollapseViewHolder(adapter, view, waitingTimeHandler, itemWidth)
        }

        /**
         * The checks run in a fixed order: a close action hides the card, a pending serve is
         * undone, and only then does a new serve start.
         */
        private fun onServeAllClicked(viewHolder: TakeAwayCollapseViewHolder, v: View) {
            try {
                val item = viewHolder.boundItem
                item ?: return
                if (item.eMasterActionType == MasterActionType.CLOSE) {
                    viewHolder.actionHandler?.hideItem(viewHolder.adapterPosition, item)
                    return
                }
                if (item.isWaitingForServe) {
                    viewHolder.findCachedView<TextView>(ViewIds.tvServeAll)!!.setText(
                        App.applicationContext().getString(StringResources.order_list_button_repay_all)
                    )
                    // The flag is cleared before the callback is removed, so a rebind in between
                    // already shows the serve-all state.
                    item.isWaitingForServe = false
                    // A second tap within the rollback window cancels the pending serve. The
                    // handler is shared by all cards, so only this item's delayed serve is
                    // dropped.
                    viewHolder.mainHandler.removeCallbacksAndMessages(item)
                    return
                }
                val timeAllowRollBack =
                    SettingManager.getInstance().timeAllowRollBack * 1000L//thời gian cho phép giữ item

                if (timeAllowRollBack > 0) {
                    viewHolder.findCachedView<TextView>(ViewIds.tvServeAll)!!.setText(
                        App.applicationContext().getString(StringResources.order_list_button_undo_serving)
                    )
                    item.isWaitingForServe = true
                    // The runnable captures the item, not a position, so the serve goes to that
                    // order even if the card is rebound meanwhile; the deadline is on the uptime
                    // clock that postAtTime uses.
                    viewHolder.mainHandler.postAtTime({
                        viewHolder.actionHandler?.serveOrder(
                            item
                        )
                    }, item, SystemClock.uptimeMillis() + timeAllowRollBack)
                } else {
                    // A rollback time of zero or less serves at once, with no undo window.
                    viewHolder.actionHandler?.serveOrder(item)
                }
            } catch (e: Exception) {
                SystemUtils.warn(e)
            }
        }

        private fun onProcessAllClicked(viewHolder: TakeAwayCollapseViewHolder, v: View) {
            // Reads data rather than boundItem and silently does nothing when it is not an
            // OrderItem.
            val item = (viewHolder.data as? OrderItem) ?: return
            viewHolder.processItem(item)
        }

        /**
         * Any exception from rebinding or notifying is logged and swallowed so the timer keeps
         * running.
         */
        private fun onWaitingTimerTick(viewHolder: TakeAwayCollapseViewHolder) {
            try {
                val item = viewHolder.boundItem
                item?.let {
                    Logger.tag("KDS-Log").log("waitingTimer triggered! ${item.orderNo}")
                    viewHolder.bindItem(item, false)
                }
                // Runs even when no item is bound, asking the outer adapter to redraw the row at
                // its current position.
                viewHolder.takeAwayCollapseAdapter?.notifyItemChanged(viewHolder.adapterPosition)
            } catch (e: Exception) {
                SystemUtils.warn(e)
            }
        }
    }

    init {
        findCachedView<TextView>(ViewIds.tvServeAll)!!.setOnClickListener { v ->
            onServeAllClicked(this, v)
        }

        // Tapping the card body opens the order detail dialog.
        findCachedView<LinearLayout>(ViewIds.lnRootView)!!.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The view is disabled for 1000 ms to absorb double taps; it is re-enabled after
                // the try block, so it comes back even when the handler throws.
                v.isEnabled = false
                try {
                    val item = boundItem
                    if (item != null && !isLocked()) {
                        actionHandler?.openDetailOrderDialog(item)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                v.postDelayed({ v.isEnabled = true }, 1000)
            }
        })
        // A vertical, non-reversed list for the order's detail rows.
        layoutManager = LinearLayoutManager(getItemView()!!.context, RecyclerView.VERTICAL, false)
        findCachedView<RecyclerView>(ViewIds.rvOrderDetail)!!.layoutManager = layoutManager
        findCachedView<RecyclerView>(ViewIds.rvOrderDetail)!!.itemAnimator =
            NoChangeAnimationItemAnimator()
        findCachedView<RecyclerView>(ViewIds.rvOrderDetail)!!.adapter = itemDetailAdapter
        findCachedView<RecyclerView>(ViewIds.rvOrderDetail)!!.addItemDecoration(
            ItemOffsetDecoration()
        )

        // Hides the card through the action handler, with the same 1000 ms double-tap guard as the
        // body click.
        getBtnCloseOrder().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.isEnabled = false
                try {
                    val item = boundItem
                    if (item != null)
                        actionHandler?.hideItem(adapterPosition, item)
                } catch (e: Exception) {
                    // The nested try keeps a failure inside the warning call from escaping the
                    // click handler.
                    try {
                        SystemUtils.warn(e)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                v.postDelayed({ v.isEnabled = true }, 1000)
            }
        })
        findCachedView<TextView>(ViewIds.tvProcessAll)!!.setOnClickListener { v ->
            onProcessAllClicked(this, v)
        }


    }

    /**
     * This card type always reports itself as collapsed.
     */
    override val isExpanded: Boolean get() = false
    /**
     * Posting to the main looper lets callers invoke this from any thread; a new Handler is made
     * on each call.
     */
    override fun refreshWaitingTime() {
        try {
            Handler(Looper.getMainLooper()).post {
                onWaitingTimerTick(this)
            }
        } catch (e: Exception) {
            SystemUtils.warn(e)
        }
    }

    /**
     * Data that is not an OrderItem is ignored, leaving the card's previous content on screen.
     */
    override fun onDataBound(data: Any?) {
        if (data is OrderItem) {
            val item = data
            bindItem(item)
            // The overlay is toggled after bindItem, so a cancelled order keeps its bound contents
            // under the overlay.
            if (item.isOrderCancelled()) {
                findCachedView<View>(ViewIds.viewCancelled)!!.setVisible()
            } else {
                findCachedView<View>(ViewIds.viewCancelled)!!.setGone()
            }
        }

    }
}
