/*
 * Renders one dine-in order as a fixed-width collapsed card in a RecyclerView: a table and
 * order-number header, waiting minutes tinted by age, a nested list of item details, and buttons
 * to process all items, serve all items (with an optional undo window) or close a cancelled order.
 * Child views are looked up once and kept in viewCache. Listeners wired in init read boundItem
 * only when clicked and forward to actionHandler. onDataBound does a full bind, while
 * refreshWaitingTime posts a lighter rebind that skips the detail list. Delayed serves go through
 * one Handler shared by every card, with the OrderItem as the message token.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.graphics.PorterDuff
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import app.api.MasterActionType
import app.api.OrderStatus
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import recycler.NoChangeAnimationItemAnimator
import app.setting.SettingManager
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible

import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getWaitNumberSpannable
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DineInCardViewHolder(
    private var adapter: OnlyAdapter?,
    private val rootView: View?,
    waitingTimeHandler: Handler,
    val itemWidth: Double
) : BaseOrderItemViewHolder<OrderItem>(rootView, waitingTimeHandler) {

    /**
     * Maps a resource id to the view found under rootView. An id that is not found is never
     * stored, because the `return null` inside getOrPut exits before the put, so the lookup is
     * tried again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Every card uses the same main-looper handler from the companion, so a pending serve still
     * fires after this holder is rebound to another order. The waitingTimeHandler argument goes to
     * the base class and is not used here.
     */
    private val waitingHandler = sharedWaitingHandler
    /**
     * Looked up inside the cancelled overlay. The first access throws if viewCancelled is missing
     * from the layout.
     */
    private val btnCloseOrder by lazy {
        findCachedView<View>(R.id.viewCancelled)!!.findViewById<TextView>(R.id.btnCloseOrder)
    }
    private lateinit var layoutManager: LinearLayoutManager

    companion object Factory {
        private val sharedWaitingHandler = Handler(Looper.getMainLooper())

        fun create(
            parent: ViewGroup,
            adapter: OnlyAdapter?,
            waitingTimeHandler: Handler,
            itemWidth: Double
        ): DineInCardViewHolder {
            // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
            // The card width is itemWidth truncated by toInt, for example 320.7 becomes 320 px,
            // and the height fills the parent.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_order_card_dine_in_collapse, parent, false)
                .apply {
                    val frmRootView = findViewById<View>(R.id.frmRootView) as FrameLayout
                    frmRootView.layoutParams =
                        FrameLayout.LayoutParams(itemWidth.toInt(), FrameLayout.LayoutParams.MATCH_PARENT)
                }
            return DineInCardViewHolder(adapter, itemView, waitingTimeHandler, itemWidth)
        }
    }

    init {
        // The card is disabled for 1000 ms to absorb repeated taps. The re-enable is posted after
        // the try block, so it also runs when opening the dialog throws.
        findCachedView<LinearLayout>(R.id.lnRootView)!!.setOnClickListener {
            it.isEnabled = false
            try {
                boundItem?.let { orderItem ->
                    if (!isDetailBlocked()) {
                        actionHandler?.openDetailOrderDialog(orderItem)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            it.postDelayed({
                it.isEnabled = true
            }, 1000)
        }
        // rootView is nullable, but init requires it. A null view throws here.
        layoutManager = LinearLayoutManager(getItemView()!!.context, RecyclerView.VERTICAL, false)

        // The detail list uses the base class's itemDetailAdapter. Each later lookup of the same
        // id comes from viewCache.
        findCachedView<RecyclerView>(R.id.rvOrderDetail)!!.layoutManager = layoutManager
        findCachedView<RecyclerView>(R.id.rvOrderDetail)!!.itemAnimator = NoChangeAnimationItemAnimator()
        findCachedView<RecyclerView>(R.id.rvOrderDetail)!!.adapter = itemDetailAdapter
        findCachedView<RecyclerView>(R.id.rvOrderDetail)!!.addItemDecoration(LastItemSpacingDecoration())
        // The close button removes this order from the list at its current adapter position. It
        // uses the same 1000 ms tap lock as the card. If logging the failure also throws, that
        // second error is printed.
        btnCloseOrder.setOnClickListener {
            it.isEnabled = false
            try {
                boundItem?.let { orderItem ->
                    actionHandler?.hideItem(adapterPosition, orderItem)
                }
            } catch (e: Exception) {
                try {
                    SystemUtils.helper.logError(e)
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
            it.postDelayed({
                it.isEnabled = true
            }, 1000)
        }

        // Phục vụ tất cả các món trong đơn
        findCachedView<TextView>(R.id.tvServeAll)!!.setOnClickListener(::onServeClick)

        // Nấu tất cả các món trong đơn
        findCachedView<TextView>(R.id.tvProcessAll)!!.setOnClickListener(::onProcessClick)
    }

    override val containerView: ViewGroup get() {
        return findCachedView<FrameLayout>(R.id.frmRootView)!!
    }

    /**
     * The unchecked cast means that asking for the wrong view type fails with a ClassCastException
     * at the caller, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? {
        return viewCache.getOrPut(resId) { getItemView()?.findViewById(resId) ?: return null } as T
    }

    fun getItemView(): View? {
        return rootView
    }

    fun isDetailBlocked(): Boolean {
        return false
    }

    /**
     * isFullUpdate false refreshes only the header, colours and buttons, and leaves the detail
     * rows as they are. The waiting-timer tick relies on this.
     */
    private fun bindOrderItem(orderItem: OrderItem, isFullUpdate: Boolean = true) {

        // The wait number is shown only when it is non-null and non-empty. Otherwise it is GONE.
        orderItem.waitingNumber?.takeIf { it.isNotEmpty() }?.let {
            findCachedView<TextView>(R.id.tvWaitNumber)!!.setVisible()
            findCachedView<TextView>(R.id.tvWaitNumber)!!.text = orderItem.getWaitNumberSpannable()
        } ?: run {
            findCachedView<TextView>(R.id.tvWaitNumber)!!.setGone()
        }

        // The colour is chosen from waittingMinutes and then applied to both the minutes text and
        // the clock icon tint.
        val textColor = SystemUtils.helper.run {
            ContextCompat.getColor(App.applicationContext(), getOrderTitleColor(orderItem.waittingMinutes))
        }

        // This sets Serve All's label, colours and baseline visibility. The tracking branch below
        // may then override that visibility.
        updateServeButton(orderItem)

        // When processing-time tracking is on for both the app and the order, Process All and
        // Serve All are mutually exclusive. If any item can still be processed, only Process All
        // shows. If none can, Serve All shows unless the order is cancelled. In the else branch
        // Serve All keeps the visibility set by updateServeButton, which is INVISIBLE, not GONE,
        // for a cancelled order.
        if (SystemUtils.helper.isTrackingProcessingTime() && orderItem.isKitchenTrackingProcessingTime()) {
            orderItem.anyItemCanProcess().let { canProcess ->
                // Hiển thị nút Nấu tất cả nếu trong đơn còn món có thể nấu
                findCachedView<TextView>(R.id.tvProcessAll)!!.visibility = if (canProcess) View.VISIBLE else View.GONE

                // Hiển thị nút Phục vụ tất cả nếu không còn món có thể nấu và đơn chưa bị hủy
                findCachedView<TextView>(R.id.tvServeAll)!!.visibility = if (!canProcess && orderItem.orderStatus != OrderStatus.CANCELED.status) View.VISIBLE else View.GONE
            }
        } else {
            findCachedView<TextView>(R.id.tvProcessAll)!!.setGone()
        }

        // For example, table "5" with order 12 gives the formatted table label for "5" followed by
        // " (12)". A null or empty table name gives just the order number.
        val tableName = if (orderItem.tableName.isNullOrEmpty().not()) {
            App.applicationContext().getString(R.string.order_list_label_table_any).format(orderItem.tableName.nullToEmpty()) + " (${orderItem.orderNo})"
        } else {
            String.format("%s", orderItem.orderNo)
        }

        findCachedView<TextView>(R.id.tvTableName)!!.text = tableName
        // Shows the minutes since the order was last sent to kitchen/bar with an apostrophe
        // appended, for example "7'".
        findCachedView<TextView>(R.id.tvWaitingTime)!!.text = "${String.format("%s'", (orderItem.latestSendKitchenBarDate).minutesSince())}"

        findCachedView<TextView>(R.id.tvWaitingTime)!!.setTextColor(textColor)
        findCachedView<AppCompatImageView>(R.id.ivWaitingTime)!!.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)

        // Mapping chi tiết món ăn
        if (isFullUpdate.not()) return
        // A null detail list clears the adapter, so a recycled card does not keep the previous
        // order's rows.
        orderItem.mappingViewItemDetailList?.let {
            itemDetailAdapter.setItems(it)
        } ?: run {
            itemDetailAdapter.clearItems()
        }
    }

    override val isKitchenMode: Boolean get() {
        return false
    }

    private fun processItem(orderItem: OrderItem) {
        actionHandler?.processItem(orderItem)
    }

    override fun unbind() {
        super.unbind()
    }

    /**
     * The first tap either serves at once or starts a rollback window. A second tap during that
     * window cancels the pending serve. An order marked CLOSE is hidden instead of served.
     * isWaitingForServe lives on the OrderItem, so the toggle state follows the order, not this
     * holder.
     */
    private fun onServeClick(view: View) {
        try {
            boundItem?.let { orderItem ->

                // Nếu là đơn hàng yêu cầu hủy
                if (orderItem.eMasterActionType == MasterActionType.CLOSE) {
                    actionHandler?.hideItem(adapterPosition, orderItem)
                    return@let
                }

                if (orderItem.isWaitingForServe) {
                    orderItem.isWaitingForServe = false
                    // The handler is shared by all cards; this clears only the serve scheduled for
                    // this order.
                    waitingHandler.removeCallbacksAndMessages(orderItem)
                } else {
                    // Despite its name, this value is in milliseconds. A setting of 5 seconds
                    // gives 5000, and a setting of 0 or less serves immediately.
                    val delaySecond = SettingManager.instance.timeAllowRollBack * 1000L
                    if (delaySecond > 0) {
                        orderItem.isWaitingForServe = true
                        val runnable = Runnable {
                            serveOrderDelayed(orderItem)
                        }
                        // The time is measured on SystemClock.uptimeMillis, which postAtTime
                        // requires. Passing the order as the token is what makes the undo above
                        // possible.
                        waitingHandler.postAtTime(runnable, orderItem, SystemClock.uptimeMillis() + delaySecond)
                    } else {
                        actionHandler?.serveOrder(orderItem)
                    }
                }
                updateServeButton(orderItem)
            }
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    private fun onProcessClick(view: View) {
        (boundItem as? OrderItem)?.let { orderItem ->
            processItem(orderItem)
        }
    }

    /**
     * Uses the captured order, not boundItem, so the serve still targets the right order if the
     * holder was rebound while waiting.
     */
    private fun serveOrderDelayed(orderItem: OrderItem) {
        actionHandler?.serveOrder(orderItem)
    }

    /**
     * A cancelled order makes the button INVISIBLE, which keeps its space in the layout. The label
     * takes CLOSE first, then the waiting state, then the default. The colours check RETURN_ORDER
     * first, then the waiting state, then fall back to cyan.
     */
    private fun updateServeButton(orderItem: OrderItem) {
        findCachedView<TextView>(R.id.tvServeAll)!!.visibility = if (orderItem.orderStatus == OrderStatus.CANCELED.status) View.INVISIBLE else View.VISIBLE
        findCachedView<TextView>(R.id.tvServeAll)!!.text = App.applicationContext().getString(
            when {
                orderItem.eMasterActionType == MasterActionType.CLOSE -> R.string.close_button_title
                orderItem.isWaitingForServe -> R.string.order_list_button_undo_serving
                else -> R.string.order_list_button_repay_all
            }
        )

        when {
            orderItem.eMasterActionType == MasterActionType.RETURN_ORDER -> {
                findCachedView<TextView>(R.id.tvServeAll)!!.backgroundResource = R.drawable.selector_button_gradient_orange
                findCachedView<TextView>(R.id.tvServeAll)!!.textColorResource = R.color.color_white
            }
            orderItem.isWaitingForServe -> {
                findCachedView<TextView>(R.id.tvServeAll)!!.backgroundResource = R.drawable.selector_button_gradient_light_blue
                findCachedView<TextView>(R.id.tvServeAll)!!.textColorResource = R.color.color_blue_active
            }
            else -> {
                findCachedView<TextView>(R.id.tvServeAll)!!.backgroundResource = R.drawable.selector_button_gradient_cyan
                findCachedView<TextView>(R.id.tvServeAll)!!.textColorResource = R.color.color_white
            }
        }
    }

    /**
     * Adds twice margin_big of bottom space below the last row only, so the final detail row is
     * not flush with the card's bottom.
     */
    class LastItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val bottomSpacing = parent.context.resources.getDimensionPixelSize(R.dimen.margin_big)
            val position = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0

            if (itemCount - 1 == position) {
                outRect.bottom = bottomSpacing * 2
            }
        }

    }

    /**
     * Hàm này có tác dụng cập nhật thời gian chờ lên tvWaitingTime
     */
    override fun refreshWaitingTime() {
        // A new main-looper Handler is used for each post, so this can be called from any thread.
        // The rebind always runs on the UI thread, after the current message.
        try {
            Handler(Looper.getMainLooper()).post(Runnable { onWaitingTimerTick() })
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    /**
     * Rebinds without touching the detail list, then asks the adapter to redraw this position.
     * notifyItemChanged runs even when no order is bound.
     */
    private fun onWaitingTimerTick() {
        try {
            boundItem?.let { orderItem ->
                Logger2.tag("KDS-Log").log("waitingTimer triggered! ${orderItem.orderNo}")
                // Cập nhật trạng thái chú thích đơn hàng
                bindOrderItem(orderItem, false)
            }
            // Refresh lại giao diện
            adapter?.notifyItemChanged(adapterPosition)
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    /**
     * This card type always reports itself as collapsed to the base class, like the fixed
     * isKitchenMode value.
     */
    override val isExpanded: Boolean get() {
        return false
    }

    /**
     * Data that is not an OrderItem is ignored. The cancelled overlay, which holds btnCloseOrder,
     * is toggled after the full bind on every bind, so a recycled card never keeps a stale
     * overlay.
     */
    override fun onDataBound(data: Any?) {
        if (data is OrderItem) {
            bindOrderItem(data)
            if (data.isOrderCancelled()) {
                findCachedView<View>(R.id.viewCancelled)!!.setVisible()
            } else {
                findCachedView<View>(R.id.viewCancelled)!!.setGone()
            }
        }
    }
}
