/*
 * Shows one booking order as an always-expanded card. A nested list holding only the order renders
 * its header through BookingHeaderViewHolder, and a vertical list renders its detail lines through
 * the inherited detail adapter. Binding goes from onDataBound to refreshItem, which replaces both
 * lists. The waiting-time refresh posts to the main thread, redraws only the header and asks the
 * outer adapter to rebind this position. Views are found once and then kept in a per-holder cache.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.OrderCardType
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.resources.DimenRes
import app.resources.LayoutRes2
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import orderitem.detail.BookingHeaderViewHolder
import org.jetbrains.anko.backgroundResource
import recycler.NoChangeAnimationItemAnimator
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * rootView must be non-null and contain frmRootView, lnRootView, rvOrderInfo and rvOrderDetail:
 * init casts each lookup and dereferences rootView, so a missing one throws during construction.
 */
class BookingExpandViewHolder(private var adapter: OnlyAdapter?,
                              val rootView: View?,
                              waitingTimeHandler: Handler,
                              private val itemWidth: Double,
                              private val readOnly: Boolean,
                              private val hideBackground: Boolean) : BaseOrderItemViewHolder<OrderItem>(rootView, waitingTimeHandler) {

    /**
     * Assigned once in init, because it needs rootView's context.
     */
    private lateinit var detailLayoutManager: LinearLayoutManager

    /**
     * Maps a view id to the view found under rootView. An id that is not found is never stored, so
     * it is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Adapter for rvOrderInfo. It only ever receives a one-element list holding the bound order.
     */
    private var itemAdapter: OnlyAdapter? = null

    init {
        // The creator passes this holder, so each header holder gets the actionHandler current
        // when that holder is created, not when the adapter is built.
        itemAdapter = OnlyAdapter.builder()
                .viewType { data -> viewTypeOf(data) }
                .creator { parent, viewType -> createViewHolder(this, parent, viewType) }
                .diffCallback(ItemDiffCallback())
                .build()

        (findViewCached(ViewIds.rvOrderInfo) as RecyclerView).adapter = itemAdapter

        // The card stays disabled for one second after a click so repeated taps are ignored
        (findViewCached(ViewIds.lnRootView) as LinearLayout).setOnClickListener { view ->
            view.isEnabled = false
            try {
                val item = boundItem
                if (item != null && !readOnly) {
                    actionHandler?.openDetailOrderDialog(item)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // This sits after the try/catch, so the card is re-enabled after 1000 ms even when
            // opening the dialog throws.
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        // rootView!! throws if rootView is null. The detail list lays out top to bottom because
        // reverseLayout is false.
        detailLayoutManager = LinearLayoutManager(rootView!!.context, RecyclerView.VERTICAL, false)
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).layoutManager = detailLayoutManager
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).itemAnimator = NoChangeAnimationItemAnimator()
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).adapter = itemDetailAdapter
    }

    override val containerView: ViewGroup
        get() = findViewCached(ViewIds.frmRootView) as FrameLayout

    override val isKitchenMode: Boolean get() {
        return hideBackground
    }

    override fun onDataBound(data: Any?) {
        if (data is OrderItem) {
            refreshItem(data)
        }
    }

    /**
     * With updateDetails false the detail list is left as it is; onWaitingTimeout uses this so
     * that a timer tick only re-submits the header. A null mappingViewItemDetailList clears the
     * list, so lines from a previously bound order do not stay on screen.
     */
    private fun refreshItem(item: OrderItem, updateDetails: Boolean = true) {
        itemAdapter?.submitList(listOf(item))
        if (updateDetails) {
            if (item.mappingViewItemDetailList != null) {
                itemDetailAdapter.submitList(item.mappingViewItemDetailList)
            } else {
                itemDetailAdapter.clear()
            }
        }
    }

    /**
     * Always true: this card type has no collapsed state.
     */
    override val isExpanded: Boolean get() {
        return true
    }

    /**
     * A new main-Looper Handler is made on each call, so onWaitingTimeout runs on the main thread
     * on a later loop pass, whatever thread calls this. Failures to create or post are only
     * logged.
     */
    override fun refreshWaitingTime() {
        try {
            val handler = Handler(Looper.getMainLooper())
            handler.post { onWaitingTimeout(this@BookingExpandViewHolder) }
        } catch (ex: Exception) {
            SystemUtils.helper.warn(ex)
        }
    }

    override fun recycle() {
        super.recycle()
    }

    /**
     * Returns null when rootView is null or the id is absent. The callers in this class cast the
     * result directly.
     */
    fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = rootView?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = view
        }
        return view
    }

    class ItemDiffCallback : DiffCallback {

        override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            // True only when every listed field matches. For example, the same orderID and
            // bookingID with waittingMinutes 5 versus 6 gives false, so a waiting-time change
            // counts as a different item.
            return oldItem is OrderItem
                    && newItem is OrderItem
                    && oldItem.orderID == newItem.orderID
                    && oldItem.bookingID == newItem.bookingID
                    && oldItem.orderType == newItem.orderType
                    && oldItem.orderStatus == newItem.orderStatus
                    && oldItem.numberOfPeople == newItem.numberOfPeople
                    && oldItem.tableName == newItem.tableName
                    && oldItem.customerID == newItem.customerID
                    && oldItem.customerName == newItem.customerName
                    && oldItem.customerTel == newItem.customerTel
                    && oldItem.shippingAddress == newItem.shippingAddress
                    && oldItem.shippingDueDate == newItem.shippingDueDate
                    && oldItem.lastChangeInfo == newItem.lastChangeInfo
                    && oldItem.modifiedDate == newItem.modifiedDate
                    && oldItem.waittingMinutes == newItem.waittingMinutes
        }

        override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            // Relies on OrderItem's equals. A null old item never matches.
            return oldItem != null && oldItem == newItem
        }
    }

    companion object {
        @JvmStatic
        fun viewTypeOf(data: Any?): Int = if (data is OrderItem) {
            OrderCardType.BOOKING_EXPAND.value
        } else {
            -1
        }

        @JvmStatic
        fun createViewHolder(holder: BookingExpandViewHolder, parent: ViewGroup, viewType: Int): BaseViewHolder? {
            // Only BOOKING_EXPAND yields a holder; every other type returns null.
            return when (OrderCardType.fromValue(viewType)) {
                OrderCardType.BOOKING_EXPAND -> BookingHeaderViewHolder.create(parent, holder.actionHandler)
                else -> null
            }
        }

        fun create(parent: ViewGroup,
                   adapter: OnlyAdapter?,
                   waitingTimeHandler: Handler,
                   widthInPixel: Double, readOnly: Boolean, hideBackground: Boolean): BookingExpandViewHolder {
            // Inflated without attaching, so the caller's adapter adds it. The width is
            // widthInPixel truncated (240.7 becomes 240 px) and the height wraps its content.
            val rootView = LayoutInflater.from(parent.context).inflate(LayoutRes2.view_item_order_card_booking_expand, parent, false)
            val lnRootView = rootView.findViewById<View>(ViewIds.lnRootView) as LinearLayout
            val layoutParams = FrameLayout.LayoutParams(widthInPixel.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
            rootView.layoutParams = layoutParams
            val padding = parent.resources.getDimensionPixelSize(DimenRes.margin_half_normal)
            rootView.setPadding(padding, padding, padding, padding)
            if (readOnly) {
                // Xóa background
                lnRootView.backgroundResource = 0
            }
            return BookingExpandViewHolder(adapter, rootView, waitingTimeHandler, widthInPixel, readOnly, hideBackground)
        }

        @JvmStatic
        private fun onWaitingTimeout(holder: BookingExpandViewHolder) {
            try {
                val item = holder.boundItem
                if (item != null) {
                    Logger2.forTag("KDS-Log").log("waitingTimer triggered! " + item.orderNo)
                    holder.refreshItem(item, false)
                }
                // This runs even when no item is bound, so the outer adapter is asked to rebind
                // this position either way.
                holder.adapter?.notifyItemChanged(holder.adapterPosition)
            } catch (ex: Exception) {
                SystemUtils.helper.warn(ex)
            }
        }
    }
}
