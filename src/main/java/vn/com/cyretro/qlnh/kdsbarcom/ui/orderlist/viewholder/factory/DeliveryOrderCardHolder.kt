/*
 * Binds one delivery order to a fixed-width card in a RecyclerView and turns taps on it into calls
 * on the shared action handler. Factory.create inflates the collapsed delivery layout, and init
 * wires the serve, process, close and card-tap listeners and sets up the nested detail list.
 * onDataBound runs bindOrderItem to fill the wait number, button states, delivery time and detail
 * rows, then shows or hides the cancelled overlay. A serve can be held back for an undo window on
 * a main-looper Handler that all cards share, keyed by the order item. A second tap cancels it.
 * refreshWaitingTime reposts a tick that rebinds the header only.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.MasterActionType
import app.api.OrderStatus
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.resources.DimenRes
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.diffFromNowParts
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import org.jetbrains.anko.backgroundResource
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

/**
 * itemView4 is the inflated card root that every view lookup searches. Waiting-time timers are
 * handled through the base class with the passed handler.
 */
class DeliveryOrderCardHolder(
    var adapter: OnlyAdapter?,
    val itemView4: View?,
    waitingTimeHandler: Handler,
    private val width: Double
) : BaseOrderItemViewHolder<OrderItem>(itemView4, waitingTimeHandler) {
    /**
     * Only non-null lookups are cached, so an id missing from the layout is searched again on each
     * call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Comes from the companion, so every card posts its delayed serves to the same Handler.
     * Callbacks are told apart by their item token, not by holder.
     */
    private val waitingHandler = sharedWaitingHandler
    /**
     * Resolved on first access and then reused. It throws if the cancelled overlay is missing from
     * the layout.
     */
    private val closeButtonLazy: Lazy<TextView> = lazy {
        findViewByIdCached(ViewIds.viewCancelled)!!.findViewById<TextView>(ViewIds.btnCloseOrder)
    }

    /**
     * Assigned in init and attached to rvOrderDetail as a vertical, non-reversed list.
     */
    private var layoutManager: LinearLayoutManager

    companion object Factory {
        private val sharedWaitingHandler = Handler(Looper.getMainLooper())

        fun create(
            parent: ViewGroup,
            adapter: OnlyAdapter?,
            waitingTimeHandler: Handler,
            d1: Double
        ): DeliveryOrderCardHolder {
            // Inflated with attachToRoot false, because RecyclerView attaches holder views itself.
            val itemView = LayoutInflater.from(
                parent.context
            ).inflate(LayoutRes2.view_item_order_card_delivery_collapse, parent, false)
            // The root frame width is d1 truncated by toInt (for example 320.7 becomes 320 px),
            // and the height matches the parent.
            val frameLayout = itemView.findViewById<View>(ViewIds.frmRootView) as FrameLayout
            frameLayout.layoutParams = FrameLayout.LayoutParams(
                d1.toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            return DeliveryOrderCardHolder(adapter, itemView, waitingTimeHandler, d1)
        }
    }

    override val isKitchenMode: Boolean
        get() = false

    init {
        // 出餐按钮与事件绑定
        (findViewByIdCached(ViewIds.tvServeAll) as TextView).setOnClickListener { v: View ->
            this.onServeAllClick(
                v
            )
        }

        // rootView点击事件
        val rootView = findViewByIdCached(ViewIds.lnRootView) as LinearLayout
        // The view is disabled for the tap and re-enabled 1000 ms later, so rapid double taps open
        // only one detail dialog.
        rootView.setOnClickListener { v: View ->
            v.isEnabled = false
            // Exceptions are only printed, so the re-enable below is still scheduled.
            try {
                val item = boundItem
                if (item != null && !isReadOnly) {
                    actionHandler?.openDetailOrderDialog(item)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            v.postDelayed({ v.isEnabled = true }, 1000)
        }

        // itemDetail
        layoutManager = LinearLayoutManager(this.rootView!!.context, RecyclerView.VERTICAL, false)
        (findViewByIdCached(ViewIds.rvOrderDetail) as RecyclerView).layoutManager = layoutManager

        (findViewByIdCached(ViewIds.rvOrderDetail) as RecyclerView).itemAnimator = NoChangeAnimationItemAnimator()
        (findViewByIdCached(ViewIds.rvOrderDetail) as RecyclerView).adapter = itemDetailAdapter

        (findViewByIdCached(ViewIds.rvOrderDetail) as RecyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Only the last row gets a bottom gap of twice margin_big. With 3 items, only position
            // 2 is padded, e.g. 16 px when margin_big is 8 px.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val spacing = parent.context.resources.getDimensionPixelSize(DimenRes.margin_big)
                val position = parent.getChildAdapterPosition(view)
                val lastIndex = (parent.adapter?.itemCount ?: 0) - 1
                if (lastIndex == position) {
                    outRect.bottom = 2 * spacing
                }
            }
        })

        // close button
        closeButton.setOnClickListener { v: View ->
            v.isEnabled = false
            // hideItem receives the holder's current adapterPosition at tap time. If logging the
            // error itself fails, the stack trace is printed instead.
            try {
                boundItem?.let { item -> actionHandler?.hideItem(adapterPosition, item) }
            } catch (ex: Exception) {
                try {
                    SystemUtils.helper.logError(ex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            v.postDelayed({ v.isEnabled = true }, 1000)
        }

        // process button
        (findViewByIdCached(ViewIds.tvProcessAll) as TextView).setOnClickListener {
            this.onProcessAllClick(
                it
            )
        }
    }

    /**
     * Behaviour depends on the item's state: CLOSE orders are hidden, and otherwise the tap either
     * starts a delayed serve or cancels the one pending.
     */
    private fun onServeAllClick(v: View) {
        try {
            val item = boundItem
            if (item != null) {
                // For CLOSE-type orders the serve button acts as a close button, matching the
                // close title set in bindOrderItem.
                if(item.eMasterActionType == MasterActionType.CLOSE){
                    actionHandler?.hideItem(adapterPosition, item)
                }else{
                    if (!item.isWaitingForServe) {
                        // timeAllowRollBack is in seconds and converted to ms. For example, 5
                        // gives a 5000 ms window in which the button shows the undo text.
                        val time = SettingManager.getInstance().timeAllowRollBack * 1000
                        if (time > 0) {
                            (findViewByIdCached(ViewIds.tvServeAll) as TextView).text =
                                App.applicationContext().getString(StringResources.order_list_button_undo_serving)
                            item.isWaitingForServe = true
                            // Posted at uptimeMillis plus the window, with the item as token so
                            // only that order's callback can be removed. When it fires it calls
                            // this holder's actionHandler.
                            waitingHandler.postAtTime({
                                this.serveAfterDelay(item)
                            }, item, SystemClock.uptimeMillis() + time.toLong())
                        } else {
                            // A window of zero or less serves at once, with no undo state.
                            actionHandler?.serveOrder(item)
                        }
                    } else {
                        (findViewByIdCached(ViewIds.tvServeAll) as TextView).text =
                            App.applicationContext().getString(StringResources.order_list_button_repay_all)
                        // The flag is reset so the next tap starts a new delayed serve.
                        item.isWaitingForServe = false
                        // The handler is shared by all cards, so only this order's pending
                        // delayed serve (posted with the item as token) is cancelled.
                        waitingHandler.removeCallbacksAndMessages(item)
                    }
                }
            }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    private fun onProcessAllClick(v: View) {
        // Reads data rather than boundItem. It does nothing when the bound data is not an
        // OrderItem.
        val item = data as? OrderItem
        if (item != null) {
            processItem(item)
        }
    }

    /**
     * bindDetail false, as used by the timer tick, refreshes only the header fields and leaves the
     * detail list untouched.
     */
    private fun bindOrderItem(item: OrderItem, bindDetail: Boolean = true) {
        // The wait number row is collapsed (GONE) when the number is null or empty.
        if (!item.waitingNumber.isNullOrEmpty()) {
            (findViewByIdCached(ViewIds.tvWaitNumber) as TextView).setVisible()
            (findViewByIdCached(ViewIds.tvWaitNumber) as TextView).text = item.getWaitNumberSpannable()
        } else {
            (findViewByIdCached(ViewIds.tvWaitNumber) as TextView).setGone()
        }

        // Process and serve visibility is only changed here when both tracking checks pass;
        // otherwise the process button is hidden and serve visibility is left to later code.
        if (SystemUtils.helper.isTrackingProcessingTime() && item.isKitchenTrackingProcessingTime()) {
            // Process is shown when any item can still be processed. Serve is hidden in that case,
            // and also for cancelled orders.
            val isShowProcess = item.anyItemCanProcess()
            (findViewByIdCached(ViewIds.tvProcessAll) as TextView).visibility =
                if (isShowProcess) View.VISIBLE else View.GONE
            (findViewByIdCached(ViewIds.tvServeAll) as TextView).visibility =
                if (isShowProcess || item.orderStatus == OrderStatus.CANCELED.status) View.GONE else View.VISIBLE
        } else {
            (findViewByIdCached(ViewIds.tvProcessAll) as TextView).setGone()
        }


        // The type label is always the delivery text for this card.
        val orderType = App.applicationContext().getString(StringResources.order_list_label_delivery)
        (findViewByIdCached(ViewIds.tvOrderTypeTitle) as TextView).text = orderType

        (findViewByIdCached(ViewIds.tvServeAll) as TextView).text  =    if(item.eMasterActionType == MasterActionType.CLOSE) App.applicationContext().getString(StringResources.close_button_title) else if (item.isWaitingForServe) App.applicationContext().getString(StringResources.order_list_button_undo_serving) else  App.applicationContext().getString(StringResources.order_list_button_repay_all)
        // RETURN_ORDER items get the orange button background, and every other type gets cyan.
        if(item.eMasterActionType == MasterActionType.RETURN_ORDER){
            (findViewByIdCached(ViewIds.tvServeAll) as TextView).backgroundResource = DrawableRes2.selector_button_gradient_orange
        }else{
            (findViewByIdCached(ViewIds.tvServeAll) as TextView).backgroundResource = DrawableRes2.selector_button_gradient_cyan
        }
        // The parts are destructured as days, hours, minutes but passed to formatBookingTimeDiff
        // in the order minutes, days, hours.
        val time = item.dateDisplay.diffFromNowParts()
        val (days, hours, minutes) = time
        // The result is the formatted remainOrderDate label, a space, then the time-difference
        // text.
        val localTimeString = String.format(
            App.applicationContext().getString(StringResources.order_list_label_customer_date_delivery),
            item.remainOrderDate
        ) + " " + SystemUtils.helper.formatBookingTimeDiff(minutes, days, hours)
        (findViewByIdCached(ViewIds.tvTimeDelivery) as TextView).text =
            localTimeString
        // Runs after the tracking block; unless that block hid tvServeAll for processing, its
        // cancelled check decides tvServeAll's final visibility.
        if (!(SystemUtils.helper.isTrackingProcessingTime() && item.isKitchenTrackingProcessingTime() && item.anyItemCanProcess())) {
            // Example: tracking is on, no item is processable and the order is cancelled. The
            // block above sets tvServeAll to GONE, and this call then makes it INVISIBLE, keeping
            // its space.
            updateServeButtonVisibility(item)
        }

        // When the list is null, the adapter is cleared so rows from a previously bound order do
        // not remain.
        if (bindDetail) {
            if (item.mappingViewItemDetailList != null) {
                itemDetailAdapter.setData(
                    item.mappingViewItemDetailList
                )
            } else {
                itemDetailAdapter.clearData()
            }
        }
    }

    /**
     * Posts through a new main-looper Handler, so the rebind always runs on the main thread
     * whichever thread calls this.
     */
    override fun refreshWaitingTime() {
        try {
            Handler(Looper.getMainLooper()).post { this.onWaitingTimerTick() }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * Rebinds the header without the detail list, then asks the adapter to redraw this position.
     */
    private fun onWaitingTimerTick() {
        try {
            boundItem?.let { item ->
                Logger2.tag("KDS-Log").log("waitingTimer triggered! " + item.orderNo)
                bindOrderItem(item, false)
            }
            adapter?.notifyItemChanged(adapterPosition)
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * Runs from the delayed callback that onServeAllClick posts, once the undo window ends without
     * a cancel.
     */
    private fun serveAfterDelay(orderItem: OrderItem) {
        actionHandler?.serveOrder(orderItem)
    }

    private fun processItem(item: OrderItem) {
        actionHandler?.processItem(item)
    }

    /**
     * The fixed-width frame set by Factory.create serves as the base class's container.
     */
    override val containerView: ViewGroup
        get() = findViewByIdCached(ViewIds.frmRootView) as FrameLayout

    override val isExpanded: Boolean
        get() = false

    /**
     * Returns the cached view when present. Otherwise it searches rootView and caches a hit.
     */
    fun findViewByIdCached(id: Int): View? {
        // Kiểm tra cache trước
        viewCache[id]?.let {
            return it
        }

        // Returns null when rootView is null or the id is not found.
        val view = rootView?.findViewById<View>(id)
        view?.let {
            viewCache[id] = it
        }
        return view
    }

    val rootView: View?
        get() = itemView4

    /**
     * A cancelled order makes the serve button INVISIBLE, keeping its layout space. Any other
     * status makes it VISIBLE.
     */
    fun updateServeButtonVisibility(order: OrderItem) {
        if (order.orderStatus == OrderStatus.CANCELED.status) {
            (findViewByIdCached(ViewIds.tvServeAll) as TextView).setInvisible()
        } else {
            (findViewByIdCached(ViewIds.tvServeAll) as TextView).setVisible()
        }
    }

    val isReadOnly: Boolean
        get() = false

    /**
     * The close button lives inside the cancelled overlay, so it only shows when onDataBound makes
     * that overlay visible.
     */
    val closeButton: TextView
            get() = closeButtonLazy.value

    /**
     * Data that is not an OrderItem is ignored. Otherwise a full bind with the detail list runs,
     * and then the cancelled overlay is toggled.
     */
    override fun onDataBound(item: Any?) {
        (item as? OrderItem)?.let {
            bindOrderItem(it)
            if (it.isOrderCancelled()){
                findViewByIdCached(ViewIds.viewCancelled)!!.setVisible()
            }else{
                findViewByIdCached(ViewIds.viewCancelled)!!.setGone()
            }
        }
    }

    override fun recycle() {
        super.recycle()
    }
}
