/*
 * Shows the kitchen's orders as cards in a horizontal list, with a strip of small previews of the
 * same orders and a highlight view that follows the part of the main list on screen. The presenter
 * loads data into orderItems through loadOrderData, whose callback pushes each new list into both
 * adapters, updates any open detail dialog, may ring for changes and sets the empty state. Card
 * actions (serve, hide) and bus events go to the presenter, and their callbacks remove or redraw
 * cards and then start delayed reloads through two handlers that each post message 1 after 550 ms.
 * orderItems, the main adapter's items and the preview adapter's items must stay in the same
 * order, because an index found in orderItems is used as a position in both adapters. The first
 * onPresenterLoaded call does the first load and builds the loading dialog, so showLoading and
 * dismissLoading depend on it having run.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animator.CustomItemAnimator
import app.ui.base.BaseRecyclerFragment
import com.hwangjr.rxbus.RxBus
import app.config.KitchenOrderDetailHelper
import app.config.ListChangeDetector
import app.config.OrderChangeMessages
import app.config.OrderProcessor
import com.hwangjr.rxbus.annotation.Subscribe
import app.core.AppController
import app.core.FirebaseTracker
import app.api.ItemChangeType
import app.api.KitchenSendMode
import app.api.OrderCardState
import app.api.OrderOperation
import app.api.OrderSource
import app.api.OrderStatus
import app.api.OrderType
import app.api.PortionSize
import app.util.animateInWithSlide
import app.util.animateOutWithSlide
import app.util.formatTrimmed
import app.util.getScreenWidth
import app.util.moveElement
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible
import keyboard.InputMode
import kotlinx.android.synthetic.main.fragment_order_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger
import order.display.DisplayRow
import ui.takeaway.item.BookingOrderViewHolder
import ui.takeaway.item.CancelledOrderViewHolder
import ui.takeaway.item.CommonOrderViewHolder
import ui.takeaway.item.DeliveryOrderViewHolder
import ui.takeaway.item.TakeAwayOrderViewHolder
import aboutdialog.PrintDialog
import app.dialog.CustomProgressDialog
import androidx.loader.content.Loader
import ui.numpad.ServeItemDialog
import app.setting.SettingManager
import app.speech.SpeechMessage
import app.speech.SpeechMessageQueue
import touch.MiniOrderTouchCallback
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ItemTouchHelperCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.event.OnHideTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnProcessTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnServeTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OnHideItemSuccessEvent
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.detailorder.DetailOrderDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl.OrderListModelImpl
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl.OrderListPresenterImpl
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.FlatOrderCardViewHolder
import kds.orderlist.factory.OrderCardVHFactoryHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as LogHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMessageQueue
import java.util.Timer

/**
 * isCompact is passed unchanged to both card view holder factories. The fragment is also its own
 * MVP view, so the presenter calls back into the methods below.
 */
class OrderListFragment(
    val isCompact: Boolean = false
) : BaseRecyclerFragment<OrderListContract.IView, OrderListContract.IPresenter>(), OrderListContract.IView {

    // Handlers
    private var dataChangeHandler: DataChangeHandler? = null
    /**
     * Built once by scheduleRemarkSort; its callback runs a plain reload (not first, not forced).
     * scheduleReload posts to it, and posts are dropped while it is still null.
     */
    private var refreshHandler: DataChangeHandler? = null
    /**
     * Public so other code can set it; updateOpenDetailDialog sets it back to null once its order
     * is gone from a new list.
     */
    var detailOrderDialog: DetailOrderDialog? = null
    /**
     * Only cancelTimer touches it, which cancels, purges and clears it.
     */
    private var timer: Timer? = null
    /**
     * Created and started in onViewCreated, stopped in onDestroyView;
     * onSpeakOrderDataMessageHandle adds one message per text to it.
     */
    private var speechQueue: ISpeechMessageQueue? = null
    /**
     * Assigned only by createLoadingDialog, which runs on the first onPresenterLoaded; reading it
     * earlier throws, and the callers below catch and log that.
     */
    private lateinit var mLoadingProgress: CustomProgressDialog

    // State
    private var scrollOffset: Double = 0.0
    /**
     * Pixel offset of the highlight, set to the first visible card index times
     * item_order_min_width. scrollOffset is the running total of dx the preview strip has
     * scrolled, and the highlight is moved by selectedOffset minus scrollOffset: with 600 and 150
     * it sits at 450.
     */
    private var selectedOffset: Double = 0.0
    /**
     * Screen width in pixels, read in updateLayoutSizes.
     */
    private var screenWidth: Double = 0.0
    /**
     * Fractional pixel part of itemWidth, for example 0.33 when itemWidth is 341.33.
     */
    private var itemRemainder: Double = 0.0
    /**
     * Screen width divided by selectedWidth, set in updateLayoutSizes.
     */
    private var screenRatio: Double = 0.0
    /**
     * Card width handed to each card view holder when it is created, so holders made before a
     * resize keep the old value.
     */
    private var itemWidth: Double = 0.0
    /**
     * Highlight width from computeItemWidth, stored by updateLayoutSizes.
     */
    private var selectedWidth: Double = 0.0
    /**
     * Adapter of the preview strip; built in initOrderPreviewAdapter, which must run before
     * setupMiniOrder attaches it.
     */
    lateinit var mOrderPreviewHorizontalAdapter: OnlyAdapter
    /**
     * Drag helper bound to rvMiniOrder in setupMiniOrder.
     */
    private var miniTouchHelper: ItemTouchHelper? = null
    /**
     * Compared with the target index in scrollToOrder to choose between a jump and a smooth
     * scroll; the main list's scroll listener and scrollToOrder both write it.
     */
    private var firstVisiblePosition: Int = 0

    /**
     * The fragment's copy of the current orders. It is replaced by each load and moved or shrunk
     * in place by drag and removal, always in step with the two adapters.
     */
    var orderItems: MutableList<OrderItem> = ArrayList()

    /**
     * Toggled by changeOrderLayout. It picks the card view types, the layout manager, the
     * highlight width multiplier and whether the preview strip shows.
     */
    var isExpanded = true
    /**
     * Span counts of the horizontal grid, so they are rows: one row of cards when expanded, two
     * when collapsed. computeItemWidth also uses them as width multipliers.
     */
    private val expandedColumns = 1
    private val collapsedColumns = 2

    /**
     * Guards the one-time setup in onPresenterLoaded; loadOrderData has a parameter of the same
     * name that hides this field inside it.
     */
    private var isFirstLoad = true
    /**
     * True until the first successful load callback ends. While true, changes are not spoken, so
     * the first list after start is never read out.
     */
    private var isActive = true
    /**
     * Passed to every card view holder; onDestroyView drops all of its pending callbacks and
     * messages.
     */
    private val mainHandler = Handler()

    // ─────────────────────────────────────────────
    // Adapter setup
    // ─────────────────────────────────────────────

    private fun initOrderPreviewAdapter() {
        // The preview strip's view type comes from the order's source, except that a cancelled
        // order always gets the CANCELLED type whatever its source. Any item that is not an
        // OrderItem gets -1.
        mOrderPreviewHorizontalAdapter = OnlyAdapter.newBuilder()
            .typeResolver { item: Any? ->
                when (item) {
                    is OrderItem -> {
                        if (item.orderStatus == OrderStatus.CANCELED.status)
                            OrderSource.CANCELLED.type
                        else
                            OrderSource.fromValue(item.orderType).type
                    }
                    else -> -1
                }
            }
            .viewHolderFactory { group, type ->
                when (OrderSource.fromValue(type)) {
                    OrderSource.AT_RESTAURANT -> CommonOrderViewHolder.create(context, group)
                    OrderSource.TAKE_AWAY -> TakeAwayOrderViewHolder.create(context, group)
                    OrderSource.DELIVERY -> DeliveryOrderViewHolder.create(context, group)
                    OrderSource.BOOKING -> BookingOrderViewHolder.create(context, group)
                    OrderSource.CANCELLED -> CancelledOrderViewHolder.create(context, group)
                }
            }
            .touchCallback(object : ItemTouchHelperCallback() {
                // Dragging a preview moves the same index in the drag list, orderItems and the
                // main adapter's items, and notifies both adapters, so all three lists keep one
                // order. Example: moving 4 to 1 moves the same order to position 1 in both lists.
                override fun onItemMove(
                    dataSourceList: MutableList<*>,
                    fromPosition: Int,
                    toPosition: Int
                ) {
                    try {
                        // Item animators are switched on only for the length of a drag so the
                        // moves animate; onMoveFinish switches them off again.
                        rvOrderList.itemAnimator = CustomItemAnimator()
                        rvMiniOrder.itemAnimator = CustomItemAnimator()
                        dataSourceList.moveElement(fromPosition, toPosition)
                        orderItems.moveElement(fromPosition, toPosition)
                        adapter?.getItems()?.moveElement(fromPosition, toPosition)
                        adapter?.notifyItemMoved(fromPosition, toPosition)
                        mOrderPreviewHorizontalAdapter.notifyItemMoved(fromPosition, toPosition)
                    } catch (e: Exception) {
                        LogHelper.handleException(e)
                    }
                }

                // When the drag ends the animators are removed and a reload is queued on
                // refreshHandler, so the next load works from the reordered list.
                override fun onMoveFinish() {
                    try {
                        rvMiniOrder.itemAnimator = null
                        rvOrderList.itemAnimator = null
                        scheduleReload()
                    } catch (e: Exception) {
                        LogHelper.handleException(e)
                    }
                }

                // Swipe to dismiss does nothing here.
                override fun onItemDismiss(position: Int) {}
            })
            .clickListener { _, item: Any?, _ ->
                FirebaseTracker.getInstance().logEvent("ORDERLIST_", Bundle())
                // Tapping a preview scrolls the main list to that order and clears its change mark
                // through scrollToOrder.
                scrollToOrder(item as? OrderItem)
            }
            .longClickListener { _, _, _ -> }
            .diffCallback(object : DiffCallback {
                // Both checks use equals, so a changed order counts as a different item and is
                // rebound.
                override fun areItemsTheSame(old: Any?, new: Any?) = old == new

                override fun areContentsTheSame(old: Any?, new: Any?) = old == new
            })
            .build()
    }

    /**
     * The scroll listener moves the highlight by the strip's accumulated scroll, so the highlight
     * stays over the previews of the cards shown in the main list.
     */
    fun setupMiniOrder() {
        val callback = MiniOrderTouchCallback()
        val touchHelper = ItemTouchHelper(callback)
        miniTouchHelper = touchHelper
        touchHelper.attachToRecyclerView(rvMiniOrder)

        rvMiniOrder.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    try {
                        super.onScrolled(recyclerView, dx, dy)
                        scrollOffset += dx
                        val translation = selectedOffset - scrollOffset
                        viewSelected.translationX = translation.toFloat()
                    } catch (e: Exception) {
                        LogHelper.handleException(e)
                    }
                }
            })
            // No item animator and fixed size; the strip is a single horizontal row.
            itemAnimator = null
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mOrderPreviewHorizontalAdapter
        }
    }

    /**
     * The global layout listener removes itself first, so it sizes the highlight only once, after
     * the first layout when visible positions are known.
     */
    fun setupRecyclerListeners() {
        val rv = rvOrderList
        rv.itemAnimator = null
        rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    rvOrderList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateSelectedViewWidth()
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }
        })
        // On each main list scroll the highlight is resized and moved. Example: first visible card
        // 3 with a 200 px minimum width gives selectedOffset 600.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    updateSelectedViewWidth()
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePos = lm.findLastCompletelyVisibleItemPosition()
                    val layoutManager = rvOrderList.layoutManager as LinearLayoutManager
                    val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                    val cellSize = rv.resources.getDimensionPixelSize(R.dimen.item_order_min_width)
                    selectedOffset = firstVisiblePos.toDouble() * cellSize
                    viewSelected.translationX = (selectedOffset - scrollOffset).toFloat()
                    // Stores the last completely visible position, which scrollToOrder later
                    // compares against.
                    firstVisiblePosition = lastVisiblePos
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }
        })
        // Keeps up to 15 offscreen card views ready for reuse and turns on the high quality
        // drawing cache.
        rv.setItemViewCacheSize(15)
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        rv.isDrawingCacheEnabled = true
    }

    /**
     * The card type is chosen from the order type and isExpanded, which gives eight types in all.
     * Because isExpanded is read when a type is requested, toggling it changes the type of
     * existing cards once they are rebound.
     */
    override fun getTypeFactory(): TypeFactory {
        return TypeFactory { item: Any? ->
            if (item is OrderItem) {
                if (isExpanded) {
                    when (OrderType.fromValue(item.orderType)) {
                        OrderType.AT_RESTAURANT -> OrderCardState.AT_RESTAURANT_EXPAND.type
                        OrderType.TAKE_AWAY -> OrderCardState.TAKE_AWAY_EXPAND.type
                        OrderType.DELIVERY -> OrderCardState.DELIVERY_EXPAND.type
                        OrderType.BOOKING -> OrderCardState.BOOKING_EXPAND.type
                    }
                } else {
                    when (OrderType.fromValue(item.orderType)) {
                        OrderType.AT_RESTAURANT -> OrderCardState.AT_RESTAURANT_COLLAPSE.type
                        OrderType.TAKE_AWAY -> OrderCardState.TAKE_AWAY_COLLAPSE.type
                        OrderType.DELIVERY -> OrderCardState.DELIVERY_COLLAPSE.type
                        OrderType.BOOKING -> OrderCardState.BOOKING_COLLAPSE.type
                    }
                }
            } else {
                -1
            }
        }
    }

    /**
     * With the full-screen setting on and the list expanded, every card is a flat card with a
     * DoneActionHandler; otherwise the factory picks a holder by type with an OrderActionHandler.
     * Both are wrapped in an ItemActionHandler bound to this fragment.
     */
    override fun getViewHolderFactory(): ViewHolderFactory {
        return ViewHolderFactory { group, type ->
            if (SettingManager.getInstance().isDisplayOrderInFullScreen() && isExpanded) {
                val holder = FlatOrderCardViewHolder.create(group, adapter, mainHandler, itemWidth, false, false, isCompact)
                holder.actionHandler = createItemActionHandler(DoneActionHandler(this, holder))
                holder
            } else {
                val holder = OrderCardVHFactoryHolder.create(
                    adapter, group, type, mainHandler, itemWidth, false, isCompact = isCompact
                )
                holder.actionHandler = createItemActionHandler(OrderActionHandler(this, holder))
                holder
            }
        }
    }

    /**
     * Contents are the same only when a non-null old item equals the new one. Two orders count as
     * the same item when the presenter finds their detail lists not different; with no presenter
     * they always count as different, so every card is rebound.
     */
    override fun getDiffCallback(): DiffCallback {
        return object : DiffCallback {
            override fun areContentsTheSame(old: Any?, new: Any?): Boolean {
                return old != null && old.equals(new)
            }

            override fun areItemsTheSame(old: Any?, new: Any?): Boolean {
                if (old is OrderItem) {
                    if (new !is OrderItem) return false
                    val presenter = presenter
                    if (presenter == null || presenter.isDifferentList(
                            old.mappingViewItemDetailList,
                            new.mappingViewItemDetailList
                        )
                    ) {
                        return false
                    }
                } else if (old == null || !old.equals(new)) {
                    return false
                }
                return true
            }
        }
    }

    /**
     * No list-level click, long-click or bind listeners; the card holders handle their own actions
     * through the handlers set in getViewHolderFactory.
     */
    override fun getOnItemClickListener(): OnItemClickListener? = null

    override fun getOnItemLongClickListener(): OnItemLongClickListener? = null

    override fun getOnItemBindListener(): OnItemBindListener? = null

    override fun hasFixedSize(): Boolean = true

    override fun getRecyclerViewId(): Int = R.id.rvOrderList

    override fun getLayoutId(): Int = R.layout.fragment_order_list

    /**
     * Id of the loader that keeps the presenter.
     */
    override fun getLoaderId(): Int = 1000

    override fun getMvpView(): OrderListContract.IView = this

    /**
     * Nothing to set up here; data loading starts from onPresenterLoaded.
     */
    override fun initData() {}

    /**
     * Sizes come first, and the preview adapter must be built before setupMiniOrder attaches it.
     * Any failure is logged and the rest of the setup is skipped.
     */
    override fun initView(view: View?) {
        try {
            updateLayoutSizes()
            initOrderPreviewAdapter()
            setupMiniOrder()
            setupRecyclerListeners()
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    // ─────────────────────────────────────────────
    // Data handling
    // ─────────────────────────────────────────────

    override fun loadOrderData(isFirstLoad: Boolean, forceRefresh: Boolean, showLoading: Boolean) {
        // When showLoading is true the main adapter is rebuilt (expanded mode only) and the widths
        // are recomputed before loading.
        if (showLoading) {
            if (isExpanded) setupAdapter()
            updateLayoutSizes()
            updateSelectedViewWidth()
        }

        // A first load clears the current list, so the presenter gets an empty previous list to
        // compare against.
        if (isFirstLoad) orderItems.clear()

        // The presenter receives the current list and calls back with the new list or with an
        // error text.
        presenter?.loadData(
            orderItems,
            { orderItemList ->
                try {
                    // Changes are spoken only after the first callback and only on loads that are
                    // not first loads.
                    if (!this.isActive && !isFirstLoad) {
                        presenter?.speakOrderDataChanged(orderItems, orderItemList)
                    }
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }

                try {
                    val start = System.currentTimeMillis()
                    // The change is found by comparing the old orderItems with the new list, so
                    // this must run before orderItems is replaced below.
                    val operation = if (!isFirstLoad) {
                        presenter?.detectOrderListChanged(orderItems, orderItemList) ?: OrderOperation.NONE
                    } else {
                        OrderOperation.NONE
                    }

                    // Both adapters get the same new list, and an open detail dialog is updated or
                    // closed to match it.
                    mOrderPreviewHorizontalAdapter.updateItems(orderItemList)
                    adapter?.updateItems(orderItemList)
                    updateOpenDetailDialog(orderItemList)

                    // Forced and normal reloads both replace the list and may ring. A first load
                    // that is not forced attaches the adapter and scrolls both lists to the start.
                    // Example: loadOrderData(true, true, false) takes the forced branch with
                    // operation NONE, so no ringtone plays.
                    if (forceRefresh) {
                        orderItems = orderItemList
                        maybeRefreshOnOperation(operation)
                    } else if (isFirstLoad) {
                        orderItems = orderItemList
                        recyclerView?.adapter = adapter
                        recyclerView?.scrollToPosition(0)
                        rvMiniOrder.scrollToPosition(0)
                    } else {
                        orderItems = orderItemList
                        maybeRefreshOnOperation(operation)
                    }

                    // Shows the empty view or the lists, then decides whether the highlight shows.
                    updateEmptyState(orderItemList.size)
                    updateSelectedVisibility(orderItemList.size)

                    val elapsed = System.currentTimeMillis() - start
                    Logger.tag("KDS-Synchronize =>").log("Time load order $elapsed")
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                    // If applying the list fails, the empty view is shown.
                    updateEmptyState(0)
                }
                // After the first callback, later loads may speak their changes.
                if (this.isActive) this.isActive = false
            },
            { e: String ->
                LogHelper.logError(e)
                // On a load error a toast is shown if the fragment is attached, and the empty view
                // appears.
                activity?.let {
                    InfoToast(
                        it.applicationContext,
                        getString(R.string.common_msg_something_were_wrong)
                    ).show()
                }
                updateEmptyState(0)
            }
        )
    }

    /**
     * The order is found with indexOf (equals), removed from orderItems and from the main adapter
     * at the same index, and the preview strip gets a fresh copy of the shortened list. Every
     * remaining card is then rebound.
     */
    fun removeOrderItem(order: OrderItem) {
        try {
            val position = orderItems.indexOf(order)
            if (position != -1) {
                rvOrderList?.itemAnimator = CustomItemAnimator()
                orderItems.removeAt(position)
                mOrderPreviewHorizontalAdapter.setItems(arrayListOf(*orderItems.toTypedArray()))

                adapter?.apply {
                    getItems().removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(0, this@OrderListFragment.adapter?.itemCount ?: orderItems.size)
                }

                // Scrolls to the card before the removed one: position 5 goes to 4, while
                // positions 0 and 1 both go to 0.
                val scrollPos = if (position - 1 > 0) position - 1 else 0
                rvOrderList.scrollToPosition(scrollPos)

                updateEmptyState(orderItems.size)
                updateSelectedVisibility(orderItems.size)
                // The removal animator is taken off one second later so normal updates do not
                // animate.
                Handler().postDelayed({
                    try {
                        rvOrderList?.itemAnimator = null
                    } catch (e: Exception) {
                        LogHelper.handleException(e)
                    }
                }, 1000L)
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Rebinds the same index in both adapters; an order not found in orderItems is ignored.
     */
    fun refreshOrderItem(order: OrderItem) {
        try {
            val position = orderItems.indexOf(order)
            if (position != -1) {
                adapter?.notifyItemChanged(position)
                mOrderPreviewHorizontalAdapter.notifyItemChanged(position)
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Rebinds the card at once, then queues the debounced reload.
     */
    fun refreshItemAndReload(order: OrderItem) {
        refreshOrderItem(order)
        performReloadViewRelativeMessage()
    }

    /**
     * Only the main card is rebound. Any detail dialog gets the order pushed into its LiveData,
     * whichever order it shows.
     */
    override fun notifyViewByOrder(order: OrderItem) {
        try {
            val position = orderItems.indexOf(order)
            if (position != -1) {
                adapter?.notifyItemChanged(position)
            }
            detailOrderDialog?.let { dialog ->
                dialog.orderLiveData?.setValue(order)
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    // ─────────────────────────────────────────────
    // Empty / loading state
    // ─────────────────────────────────────────────

    fun updateEmptyState(count: Int) {
        // With orders, the list shows and the preview strip shows only in expanded mode; with
        // none, the empty view replaces both lists. The shimmer is hidden in every case.
        if (count > 0) {
            rlNoData?.setGone()
            recyclerView?.setVisible()
            if (isExpanded) lnMiniOrder.setVisible() else lnMiniOrder.setGone()
        } else {
            rlNoData?.setVisible()
            recyclerView?.setGone()
            lnMiniOrder.setGone()
        }
        ccShimmerLoading?.hideShimmer()
    }

    /**
     * Loading placeholder: the shimmer runs and the empty view and both lists are hidden until
     * updateEmptyState runs.
     */
    fun hideShimmerAndEmpty() {
        try {
            ccShimmerLoading?.showShimmer()
            rlNoData?.setGone()
            recyclerView?.setGone()
            lnMiniOrder?.setGone()
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Posted to the main looper so it can be called from any thread.
     */
    override fun showLoading() {
        Handler(Looper.getMainLooper()).post {
            try {
                mLoadingProgress.show()
            } catch (e: Exception) {
                LogHelper.handleException(e)
            }
        }
    }

    /**
     * Dismissed 600 ms later on the main looper.
     */
    override fun dismissLoading() {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                mLoadingProgress.dismiss()
            } catch (e: Exception) {
                LogHelper.handleException(e)
            }
        }, 600L)
    }

    // ─────────────────────────────────────────────
    // Speak / alerts
    // ─────────────────────────────────────────────

    override fun onSpeakOrderDataMessageHandle(messageList: List<String>) {
        // Each text becomes its own speech message, queued in list order.
        try {
            Logger.tag("KDS-LOG").log(messageList.toString())
            for (msg in messageList) {
                speechQueue?.addMessage(SpeechMessage<String>().apply {
                    setMessage(msg)
                })
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Maps a detected change to its notify setting and plays the reminder ringtone only if that
     * setting is on and the host is MainActivity. NONE and any unlisted operation return without
     * sound; MERGE_ORDER uses the merge table setting.
     */
    private fun maybeRefreshOnOperation(operation: OrderOperation) {
        try {
            val isNotify = when (operation) {
                OrderOperation.NEW_ITEM -> SettingManager.getInstance().isNotifyNewItem()
                OrderOperation.CANCEL_ITEM -> SettingManager.getInstance().isNotifyCancelItem()
                OrderOperation.MOVE_ITEM -> SettingManager.getInstance().isNotifyMoveItem()
                OrderOperation.RETURN_ITEM -> SettingManager.getInstance().isNotifyReturnItem()
                OrderOperation.NEW_ORDER -> SettingManager.getInstance().isNotifyNewOrder()
                OrderOperation.CANCEL_ORDER -> SettingManager.getInstance().isNotifyCancelOrder()
                OrderOperation.MOVE_TABLE -> SettingManager.getInstance().isNotifyMoveTable()
                OrderOperation.MERGE_ORDER -> SettingManager.getInstance().isNotifyMergeTable()
                else -> return
            }
            if (isNotify && activity is MainActivity) {
                (activity as MainActivity).playRemindRingtone()
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    // ─────────────────────────────────────────────
    // Layout helpers
    // ─────────────────────────────────────────────

    fun updateLayoutSizes() {
        // Example: a 1920 px screen, presenter order size 4 and an 8 px half margin give 32 px of
        // margin; in full-screen mode itemWidth is (1920 - 32) / 4 = 472, otherwise 1920 / 4 =
        // 480. An order size under 2, or no presenter, means 3 columns.
        screenWidth = requireActivity().getScreenWidth().toDouble()
        val gridCount = presenter?.getOrderSize() ?: 3
        val columns = if (gridCount >= 2) gridCount else 3
        val totalMargin = resources.getDimensionPixelSize(R.dimen.margin_half_screen) * columns
        val usableWidth = if (SettingManager.getInstance().isDisplayOrderInFullScreen()) screenWidth - totalMargin else screenWidth
        itemWidth = (usableWidth / columns)
        selectedWidth = computeItemWidth()
        itemRemainder = itemWidth - itemWidth.toInt()
        screenRatio = screenWidth / selectedWidth
    }

    /**
     * Width is the count of visible cards times the minimum card width, doubled when collapsed.
     * Example: positions 2 to 4 visible and a 200 px minimum give 600 expanded and 1200 collapsed.
     * Full-screen mode counts partly visible cards; otherwise only fully visible ones count.
     */
    fun computeItemWidth(): Double {
        val lm = rvOrderList.layoutManager as LinearLayoutManager
        val firstVis = lm.findFirstVisibleItemPosition()
        val totalVisible = if (SettingManager.getInstance().isDisplayOrderInFullScreen())
            lm.findLastVisibleItemPosition() else lm.findLastCompletelyVisibleItemPosition()
        var count = totalVisible - firstVis + 1
        // A count of zero or less, as when no card is fully visible, is raised to one card.
        if (count < 1) count = 1
        val gridMultiplier = if (isExpanded) expandedColumns else collapsedColumns
        val cellSize = resources.getDimensionPixelSize(R.dimen.item_order_min_width)
        return (cellSize * (count * gridMultiplier)).toDouble()
    }

    /**
     * Sets the highlight's width to the visible-card width and its height to match its parent.
     */
    private fun updateSelectedViewWidth() {
        val lp = viewSelected.layoutParams as FrameLayout.LayoutParams
        lp.width = computeItemWidth().toInt()
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        viewSelected.layoutParams = lp
    }

    /**
     * The highlight shows only in expanded mode and only when there are more orders than the
     * PortionSize value for the presenter's order size.
     */
    private fun updateSelectedVisibility(count: Int) {
        val presenter = presenter ?: return
        if (count > PortionSize.fromValue(presenter.getOrderSize()).value && isExpanded) {
            viewSelected.setVisible()
        } else {
            viewSelected.setGone()
        }
    }

    /**
     * Flips the mode and swaps the layout manager to match getLayoutManager. Expanding slides the
     * preview strip in when there are orders; collapsing slides it out.
     */
    override fun changeOrderLayout(result: (Boolean) -> Unit) {
        try {
            isExpanded = !isExpanded
            if (isExpanded) {
                recyclerView?.layoutManager = if (SettingManager.getInstance().isDisplayOrderInFullScreen())
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                else
                    GridLayoutManager(activity, expandedColumns, RecyclerView.HORIZONTAL, false)
                if (orderItems.size > 0) lnMiniOrder.animateInWithSlide() else lnMiniOrder.animateOutWithSlide()
                updateSelectedVisibility(orderItems.size)
            } else {
                recyclerView?.layoutManager = GridLayoutManager(activity, collapsedColumns, RecyclerView.HORIZONTAL, false)
                lnMiniOrder.animateOutWithSlide()
            }
            // Both lists restart at the first item, and the widths are recomputed for the new
            // mode.
            rvOrderList.scrollToPosition(0)
            rvMiniOrder.scrollToPosition(0)
            updateLayoutSizes()
            updateSelectedViewWidth()
            // A default animator is used for 550 ms so the rebind of all cards in the new mode
            // animates, then it is removed.
            recyclerView?.itemAnimator = DefaultItemAnimator()
            adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
            Handler().postDelayed({
                try {
                    recyclerView?.itemAnimator = null
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }, 550L)
            // The caller receives the new mode, true meaning expanded.
            result.invoke(isExpanded)
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    // ─────────────────────────────────────────────
    // Selection / detail
    // ─────────────────────────────────────────────

    fun scrollToOrder(order: OrderItem?) {
        // A null order is ignored.
        order ?: return
        try {
            val position = orderItems.indexOf(order)
            // A target more than 10 positions away is jumped to, nearer ones scroll smoothly.
            // Example: from 2 to 15 jumps, from 2 to 8 scrolls.
            if (Math.abs(position - firstVisiblePosition) > 10) {
                rvOrderList.scrollToPosition(position)
            } else {
                rvOrderList.smoothScrollToPosition(position)
            }
            firstVisiblePosition = position
            markNormalChange(order)
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Bookings are matched by bookingID and other orders by orderID. Every match scrolls, so with
     * duplicates the last match is where the list ends up.
     */
    fun focusOrder(orderId: String?) {
        for (item in orderItems) {
            if (item.orderType == OrderType.BOOKING.type) {
                if (TextUtils.equals(item.bookingID, orderId)) scrollToOrder(item)
            } else {
                if (TextUtils.equals(item.orderID, orderId)) scrollToOrder(item)
            }
        }
    }

    /**
     * Only a changed order is reset to NORMAL, reported to the presenter and rebound; an already
     * normal order costs nothing.
     */
    fun markNormalChange(order: OrderItem) {
        if (order.eDataChangedType != ItemChangeType.NORMAL) {
            order.eDataChangedType = ItemChangeType.NORMAL
            presenter?.updateUserTouchOrderView(order)
            refreshOrderItem(order)
        }
    }

    /**
     * Works only for a visible dialog with a non-empty refID. refID may match either an order id
     * or a booking id; when no order matches, or the list is empty, the dialog is told nothing
     * changed and the reference is dropped.
     */
    private fun updateOpenDetailDialog(newList: List<OrderItem>) {
        val dialog = detailOrderDialog ?: return
        val refId = dialog.refID
        if (!dialog.isVisible || refId.length <= 0) return

        if (newList.isNotEmpty()) {
            val matching = newList.firstOrNull { item ->
                item.orderID == refId || item.bookingID == refId
            }
            if (matching != null) {
                dialog.orderLiveData?.setValue(matching)
            } else {
                dialog.noChangeLiveData?.setValue(true)
                detailOrderDialog = null
            }
        } else {
            dialog.noChangeLiveData?.setValue(true)
            detailOrderDialog = null
        }
    }

    // ─────────────────────────────────────────────
    // Recyclerview layout
    // ─────────────────────────────────────────────

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Same choice as changeOrderLayout, used when the base fragment sets up the list.
        return if (isExpanded) {
            if (SettingManager.getInstance().isDisplayOrderInFullScreen())
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            else
                GridLayoutManager(activity, expandedColumns, GridLayoutManager.HORIZONTAL, false)
        } else {
            GridLayoutManager(activity, collapsedColumns, GridLayoutManager.HORIZONTAL, false)
        }
    }

    // ─────────────────────────────────────────────
    // Order actions
    // ─────────────────────────────────────────────

    override fun onPerformServerItem(
        quantity: Double?,
        item: OrderDetailItemWrapper,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, OrderDetailItemWrapper) -> Unit
    ) {
        // With no quantity given, the whole quantity still available for serving is used. Failed
        // serves are ignored.
        try {
            val qty = quantity ?: item.orderDetail.getQuantityAvailableForServing()
            presenter?.serverItem(qty, item, orderItem, preparePrintData) { success, isLast ->
                if (!success) return@serverItem
                try {
                    // When this was the order's last item, its card is removed and a reload is
                    // queued; in every successful case the card is rebound, the strip redrawn, a
                    // forced first load run and the debounced reload queued.
                    if (isLast) {
                        removeOrderItem(orderItem)
                        scheduleReload()
                    }
                    refreshOrderItem(orderItem)
                    mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
                    loadOrderData(true, true, false)
                    performReloadViewRelativeMessage()
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Same flow as onPerformServerItem for a child detail; the middle callback value is not used.
     */
    override fun onPerformServerChildItem(
        quantity: Double?,
        item: OrderDetailItem,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, OrderDetailItemWrapper) -> Unit
    ) {
        try {
            val qty = quantity ?: item.getQuantityAvailableForServing()
            presenter?.serverChildItem(qty, item, orderItem, preparePrintData) { success, _, isLast ->
                if (!success) return@serverChildItem
                try {
                    if (isLast) {
                        removeOrderItem(orderItem)
                        scheduleReload()
                    }
                    refreshOrderItem(orderItem)
                    mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
                    loadOrderData(true, true, false)
                    performReloadViewRelativeMessage()
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * A successful hide is broadcast on the bus. The last item removes the card and queues a
     * reload; otherwise the whole main list is redrawn. No data reload follows here.
     */
    override fun onPerformHideItem(viewType: Int, item: OrderDetailItemWrapper, orderItem: OrderItem) {
        try {
            presenter?.hideItem(item, orderItem) { success, isLast ->
                if (!success) return@hideItem
                try {
                    RxBus.get().post(OnHideItemSuccessEvent())
                    if (isLast) {
                        removeOrderItem(orderItem)
                        scheduleReload()
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                    mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Child hides follow the serve flow: broadcast, remove the card if it was the last item, then
     * rebind, forced reload and debounced reload.
     */
    override fun onPerformHideChildItem(item: OrderDetailItem, orderItem: OrderItem) {
        presenter?.hideItem(item, orderItem) { success, _, isLast ->
            if (!success) return@hideItem
            try {
                RxBus.get().post(OnHideItemSuccessEvent())
                if (isLast) {
                    removeOrderItem(orderItem)
                    scheduleReload()
                }
                refreshOrderItem(orderItem)
                mOrderPreviewHorizontalAdapter.notifyDataSetChanged()
                loadOrderData(true, true, false)
                performReloadViewRelativeMessage()
            } catch (e: Exception) {
                LogHelper.handleException(e)
            }
        }
    }

    // ─────────────────────────────────────────────
    // Event bus
    // ─────────────────────────────────────────────

    @Subscribe
    fun onEvent(event: OnServeTotalInventoryItem) {
        // Received only while registered between onViewCreated and onDestroyView. Needs
        // listItemID; the current cards are served by the presenter and the print data it returns
        // is sent to printServe.
        try {
            val serverQuantity = event.serverQuantity
            val listItemID = event.listItemID
            if (listItemID != null) {
                presenter?.serveDetailForTotalItemProcessing(
                    serverQuantity,
                    adapter?.getItems() as List<OrderItem>,
                    listItemID
                ) { _, dataPrintList ->
                    presenter?.printServe(dataPrintList)
                }
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Each order the presenter reports is rebound and a debounced reload is queued, whether or not
     * processing worked.
     */
    @Subscribe
    fun onEvent(event: OnProcessTotalInventoryItem) {
        try {
            val quantity = event.processQuantity
            val detailList = event.detailList
            if (detailList != null) {
                presenter?.processDetailForTotalItemProcessing(
                    quantity,
                    adapter?.getItems() as List<OrderItem>,
                    detailList
                ) { success, orderItemList ->
                    for (o in orderItemList) {
                        refreshOrderItem(o)
                    }
                    performReloadViewRelativeMessage()
                    if (success) {
                        // A single processed detail gives a message with the trimmed quantity,
                        // unit and item name; several details give the common message.
                        val msg = if (event.detailList?.size == 1) {
                            val detail = event.detailList?.firstOrNull()
                            getString(
                                R.string.order_list_process_msg_success,
                                quantity.formatTrimmed(),
                                detail?.unitName ?: "",
                                detail?.itemName ?: ""
                            )
                        } else {
                            getString(R.string.order_list_process_msg_success_common)
                        }
                        InfoToast(requireContext(), msg)
                    } else {
                        showProcessDetailError()
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    @Subscribe
    fun onEvent(event: OnHideTotalInventoryItem) {
        try {
            // The presenter hides the event's item across the orders now in the main adapter.
            presenter?.hideItemForTotalItemProcessing(
                event.item,
                adapter?.getItems() as List<OrderItem>
            )
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    // ─────────────────────────────────────────────
    // Print
    // ─────────────────────────────────────────────

    override fun showPrintDialog(
        printInfo: PrintInfo,
        printDataList: List<Pair<OrderItem, List<OrderDetailItemWrapper>>>
    ) {
        // Prints a list of orders, each with its own detail groups.
        try {
            PrintDialog(printInfo, printDataList).show(childFragmentManager, "PrintDialog")
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    override fun showPrintDialog(
        printInfo: PrintInfo,
        orderItem: OrderItem,
        groupOrderDetailItem: List<OrderDetailItemWrapper>
    ) {
        // Wraps one order and its details into a one-entry list for the same dialog.
        try {
            val dialog = PrintDialog(printInfo, arrayListOf(Pair(orderItem, groupOrderDetailItem)))
            dialog.show(childFragmentManager, "PrintDialog")
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Shown when printing has no printer configured.
     */
    override fun showNotSetPrintIP() {
        InfoToast(
            requireActivity().applicationContext,
            getString(R.string.print_not_setting)
        ).show()
    }

    // ─────────────────────────────────────────────
    // Loading dialog
    // ─────────────────────────────────────────────

    private fun createLoadingDialog() {
        // The dialog cannot be closed by back or by touching outside it; only dismissLoading
        // closes it.
        mLoadingProgress = CustomProgressDialog(activity).apply {
            setLoadingMessage("Đang trả đồ cho khách...")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    // ─────────────────────────────────────────────
    // Message toast
    // ─────────────────────────────────────────────

    override fun showProcessMessage(toastMessage: DisplayRow) {
    }

    /**
     * The toast depends on the kind of row. With no attached activity nothing is shown.
     */
    override fun showServeMessage(toastMessage: DisplayRow) {
        try {
            val ctx = activity?.applicationContext ?: return
            when (toastMessage) {
                is DisplayRow.EmptyRow -> {
                    val msg = ctx.resources.getString(R.string.order_list_label_serve_detail_error)
                    InfoToast(ctx, msg).show()
                }
                is DisplayRow.WrapperRow -> {
                    // The format gets the row's price, then unit and item name, with nulls turned
                    // to empty text.
                    val detail = toastMessage.itemWrapper.orderDetail
                    val msg = ctx.resources.getString(R.string.order_list_label_repay_detail)
                    val formatted = String.format(
                        msg,
                        toastMessage.price,
                        detail.unitName.nullToEmpty(),
                        detail.itemNameShowing.nullToEmpty()
                    )
                    InfoToast(ctx, formatted).show()
                }
                is DisplayRow.KitchenRow -> {
                    val group = toastMessage.detailGroupByKitchen
                    // These three send modes share one success message; any other mode shows
                    // nothing.
                    when (group.eDetailGroupHeaderType) {
                        KitchenSendMode.TIMES_SEND_KITCHEN_BAR -> {
                            val msg = ctx.getString(R.string.order_list_msg_serve_item_success)
                            InfoToast(ctx, msg).show()
                        }
                        KitchenSendMode.SERVE_NOW -> {
                            val msg = ctx.getString(R.string.order_list_msg_serve_item_success)
                            InfoToast(ctx, msg).show()
                        }
                        KitchenSendMode.ITEMS_BY_KITCHEN_GROUP -> {
                            val msg = ctx.getString(R.string.order_list_msg_serve_item_success)
                            InfoToast(ctx, msg).show()
                        }
                        else -> {
                        }
                    }
                }
                is DisplayRow.ItemRow -> {
                    val msg = ctx.resources.getString(R.string.order_list_label_repay_detail)
                    val formatted = String.format(
                        msg,
                        toastMessage.price,
                        toastMessage.item.unitName.nullToEmpty(),
                        toastMessage.item.itemNameShowing.nullToEmpty()
                    )
                    InfoToast(ctx, formatted).show()
                }
                is DisplayRow.OrderRow -> {
                    // Bookings are named by customer; other orders by order number, plus the table
                    // when it has one.
                    if (OrderType.fromValue(toastMessage.order.orderType) == OrderType.BOOKING) {
                        val msg = ctx.resources.getString(R.string.order_list_label_repay_booking_success)
                        InfoToast(ctx, String.format(msg, toastMessage.order.customerName)).show()
                    } else {
                        if (!toastMessage.order.tableName.isNullOrEmpty()) {
                            val msg = ctx.resources.getString(R.string.order_list_label_repay_order_table_success)
                            InfoToast(
                                ctx,
                                String.format(msg, toastMessage.order.orderNo, toastMessage.order.tableName)
                            ).show()
                        } else {
                            val msg = ctx.resources.getString(R.string.order_list_label_repay_order_success)
                            InfoToast(ctx, String.format(msg, toastMessage.order.orderNo)).show()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Uses the process detail error string.
     */
    fun showProcessDetailError() {
        InfoToast(
            requireContext(),
            getString(R.string.order_list_label_process_detail_error)
        )
    }

    /**
     * Rebinds the card and queues the debounced reload before the message.
     */
    fun showProcessSuccess(order: OrderItem) {
        refreshItemAndReload(order)
        InfoToast(requireContext(), getString(R.string.order_list_process_msg_success_common))
    }

    /**
     * Message gets the trimmed quantity, unit and detail name in that order.
     */
    fun showServeSuccess(order: OrderItem, detailName: String, quantity: Double, unitName: String) {
        refreshItemAndReload(order)
        InfoToast(
            requireContext(),
            getString(R.string.order_list_process_msg_success, quantity.formatTrimmed(), unitName, detailName)
        )
    }

    // ─────────────────────────────────────────────
    // Reload scheduling
    // ─────────────────────────────────────────────

    override fun performReloadViewRelativeMessage() {
        // Debounce: any pending message is dropped before posting, so a burst of calls within 550
        // ms triggers one reload. Before registerDataChangeListener has run, the handler is null and
        // calls are ignored.
        dataChangeHandler?.removeMessages(1)
        dataChangeHandler?.let {
            val msg = Message().apply { what = 1 }
            it.sendMessageDelayed(msg, 550L)
        }
    }

    /**
     * Same debounce as performReloadViewRelativeMessage but on refreshHandler: any pending message
     * 1 is dropped, so calls within 550 ms leave one pending reload. Before scheduleRemarkSort has
     * run, calls do nothing.
     */
    private fun scheduleReload() {
        refreshHandler?.removeMessages(1)
        refreshHandler?.let {
            val msg = Message().apply { what = 1 }
            it.sendMessageDelayed(msg, 550L)
        }
    }

    // ─────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Bus registration here lets the onEvent handlers receive events; the speech queue uses
        // the application context so it does not hold this view.
        super.onViewCreated(view, bundle)
        try {
            RxBus.get().register(this)
            val applicationContext = App.applicationContext().applicationContext
            speechQueue = SpeechMessageQueue(applicationContext).apply {
                setMediaPlayerConfig(SpeechLanguageConfig())
            }
            speechQueue?.startQueue()
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Undoes onViewCreated and drops pending card handler work and the presenter's subscriptions.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            RxBus.get().unregister(this)
            mainHandler.removeCallbacksAndMessages(null)
            speechQueue?.stopQueue()
            presenter?.clearDisposable()
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * The setup inside runs on the first call only: placeholder, sizes, first load, loading
     * dialog. Every call then makes sure refreshHandler exists.
     */
    override fun onPresenterLoaded(
        loader: Loader<OrderListContract.IPresenter>,
        presenter: OrderListContract.IPresenter?
    ) {
        try {
            if (isFirstLoad) {
                isFirstLoad = false
                hideShimmerAndEmpty()
                updateLayoutSizes()
                loadOrderData(true, false, false)
                createLoadingDialog()
            }
            scheduleRemarkSort()
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Safe to call when no timer exists, and it can run again after clearing.
     */
    fun cancelTimer() {
        try {
            timer?.cancel()
            timer?.purge()
            timer = null
        } catch (e: Exception) {
            LogHelper.handleException(e)
        }
    }

    /**
     * Builds refreshHandler only once. Its callback launches a load on the IO dispatcher that is
     * neither first nor forced, so changes are detected, may ring and may be spoken.
     */
    fun scheduleRemarkSort() {
        if (refreshHandler == null) {
            refreshHandler = DataChangeHandler {
                try {
                    Logger.tag("KDS-Log").log("Start remark sort order.")
                    GlobalScope.launch(Dispatchers.IO) {
                        loadOrderData(false, false, false)
                    }
                } catch (e: Exception) {
                    LogHelper.handleException(e)
                }
            }
        }
    }

    // ─────────────────────────────────────────────
    // Private helpers
    // ─────────────────────────────────────────────

    // Opens the quantity input for serving or processing part of a detail item
    fun showEnterProcessServeQuantityDialog(
        item: OrderDetailItem,
        onServe: (Double) -> Unit,
        onProcess: (Double) -> Unit
    ) {
        // The smallest accepted quantity is 0.1. The mode chosen in the dialog picks the callback;
        // more than the quantity left keeps the dialog open with a message.
        ServeItemDialog()
            .setMinValue(0.1)
            .setInputMode(InputMode.QUANTITY)
            .setOrderItem(item)
            .setCallbacks(QuantityConfirmAction(item, this, onServe, onProcess)::confirmQuantity, DismissOnlyAction::confirm)
            .show(childFragmentManager, ServeItemDialog::class.java.simpleName)
    }

    /**
     * Logs this screen to analytics each time it becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            activity?.let {
                FirebaseTracker.getInstance().setCurrentScreen(it, "Màn hình danh sách order cần chế biến", "Màn hình danh sách order cần chế biến")
            }
        }
    }

    // ─────────────────────────────────────────────
    // Helper interface for async UI callbacks
    // ─────────────────────────────────────────────

    interface IActionDoneHandler {
        /**
         * isLast defaults to true, which callers treat as the order having no items left.
         */
        fun hideItemSuccess(order: OrderItem, isChild: Boolean, isLast: Boolean = true)
        fun openOrderDetailDialog(order: OrderItem)
        fun serverItemSuccess(order: OrderItem, isChild: Boolean, isLast: Boolean = true)
    }

    /**
     * Wraps a done handler together with this fragment for a card's actions.
     */
    fun createItemActionHandler(handler: IActionDoneHandler) = ItemActionHandler(this, handler)

    override fun createPresenter(): OrderListContract.IPresenter {
        // The mapping business and the presenter share one KitchenOrderDetailHelper instance.
        // Offline mode is read once, when the presenter is built.
        val orderItemBusiness = KitchenOrderDetailHelper()
        // Arguments are passed in constructor order: mapping business, shared helper, processor,
        // change detector, change messages, model.
        return OrderListPresenterImpl(
            MappingOrderDataBusiness(
                false,
                AppController.getInstance().getDataStore().isOfflineMode,
                SettingManager.getInstance(),
                orderItemBusiness
            ),
            orderItemBusiness,
            OrderProcessor(),
            ListChangeDetector(),
            OrderChangeMessages(),
            OrderListModelImpl()
        )
    }

    fun registerDataChangeListener(dataChangeListener: () -> Unit) {
        // Only the first listener is kept until it is unregistered. Later calls do not replace it.
        if (dataChangeHandler == null) {
            dataChangeHandler = DataChangeHandler(dataChangeListener)
        }
    }

    /**
     * Drops any pending reload and clears the handler, so the next registerDataChangeListener call
     * can install a new listener.
     */
    fun unregisterDataChangeListener() {
        dataChangeHandler?.removeMessages(1)
        dataChangeHandler = null
    }
}
