/*
 * Shows one take-away order as an expanded card built from two nested lists. The first is a
 * single-row header list that holds only the bound OrderItem. The second is the order's detail
 * rows, fed to the inherited itemDetailAdapter. Binding submits both lists and shows or hides the
 * cancelled overlay. The waiting-time refresh rebinds only the header on the main thread, then
 * asks the outer adapter to redraw this card's position.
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
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import orderitem.detail.OrderItemHeaderHolder
import app.api.OrderCardType
import org.jetbrains.anko.backgroundResource
import animator.DetailItemAnimator
import app.resources.DimenRes
import app.resources.LayoutRes2
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TakeAwayExpandViewHolder(
    private var adapter: OnlyAdapter?,
    val rootView: View?,
    waitingTimeHandler: Handler,
    private val width: Double,
    private val readOnly: Boolean,
    private val backgroundEnabled: Boolean,
    private val isCompact: Boolean
) : BaseOrderItemViewHolder<OrderItem>(rootView, waitingTimeHandler) {

    /**
     * Caches views by id so that repeated lookups skip findViewById; a failed lookup is never
     * cached.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * The first access is in init, through closeButton, so the lookup runs at construction; the !!
     * throws there if the layout lacks viewCancelled.
     */
    private val closeButtonLazy = lazy { findViewCached(ViewIds.viewCancelled)!!.findViewById<TextView>(ViewIds.btnCloseOrder) }

    private var orderInfoAdapter: OnlyAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager

    init {
        // The header list only ever receives listOf(boundItem), so it holds exactly one row.
        orderInfoAdapter = OnlyAdapter.builder()
            .viewType { item -> getViewType(item) }
            .viewHolder { parent, viewType -> createExpandHolder(parent, viewType) }
            .diffCallback(OrderItemDiffCallback())
            .build()
        (findViewCached(ViewIds.rvOrderInfo) as RecyclerView).adapter = orderInfoAdapter

        (findViewCached(ViewIds.lnRootView) as LinearLayout).setOnClickListener {
            // The re-enable call is posted after the try block, so the card becomes tappable again
            // even when opening the dialog throws.
            it.isEnabled = false
            try {
                val item = boundItem
                if (item != null && !readOnly) {
                    actionHandler?.openDetailOrderDialog(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Re-enable the card after a second to ignore repeated taps
            it.postDelayed({ it.isEnabled = true }, 1000L)
        }

        // Vertical and not reversed, so detail rows appear top to bottom. The !! on rootView holds
        // when the holder comes from Factory.create, which always passes the inflated view.
        layoutManager = LinearLayoutManager(
            rootView!!.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).layoutManager = layoutManager
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).itemAnimator = DetailItemAnimator()
        (findViewCached(ViewIds.rvOrderDetail) as RecyclerView).adapter = itemDetailAdapter

        closeButton.setOnClickListener(::onHideClick)
    }

    override val isExpanded: Boolean
        get() = true

    /**
     * Any OrderItem maps to TAKE_AWAY_EXPAND, and anything else maps to -1, which
     * createExpandHolder answers with null.
     */
    private fun getViewType(o: Any?) =
        when (o) {
            is OrderItem -> OrderCardType.TAKE_AWAY_EXPAND.value
            else -> -1
        }

    private fun createExpandHolder(viewGroup: ViewGroup, viewType: Int) =
        when (OrderCardType.fromValue(viewType)) {
            OrderCardType.TAKE_AWAY_EXPAND -> OrderItemHeaderHolder.create(
                viewGroup,
                actionHandler,
                isCompact
            )
            else -> null
        }

    /**
     * The kitchen-mode flag is simply the backgroundEnabled value passed at creation.
     */
    override val isKitchenMode: Boolean get() {
        return backgroundEnabled
    }

    /**
     * Values that are not an OrderItem are ignored, leaving the card as it was.
     */
    override fun onDataBound(o: Any?) {
        when (o) {
            is OrderItem -> {
                bindItem(o)
                if (o.isOrderCancelled()) {
                    findViewCached(ViewIds.viewCancelled)!!.setVisible()
                } else {
                    findViewCached(ViewIds.viewCancelled)!!.setGone()
                }
            }
        }
    }

    // The detail list is only refreshed when animateChanges is set
    private fun bindItem(item: OrderItem, animateChanges: Boolean = true) {
        orderInfoAdapter?.submitList(listOf(item))
        // Passing false refreshes the header only and leaves the detail rows untouched. The
        // waiting-time tick relies on this so that it does not resubmit the detail list on every
        // refresh.
        if (animateChanges) {
            val details = item.mappingViewItemDetailList
            if (details != null) {
                itemDetailAdapter.submitList(details)
            } else {
                // A null detail list empties the detail rows instead of keeping those of a
                // previously bound order.
                itemDetailAdapter.clear()
            }
        }
    }

    override val containerView: ViewGroup
        get() = findViewCached(ViewIds.frmRootView) as FrameLayout

    private val closeButton: TextView
        get() = closeButtonLazy.value

    private fun onHideClick(@Suppress("UNUSED_PARAMETER") view: View) {
        try {
            boundItem?.run {
                // The hide request passes this holder's current adapter position together with the
                // bound order.
                actionHandler?.hideItem(adapterPosition, this)
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The non-local return exits findViewCached with null before getOrPut stores anything,
            // so a missing id is looked up again on the next call.
            rootView?.findViewById<View>(id) ?: return null
        }
    }

    override fun recycle() {
        super.recycle()
    }

    private fun onWaitingTimerTick() {
        try {
            boundItem?.run {
                AppLogger.tag("KDS-Log").debug("waitingTimer triggered! ${this.orderNo}")
                // The tick rebinds with animateChanges = false, so only the header row with the
                // waiting time is resubmitted.
                bindItem(this, animateChanges = false)
            }
            // The outer adapter is notified even when no item is bound.
            adapter?.notifyItemChanged(adapterPosition)
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    override fun refreshWaitingTime() {
        try {
            // Posting to the main looper runs the tick on the UI thread whatever thread calls
            // refreshWaitingTime.
            Handler(Looper.getMainLooper()).post(::onWaitingTimerTick)
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            adapter: OnlyAdapter?,
            waitingTimeHandler: Handler,
            width: Double,
            readOnly: Boolean,
            backgroundEnabled: Boolean,
            isCompact: Boolean
        ): TakeAwayExpandViewHolder {
            // The layout is inflated with parent for its layout params but not attached; the
            // recycler attaches it.
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    LayoutRes2.view_item_order_card_take_away_expand,
                    parent,
                    false
                )
            (view.findViewById<View>(ViewIds.lnRootView) as LinearLayout).run {
                // The width is truncated to whole pixels, for example 320.7 becomes 320, and the
                // height wraps the content.
                val params = FrameLayout.LayoutParams(
                    width.toInt(),
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                val offset =
                    parent.resources.getDimensionPixelSize(DimenRes.margin_half_normal)
                // The same half-normal margin is used as padding on all four sides of the inflated
                // view.
                view.setPadding(offset, offset, offset, offset)
                view.layoutParams = params
                if (readOnly) {
                    // Inside run the receiver is the lnRootView LinearLayout, so read-only cards
                    // lose that layout's background while the padding and params go on the outer
                    // view.
                    backgroundResource = 0
                }

                return TakeAwayExpandViewHolder(
                    adapter,
                    view,
                    waitingTimeHandler,
                    width,
                    readOnly,
                    backgroundEnabled,
                    isCompact
                )
            }
        }
    }
}
