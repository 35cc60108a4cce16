/*
 * Binds an OrderItem into a fixed-width card that shows a wait number, a booking time with elapsed
 * time, a nested detail list, and process and serve buttons. Taps are forwarded to actionHandler:
 * the card opens the detail dialog, process forwards the item, and serve hides, serves, or starts
 * and cancels an undo window. The undo window is a delayed post on a companion main-looper handler
 * that uses the item as its token, so cancelling one order leaves other cards' pending serves
 * queued. refreshWaitingTime rebinds the header fields on the main thread without reloading the
 * details. View lookups go through a per-holder id cache.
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
import animator.DetailItemAnimator
import app.api.MasterActionType
import app.api.OrderStatus
import app.util.diffFromNowParts
import app.util.gone
import app.util.visible
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import app.resources.ColorRes2
import app.resources.DimenRes
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getWaitNumberSpannable
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderCardViewHolder(
    adapter: OnlyAdapter?,
    itemView: View?,
    waitingTimeHandler: Handler,
    val width: Double
) :
    BaseOrderItemViewHolder<OrderItem>(itemView, waitingTimeHandler) {

    /**
     * This card holder always reports non-kitchen mode.
     */
    override val isKitchenMode: Boolean get() {
        return false
    }

    /**
     * Maps a view id to its found view. A lookup that finds nothing returns null before anything
     * is stored, so a later call tries findViewById again.
     */
    private val viewCache = mutableMapOf<Int, View>()
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { getItemView()?.findViewById(id) ?: return null }
    }

    var adapter: OnlyAdapter? = adapter

    /**
     * Every lookup starts from this view, so it must be non-null: init casts the cached views and
     * uses getItemView()!!.
     */
    val rootView: View? = itemView

    /**
     * Handler for pending serves, shared by all card holders and keyed by the order item, so
     * removeCallbacksAndMessages(item) cancels only that order's serve and leaves the shared
     * waitingTimeHandler alone.
     */
    val waitingTimeHandler2: Handler = pendingServeHandler

    /**
     * Assigned in init before the detail list is configured, so it is always set once construction
     * finishes.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * The inflated layout must contain tvServeAll, lnRootView, rvOrderDetail and tvProcessAll,
     * because each cast fails on a missing view.
     */
    init {
        (getCachedView(ViewIds.tvServeAll) as TextView).setOnClickListener(this::onServeClick)
        (getCachedView(ViewIds.lnRootView) as LinearLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The card is disabled while the dialog opens, so repeated taps within one second
                // cannot open several dialogs.
                v?.isEnabled = false
                try {
                    boundItem?.let { item ->
                        if (!isClickBlocked()) {
                            actionHandler?.openDetailOrderDialog(item)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The catch swallows errors, so this re-enable after 1000 ms runs even when
                // opening the dialog throws.
                v?.postDelayed(ReEnableViewRunnable(v), 1000)
            }
        })
        layoutManager = LinearLayoutManager(getItemView()!!.context, RecyclerView.VERTICAL, false)
        (getCachedView(ViewIds.rvOrderDetail) as RecyclerView).layoutManager = layoutManager
        (getCachedView(ViewIds.rvOrderDetail) as RecyclerView).itemAnimator =
            DetailItemAnimator()
        (getCachedView(ViewIds.rvOrderDetail) as RecyclerView).adapter = itemDetailAdapter
        (getCachedView(ViewIds.rvOrderDetail) as RecyclerView).addItemDecoration(LastItemSpacingDecoration())
        (getCachedView(ViewIds.tvProcessAll) as TextView).setOnClickListener(this::onProcessClick)
    }

    /**
     * Adds bottom space only under the last row of the detail list, at twice margin_big. For
     * example, 8 px gives 16 px.
     */
    class LastItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val smallMargin =
                parent.context.resources.getDimensionPixelSize(DimenRes.margin_big)
            val itemPosition = parent.getChildAdapterPosition(view)

            val itemCount = parent.adapter?.itemCount ?: 0
            // This is the last adapter index. With 5 items, only position 4 gets the extra space.
            val totalItemCount = itemCount - 1
            if (totalItemCount == itemPosition) {
                outRect.bottom = smallMargin * 2
            }
        }
    }

    override val containerView: ViewGroup
        get() {
            val container = (getCachedView(ViewIds.frmRootView) as FrameLayout)
            return container
        }

    companion object Factory {
        /**
         * A single handler on the main looper, shared by every OrderCardViewHolder instance.
         */
        private val pendingServeHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * Inflates the collapsed layout without attaching it, then fixes frmRootView to the given
         * width truncated by toInt() (240.7 becomes 240) and to the parent's full height.
         */
        fun create(
            parent: ViewGroup,
            adapter: OnlyAdapter?,
            waitingTimeHandler: Handler,
            width: Double
        ): OrderCardViewHolder {
            val root: View = LayoutInflater.from(parent.context)
                .inflate(LayoutRes2.view_item_order_card_booking_collapse, parent, false)
            (root.findViewById<View>(ViewIds.frmRootView) as FrameLayout).layoutParams =
                FrameLayout.LayoutParams(width.toInt(), FrameLayout.LayoutParams.MATCH_PARENT)
            return OrderCardViewHolder(adapter, root, waitingTimeHandler, width)
        }
    }

    /**
     * A tap does one of three things: it hides a CLOSE order, it cancels a serve that is waiting,
     * or it starts a new serve.
     */
    private fun onServeClick(view: View) {
        try {
            val item = boundItem ?: return
            // A CLOSE order is hidden at this holder's adapter position and skips the serve logic
            // and the button update.
            if (item.eMasterActionType == MasterActionType.CLOSE) {
                actionHandler?.hideItem(adapterPosition, item)
                return
            }
            // A second tap inside the undo window cancels only this order's queued serve and
            // restores the normal button.
            if (item.isWaitingForServe) {
                item.isWaitingForServe = false
                // remove this order's pending serve
                waitingTimeHandler2.removeCallbacksAndMessages(item)
            } else {
                // The setting is read as seconds. A value of 5 gives 5000 ms before the serve
                // fires.
                val delayMillis = (SettingManager.getInstance().timeAllowRollBack * 1000).toLong()
                if (delayMillis > 0) {
                    item.isWaitingForServe = true
                    // The serve is scheduled against uptime with the item as its token, so
                    // removeCallbacksAndMessages(item) can find it.
                    waitingTimeHandler2.postAtTime(
                        { serveOrderDelayed(item) },
                        item,
                        SystemClock.uptimeMillis() + delayMillis
                    )
                } else {
                    // no undo delay configured, serve right away
                    actionHandler?.serveOrder(item)
                }
            }
            // Updates the label and colours to match the new isWaitingForServe state.
            updateServeButton(item)
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Runs when the undo window ends. It serves the captured order rather than boundItem, so a
     * holder rebound meanwhile still serves the original order.
     */
    private fun serveOrderDelayed(orderItem: OrderItem) {
        actionHandler?.serveOrder(orderItem)
    }

    private fun onProcessClick(view: View) {
        val item = boundItem ?: return
        processItem(item)

    }

    /**
     * Rebinds the header fields while keeping the current detail list. The adapter is notified
     * even when no item is bound.
     */
    private fun onWaitTimerExpired() {
        try {
            // Refresh the order item to rebind it
            val item = boundItem
            if (item != null) {
                Logger2.tag("KDS-Log").log("waittingTimer triggered! " + item.orderNo)
                bindItem(item, false)
            }
            adapter?.notifyItemChanged(adapterPosition)
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    fun bindItem(item: OrderItem, isIncludeDetailItems: Boolean = true) {
        // A null or empty wait number hides the badge.
        if (item.waitingNumber.isNullOrEmpty()) {
            (getCachedView(ViewIds.tvWaitNumber) as TextView).gone()
        } else {
            (getCachedView(ViewIds.tvWaitNumber) as TextView).visible()
            (getCachedView(ViewIds.tvWaitNumber) as TextView).text =
                item.getWaitNumberSpannable()
        }
        // Sets the serve button's text and colours before its visibility is decided below.
        updateServeButton(item)

        // With tracking off, process is hidden and serve keeps whatever visibility it already had.
        // Serve is hidden for canceled orders.
        if (SystemUtils.isTrackingProcessingTime() && item.isKitchenTrackingProcessingTime()) {
            // With tracking on, the buttons exclude each other: process shows if any detail item
            // can still be processed, and serve shows only when none can and the order is not
            // canceled.
            val anyProcess = item.anyItemCanProcess()
            (getCachedView(ViewIds.tvProcessAll) as TextView).isVisible = anyProcess
            (getCachedView(ViewIds.tvServeAll) as TextView).isVisible = !anyProcess &&
                    (item.orderStatus != OrderStatus.CANCELED.status)
        } else {
            (getCachedView(ViewIds.tvProcessAll) as TextView).gone()
        }
        // The parts are passed to formatBookingTimeDiff in the order third, first, second.
        val timeDiff = item.fromTime.diffFromNowParts()
        val formattedTimeDiff = SystemUtils.formatBookingTimeDiff(timeDiff.third, timeDiff.first, timeDiff.second)
        // The formatted label takes remainOrderDate, and then the elapsed-time text is appended
        // after a space.
        val bookingInfoText: String = String.format(
            App.applicationContext().getString(StringResources.order_list_label_customer_date_booking),
            item.remainOrderDate
        ) + " $formattedTimeDiff"
        (getCachedView(ViewIds.tvBookingTime) as TextView).text = bookingInfoText

        // Passing false keeps the current detail list, which is how the wait-timer refresh
        // rebinds.
        if (isIncludeDetailItems) {
            // A null detail list clears the nested adapter.
            if (item.mappingViewItemDetailList != null) {
                itemDetailAdapter.addItems(item.mappingViewItemDetailList!!)
            } else itemDetailAdapter.clear()
        }
    }

    fun processItem(item: OrderItem) {
        actionHandler?.processItem(item)
    }

    /**
     * The label is chosen in this order: CLOSE, then waiting, then the default. Colours are chosen
     * in this order: RETURN_ORDER (orange and white), then waiting (light blue and blue), then
     * cyan and white. A RETURN_ORDER therefore keeps the waiting or default label.
     */
    fun updateServeButton(item: OrderItem) {
        (getCachedView(ViewIds.tvServeAll) as TextView).text =
            App.applicationContext().getString(if (item.eMasterActionType == MasterActionType.CLOSE)
                StringResources.close_button_title else
                if (item.isWaitingForServe)
                    StringResources.order_list_button_undo_serving
                else StringResources.order_list_button_repay_all)


        if (item.eMasterActionType == MasterActionType.RETURN_ORDER) {
            (getCachedView(ViewIds.tvServeAll) as TextView).backgroundResource = DrawableRes2.selector_button_gradient_orange
            (getCachedView(ViewIds.tvServeAll) as TextView).textColorResource = ColorRes2.color_white
            return
        }

        if (item.isWaitingForServe) {
            (getCachedView(ViewIds.tvServeAll) as TextView).backgroundResource = DrawableRes2.selector_button_gradient_light_blue
            (getCachedView(ViewIds.tvServeAll) as TextView).textColorResource = ColorRes2.color_blue_active
        } else {
            (getCachedView(ViewIds.tvServeAll) as TextView).backgroundResource = DrawableRes2.selector_button_gradient_cyan
            (getCachedView(ViewIds.tvServeAll) as TextView).textColorResource = ColorRes2.color_white
        }
    }

    /**
     * Always false, so card taps are never blocked.
     */
    fun isClickBlocked(): Boolean {
        return false
    }

    override fun onDetached() {
        super.onDetached()
    }

    /**
     * Turns a view back on. It is posted after a delay to end the card's tap lockout.
     */
    class ReEnableViewRunnable(val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    /**
     * The rebind is posted to the main looper, so refreshWaitingTime can be called from any
     * thread. Errors raised while posting are logged and not thrown.
     */
    override fun refreshWaitingTime() {
        try {
            Handler(Looper.getMainLooper()).post {
                onWaitTimerExpired()
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * This holder always uses the collapsed card layout.
     */
    override val isExpanded: Boolean
        get() = false

    /**
     * Data that is not an OrderItem is ignored. An OrderItem is bound together with its detail
     * list.
     */
    override fun onDataBound(data: Any?) {
        if (data is OrderItem) {
            bindItem(data)
        }
    }

    fun getItemView(): View? {
        return rootView
    }
}
