/*
 * Shows one dine-in order as an expanded card inside a RecyclerView, with two nested lists:
 * rvOrderInfo, fed by its own OnlyAdapter with a single header row, and rvOrderDetail, fed by the
 * inherited itemDetailAdapter. create inflates the layout, sets the card width from cardWidth,
 * adds padding and then builds the holder, whose init wires both lists, the card click and the
 * close button. onDataBound pushes the bound OrderItem into both lists and shows or hides the
 * cancelled overlay. refreshWaitingTime runs on the main thread, updates only the header list and
 * asks the outer adapter to redraw this card.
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
import animator.CardItemAnimator
import app.api.OrderCardType
import app.util.setGone
import app.util.setVisible
import orderitem.detail.DineInItemHeaderViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.resources.DimenRes
import app.resources.LayoutRes2 as LayoutRes
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DineInExpandViewHolder(
    private var adapter: OnlyAdapter?,
    val rootView: View?,
    waitingTimeHandler: Handler,
    private val cardWidth: Double,
    private val readOnly: Boolean,
    private val transparent: Boolean,
    private val expanded: Boolean
) : BaseOrderItemViewHolder<OrderItem>(rootView, waitingTimeHandler) {

    companion object {
        fun create(
            parent: ViewGroup,
            adapter: OnlyAdapter?,
            waitingTimeHandler: Handler,
            cardWidth: Double,
            readOnly: Boolean,
            transparent: Boolean,
            expanded: Boolean
        ): DineInExpandViewHolder {
            // Inflated with attachToRoot false, so the RecyclerView attaches the view itself
            // later.
            val rootView = LayoutInflater.from(parent.context).inflate(LayoutRes.view_item_order_card_dine_in_expand, parent, false)
            val lnRootView = rootView.findViewById<View>(ViewIds.lnRootView) as LinearLayout
            // The width is cardWidth truncated toward zero, so 320.7 becomes 320 pixels, and the
            // height wraps its content.
            val params = FrameLayout.LayoutParams(cardWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            val spacingMargin =
                parent.resources.getDimensionPixelSize(DimenRes.margin_half_normal)
            rootView.setPadding(spacingMargin, spacingMargin, spacingMargin, spacingMargin)
            rootView.layoutParams = params
            // Read-only cards lose their background, because resource 0 clears it.
            if (readOnly) lnRootView.backgroundResource = 0
            return DineInExpandViewHolder(
                adapter,
                rootView,
                waitingTimeHandler,
                cardWidth,
                readOnly,
                transparent,
                expanded
            )
        }

        /**
         * Only an OrderItem maps to AT_RESTAURANT_EXPAND, and any other object gets -1, for which
         * createChildViewHolder returns null.
         */
        private fun getViewType(o: Any?): Int {
            return when (o) {
                is OrderItem -> OrderCardType.AT_RESTAURANT_EXPAND.value
                else -> -1
            }
        }

        private fun createChildViewHolder(
            vh: DineInExpandViewHolder,
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder? {
            // The header row receives this holder's actionHandler and expanded flag, so its
            // actions go through the same handler as the card.
            return when (OrderCardType.fromValue(viewType)) {
                OrderCardType.AT_RESTAURANT_EXPAND -> DineInItemHeaderViewHolder.create(
                    parent,
                    vh.actionHandler,
                    vh.expanded
                )
                else -> null
            }
        }
    }

    /**
     * Child views by id, so each successful lookup searches the view tree once per holder.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks up a child view of the root view by id and caches it
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // A miss returns null without caching, so the next call for that id searches the tree
            // again.
            view = rootView?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override val containerView: ViewGroup
        get() = findCachedView(ViewIds.frmRootView) as FrameLayout
    /**
     * Resolved on first use, which happens in init; viewCancelled must exist in the layout or the
     * !! throws.
     */
    private val closeOrderButton: Lazy<TextView> = lazy { findCachedView(ViewIds.viewCancelled)!!.findViewById<TextView>(ViewIds.btnCloseOrder) }
    private fun getCloseOrderButton() = closeOrderButton.value

    private var orderInfoAdapter: OnlyAdapter? = null

    private var orderDetailLayoutManager: LinearLayoutManager

    init {
        // This inner adapter only ever receives a one-element list holding the bound order.
        orderInfoAdapter = OnlyAdapter.newBuilder()
            .onGetViewType { getViewType(it) }
            .onCreateViewHolder { parent, viewType -> createChildViewHolder(this, parent, viewType) }
            .diffCallback(ItemDiffCallback())
            .build()
        (findCachedView(ViewIds.rvOrderInfo) as RecyclerView).adapter = orderInfoAdapter

        val lnRootView = findCachedView(ViewIds.lnRootView) as LinearLayout
        lnRootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The view stays disabled until EnableViewRunnable runs 1000 ms later, so a second
                // tap in that window does not open the dialog again.
                v.isEnabled = false
                try {
                    // Nothing happens before an item is bound or when the card is read-only.
                    val item = boundItem
                    if (item != null && !readOnly) actionHandler?.openDetailOrderDialog(
                        item
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Re-enabling is scheduled even when the dialog call threw, because the catch
                // swallows the exception.
                v.postDelayed(EnableViewRunnable(v), 1000)
            }
        })
        val rvOrderDetail = findCachedView(ViewIds.rvOrderDetail) as RecyclerView

        // A vertical list in normal order, not reversed.
        orderDetailLayoutManager = LinearLayoutManager(
            rootView!!.context,
            RecyclerView.VERTICAL,
            false
        )
        rvOrderDetail.layoutManager = orderDetailLayoutManager
        rvOrderDetail.itemAnimator = CardItemAnimator()
        rvOrderDetail.adapter = itemDetailAdapter

        // Passes the current adapterPosition and the bound order to hideItem, and does nothing
        // while no order is bound.
        getCloseOrderButton().onClick {
            val item = boundItem
            if (item != null)
                actionHandler?.hideItem(adapterPosition, item)
        }
    }

    /**
     * Kitchen mode simply follows the transparent constructor flag.
     */
    override val isKitchenMode: Boolean get() {
        return transparent
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
    }

    /**
     * Always true, whatever value the expanded constructor parameter holds.
     */
    override val isExpanded: Boolean get() {
        return true
    }

    /**
     * update order thời gian chờ của các các order và các item của order đó
     */
    override fun refreshWaitingTime() {
        try {
            Handler(Looper.getMainLooper()).post {
                try {
                    val item = boundItem
                    if (item != null) {
                        Logger.tag("KDS-Log").log("waitingTimer triggered! ${item.orderNo}")
                        // Only the header list is reset here, and the detail list keeps its
                        // current rows.
                        updateItemDetails(item, updateMappingDetails = false)
                    }
                    // The outer adapter is notified even when no item is bound.
                    adapter?.notifyItemChanged(adapterPosition)
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    override fun onDataBound(data: Any?) {
        // Data that is not an OrderItem is logged and otherwise ignored.
        Logger.tag("KDS-Log").log("bind($data): [$adapterPosition] ")
        if (data is OrderItem) {
            val item = data
            updateItemDetails(item)
            // The cancelled overlay, which holds the close button, is visible only for cancelled
            // orders and gone otherwise.
            if (item.isOrderCancelled()) {
                findCachedView(ViewIds.viewCancelled)!!.setVisible()
            } else {
                findCachedView(ViewIds.viewCancelled)!!.setGone()
            }
        }
    }

    /**
     * The header list is always replaced with the item. The detail list is replaced with
     * mappingViewItemDetailList, or cleared when that is null, but only when updateMappingDetails
     * is true.
     */
    private fun updateItemDetails(item: OrderItem, updateMappingDetails: Boolean = true) {
        orderInfoAdapter?.setData(listOf(item))
        if (updateMappingDetails) {
            if (item.mappingViewItemDetailList != null) {
                itemDetailAdapter.setData(item.mappingViewItemDetailList)
            } else {
                itemDetailAdapter.clearData()
            }
        }
    }

    /**
     * Turns the view passed in back on. The click listener schedules it with postDelayed.
     */
    class EnableViewRunnable(val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    /**
     * areItemsTheSame compares identity fields and also mutable ones such as orderStatus and
     * waittingMinutes. So the same orderID with a new orderStatus returns false, and the pair
     * counts as two different items.
     */
    class ItemDiffCallback : DiffCallback {
        override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            return oldItem is OrderItem && newItem is OrderItem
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

        /**
         * Contents match only through OrderItem equality, and a null old item never matches.
         */
        override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            return oldItem != null && oldItem == newItem

        }
    }
}
