/*
 * Shows one delivery order as an always-expanded card. A one-element nested list renders the order
 * header through DeliveryItemViewHolder, which also receives showCancelAction, and a vertical list
 * renders detail lines through the inherited detail adapter. Each bind replaces both lists and
 * shows or hides the cancelled overlay according to isOrderCancelled. The overlay's close button
 * asks the action handler to hide the order at this holder's position. The waiting-time refresh
 * posts to the main thread, redraws only the header and asks the outer adapter to rebind this
 * position. Tapping the card opens the detail dialog unless the card is read-only.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.OrderCardType
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.resources.DimenRes
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import orderitem.detail.DeliveryItemViewHolder
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import recycler.NoChangeAnimationItemAnimator
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * rootView must be non-null and contain frmRootView, lnRootView, rvOrderInfo, rvOrderDetail, and
 * viewCancelled with btnCloseOrder inside it. Each is cast or dereferenced in init, so a missing
 * one throws during construction.
 */
class DeliveryExpandViewHolder(private var adapter: OnlyAdapter?,
                               val rootView: View?,
                               waitingTimeHandler: Handler,
                               private val itemWidth: Double,
                               private val readOnly: Boolean,
                               private val hideBackground: Boolean,
                               private val showCancelAction: Boolean) : BaseOrderItemViewHolder<OrderItem>(rootView, waitingTimeHandler) {

    private lateinit var detailLayoutManager: LinearLayoutManager

    /**
     * Ids that resolve to no view are not stored, so a miss is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var itemAdapter: OnlyAdapter? = null
    /**
     * Resolved on first use, which happens in init below, so viewCancelled must already exist at
     * construction; otherwise the !! throws.
     */
    private val closeOrderButton by lazy { findViewCached(ViewIds.viewCancelled)!!.findViewById<TextView>(ViewIds.btnCloseOrder) }

    init {
        // Built before it is attached to rvOrderInfo. createViewHolder reads this holder's
        // actionHandler and showCancelAction at the moment each header holder is made.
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
            // Placed after the try/catch, so the card comes back after 1000 ms even when opening
            // the dialog throws.
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        // rootView!! throws if rootView is null. The detail list runs vertically, top to bottom.
        detailLayoutManager = LinearLayoutManager(rootView!!.context, RecyclerView.VERTICAL, false)
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).layoutManager = detailLayoutManager
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).itemAnimator = NoChangeAnimationItemAnimator()
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).adapter = itemDetailAdapter

        // boundItem and adapterPosition are read at click time, so a reused holder reports the
        // order and position it holds now. Nothing happens while no item is bound.
        closeOrderButton.onClick {
            val item = boundItem
            if (item != null) {
                actionHandler?.hideItem(adapterPosition, item)
            }
        }
    }

    override val containerView: ViewGroup
        get() = findViewCached(ViewIds.frmRootView) as FrameLayout

    /**
     * Returns the hideBackground flag given at creation.
     */
    override val isKitchenMode: Boolean get() {
        return hideBackground
    }

    override fun onDataBound(data: Any?) {
        if (data is OrderItem) {
            refreshItem(data)
            // Both branches are needed because holders are reused: without setGone, an order bound
            // after a cancelled one would keep showing the overlay.
            if (data.isOrderCancelled()) {
                findViewCached(ViewIds.viewCancelled)!!.setVisible()
            } else {
                findViewCached(ViewIds.viewCancelled)!!.setGone()
            }
        }
    }

    /**
     * updateDetails false keeps the detail list untouched, as on waiting-time ticks. A null
     * mappingViewItemDetailList clears the list, so lines from the previous order do not remain.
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
     * Always true; this card has no collapsed form.
     */
    override val isExpanded: Boolean get() {
        return true
    }

    /**
     * Creates a main-Looper Handler on every call, so onWaitingTimeout always runs on the main
     * thread later, not inside this call. Errors are only logged.
     */
    override fun refreshWaitingTime() {
        try {
            val handler = Handler(Looper.getMainLooper())
            handler.post { onWaitingTimeout(this@DeliveryExpandViewHolder) }
        } catch (ex: Exception) {
            SystemUtils.helper.warn(ex)
        }
    }

    override fun recycle() {
        super.recycle()
    }

    /**
     * Gives null when rootView is null or the id is missing. Callers here cast the result without
     * a check.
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
            // Every listed field must match. For example, the same orderID whose orderStatus
            // changes between two submissions gives false, so the adapter sees a different item
            // rather than a changed one.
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
            // Uses OrderItem's equals; a null old item never matches.
            return oldItem != null && oldItem == newItem
        }
    }

    companion object {
        @JvmStatic
        fun viewTypeOf(data: Any?): Int = if (data is OrderItem) {
            OrderCardType.DELIVERY_EXPAND.value
        } else {
            -1
        }

        @JvmStatic
        fun createViewHolder(holder: DeliveryExpandViewHolder, parent: ViewGroup, viewType: Int): BaseViewHolder? {
            // Only DELIVERY_EXPAND produces a holder; any other type yields null.
            return when (OrderCardType.fromValue(viewType)) {
                OrderCardType.DELIVERY_EXPAND -> DeliveryItemViewHolder.create(parent, holder.actionHandler, holder.showCancelAction)
                else -> null
            }
        }

        fun create(parent: ViewGroup,
                   adapter: OnlyAdapter?,
                   waitingTimeHandler: Handler,
                   widthInPixel: Double, readOnly: Boolean, hideBackground: Boolean, showCancelAction: Boolean): DeliveryExpandViewHolder {
            // Not attached to parent here. The width is widthInPixel cut to an int (180.9 gives
            // 180 px) and the height wraps its content.
            val rootView = LayoutInflater.from(parent.context).inflate(LayoutRes2.view_item_order_card_delivery_expand, parent, false)
            val lnRootView = rootView.findViewById<View>(ViewIds.lnRootView) as LinearLayout
            val layoutParams = FrameLayout.LayoutParams(widthInPixel.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
            rootView.layoutParams = layoutParams
            val padding = parent.resources.getDimensionPixelSize(DimenRes.margin_half_normal)
            // The same margin_half_normal padding is applied on all four sides.
            rootView.setPadding(padding, padding, padding, padding)
            if (readOnly) {
                // Xóa background
                lnRootView.backgroundResource = 0
            }
            return DeliveryExpandViewHolder(adapter, rootView, waitingTimeHandler, widthInPixel, readOnly, hideBackground, showCancelAction)
        }

        @JvmStatic
        private fun onWaitingTimeout(holder: DeliveryExpandViewHolder) {
            try {
                val item = holder.boundItem
                if (item != null) {
                    Logger2.forTag("KDS-Log").log("waitingTimer triggered! " + item.orderNo)
                    // Only the header list is re-submitted; the cancelled overlay keeps the
                    // visibility set at the last bind.
                    holder.refreshItem(item, false)
                }
                // Called even when no item is bound, so the outer adapter rebinds this position on
                // every tick.
                holder.adapter?.notifyItemChanged(holder.adapterPosition)
            } catch (ex: Exception) {
                SystemUtils.helper.warn(ex)
            }
        }
    }
}
