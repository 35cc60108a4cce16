/*
 * Lists orders for the return-order action as a horizontal grid of order cards, alongside a
 * horizontal strip of smaller preview cards and a highlight view, viewSelected, that marks the
 * part of the grid that is on screen. loadOrderData gets the list from the presenter and fills
 * both adapters and a local copy, orderItems. Drag moves, change-flag clearing and removal after a
 * return all work by position, so they keep that copy aligned with the adapters. Scroll listeners
 * on both lists store offsets whose difference places the highlight. Sizes from
 * calculateLayoutSizes must exist before the highlight is sized or moved.
 */
package app.orderstate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animator.OrderItemAnimator
import app.api.ItemChangeType
import app.api.OrderCardState
import app.api.OrderSource
import app.api.OrderStatus
import app.api.OrderType
import app.api.PortionSize
import app.ui.base.BaseRecyclerFragment
import app.config.KitchenOrderDetailHelper
import app.core.AppController
import app.core.FirebaseTracker
import app.dialog.CustomProgressDialog
import kotlinx.android.synthetic.main.fragment_return_order.*
import app.ui.base.PresenterLoader
import androidx.loader.content.Loader
import com.hwangjr.rxbus.RxBus
import kds.orderlist.factory.OrderCardVHFactoryHolder
import ui.takeaway.item.BookingOrderViewHolder
import ui.takeaway.item.CancelledOrderViewHolder
import ui.takeaway.item.CommonOrderViewHolder
import ui.takeaway.item.DeliveryOrderViewHolder
import ui.takeaway.item.TakeAwayOrderViewHolder
import returnorder.ReturnOrderModel
import returnorder.ReturnOrderPresenter
import app.setting.SettingManager
import touch.OrderPreviewTouchCallback
import app.util.ListUtils
import app.util.getScreenWidth
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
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
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BaseOrderItemViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.returnorder.IReturnOrderContract
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

/**
 * Màn hình trả đồ
 */
class ReturnOrderFragment :
    BaseRecyclerFragment<IReturnOrderContract.IView, IReturnOrderContract.IPresenter>(),
    IReturnOrderContract.IView {

    /**
     * Created once in onPresenterLoaded; showLoadingDialog and dismissLoadingDialog catch the
     * exception thrown if they run before that.
     */
    lateinit var mLoadingProgress: CustomProgressDialog
    /**
     * These three fields hold a loadOrderData request made while the fragment was not visible, so
     * that loadPendingData can replay it; a later request overwrites an earlier one.
     */
    private var pendingResetLayout = false
    private var hasPendingLoad = false
    private var pendingForceNotify = false
    /**
     * Horizontal scroll offset of the preview strip in pixels; subtracted from gridScrollOffset to
     * get the highlight's translationX.
     */
    var miniScrollOffset: Double = 0.0
    /**
     * Main grid offset scaled down by scrollRatio into preview-strip pixels.
     */
    var gridScrollOffset: Double = 0.0
    var screenWidth: Double = 0.0
    /**
     * Fractional pixel part of columnWidth, e.g. 1920 / 7 = 274.2857 gives 0.2857; onScrolled adds
     * it once per column to make up for whole-pixel column widths.
     */
    var columnFraction: Double = 0.0
    /**
     * Screen width divided by the highlight width, e.g. 1920 / 180 = 10.67; grid scroll is divided
     * by it to map onto the preview strip.
     */
    var scrollRatio: Double = 0.0
    var columnWidth: Double = 0.0
    private var itemWidth: Double = 0.0
    lateinit var mOrderPreviewHorizontalAdapter: OnlyAdapter
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Last position scrolled to by scrollToOrder; it decides between a jump and a smooth scroll.
     */
    var currentPosition = 0
    /**
     * Mirrors the adapters' item order; clearChangedFlag and removeOrderAndNotifyData index into
     * it by adapter position.
     */
    var orderItems: MutableList<OrderItem> = mutableListOf()
    /**
     * Expanded uses one grid row and shows the preview strip; collapsed uses two rows, hides the
     * strip and doubles the highlight width.
     */
    var expanded = true
    private val spanExpanded = 1
    private val spanCollapsed = 2
    var firstLoad = true
    /**
     * Passed to every order card holder; onDestroyView clears its pending callbacks.
     */
    var handler = Handler()

    /**
     * Tính toán kích thước các thành phần UI
     */
    private fun calculateLayoutSizes() {
        // Derives column width from the presenter's order count (3 if there is no presenter), e.g.
        // 1920 px / 3 = 640.0 per column, and derives the highlight width and scrollRatio from the
        // settings' portion size.
        screenWidth = requireActivity().getScreenWidth().toDouble()
        val orderSize = presenter?.getOrderSize() ?: 3
        columnWidth = screenWidth / orderSize
        itemWidth = computeItemWidth()
        columnFraction = columnWidth - columnWidth.toInt()
        scrollRatio = screenWidth / itemWidth
    }

    /** Cập nhật kích thước viewSelected */
    private fun updateSelectedViewWidth() {
        // Works only after layout has given viewSelected FrameLayout params, which is why
        // initReturnOrderList first calls this from a global layout listener.
        val layoutParams = viewSelected.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = computeItemWidth().toInt()
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        viewSelected.layoutParams = layoutParams
    }

    /**
     * Khởi tạo danh sách order chính
     */
    private fun initReturnOrderList() {
        // Item animations stay off except while an item is dragged or removed, where they are set
        // and later cleared.
        rvReturnOrderList.apply {
            itemAnimator = null
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener removes itself first, so the highlight is sized only on the
                        // first layout; later size changes go through changeSizeOrderCardAdapter.
                        rvReturnOrderList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        updateSelectedViewWidth()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    try {
                        // Đồng bộ vị trí viewSelected theo scroll của danh sách chính
                        val computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset().toFloat()
                        val lastPos = (recyclerView.layoutManager as GridLayoutManager)
                            .findLastCompletelyVisibleItemPosition()
                        val scrollPos = computeHorizontalScrollOffset + lastPos * columnFraction
                        gridScrollOffset = scrollPos.toFloat() / scrollRatio
                        viewSelected.translationX = (gridScrollOffset - miniScrollOffset).toFloat()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            // A larger view cache keeps more off-screen cards bound while the grid scrolls
            // sideways.
            setItemViewCacheSize(15)
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            isDrawingCacheEnabled = true
        }
    }

    /**
     * Cập nhật visibility của viewSelected
     */
    private fun updateSelectedViewVisibility(count: Int) {
        // Nothing is shown or hidden until the presenter is attached.
        if (presenter == null) return
        val portionValue = PortionSize.fromValue(SettingManager.getInstance().orderSize).value
        // The highlight is needed only when the orders do not all fit; with a portion value of 3,
        // three orders hide it and four show it, as long as the view is expanded.
        if (count <= portionValue || !expanded) {
            viewSelected.setGone()
        } else {
            viewSelected.setVisible()
        }
    }

    /**
     * Khởi tạo danh sách order preview
     */
    private fun initMiniOrderList() {
        // Lets preview cards be dragged; the callback from the adapter builder applies each move
        // to both lists.
        itemTouchHelper = ItemTouchHelper(OrderPreviewTouchCallback())
        itemTouchHelper?.attachToRecyclerView(rvMiniOrder)
        rvMiniOrder.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    try {
                        super.onScrolled(recyclerView, dx, dy)
                        // Stores the preview offset and moves the highlight, so scrolling either
                        // list keeps it consistent with the other list's stored offset.
                        miniScrollOffset = recyclerView.computeHorizontalScrollOffset().toDouble()
                        viewSelected.translationX = (gridScrollOffset - miniScrollOffset).toFloat()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            itemAnimator = null
            setHasFixedSize(true)
            // The preview adapter must already exist, so initData builds it before this runs.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mOrderPreviewHorizontalAdapter
        }
    }

    /**
     * Cập nhật trạng thái rỗng
     */
    private fun updateEmptyState(count: Int) {
        // The preview strip is shown only when there are orders and the view is expanded; in every
        // case the loading shimmer is hidden once a result arrives.
        if (count > 0) {
            rlNoData.setGone()
            rvReturnOrderList?.setVisible()
            if (expanded) {
                lnMiniOrder.setVisible()
            } else {
                lnMiniOrder.setGone()
            }
        } else {
            rlNoData.setVisible()
            rvReturnOrderList?.setGone()
            lnMiniOrder.setGone()
        }
        ccShimmerLoading?.hideShimmer()
    }

    /**
     * Ẩn loading dialog an toàn
     */
    fun dismissLoadingDialog() {
        try {
            mLoadingProgress.dismiss()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Tính chiều rộng item
     */
    private fun computeItemWidth(): Double {
        // Minimum card width times portion size times 1 (expanded) or 2 (collapsed); with 60 px
        // and size 3 this gives 180 px expanded or 360 px collapsed.
        val size = PortionSize.fromValue(SettingManager.getInstance().orderSize).value
        val factor = if (expanded) spanExpanded else spanCollapsed
        return (resources.getDimensionPixelSize(R.dimen.item_order_min_width) * size * factor).toDouble()
    }

    /**
     * Khởi tạo loading dialog
     */
    private fun initLoadingDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so it stays up until
        // dismissLoading runs.
        mLoadingProgress = CustomProgressDialog(activity).apply {
            setMessage("Đang trả đồ cho khách...")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Khởi tạo adapter cho danh sách order preview
     */
    private fun initOrderPreviewAdapter() {
        mOrderPreviewHorizontalAdapter = OnlyAdapter.builder()
            .typeFactory { getOrderViewType(it) }
            .viewHolderFactory { parent, viewType -> createOrderViewHolder(parent, viewType) }
            .itemTouchHelperCallback(object : ItemTouchHelperCallback() {
                override fun onItemDismiss(i: Int) {
                }

                // The move is applied to the callback's list and to orderItems, so later position
                // lookups match; both recyclers are told, and animators are on only until
                // onMoveFinish.
                override fun onItemMove(list: MutableList<*>, fromPosition: Int, toPosition: Int) {
                    try {
                        rvReturnOrderList.itemAnimator = OrderItemAnimator()
                        rvMiniOrder.itemAnimator = OrderItemAnimator()
                        ListUtils.moveElement(list, fromPosition, toPosition)
                        ListUtils.moveElement(orderItems, fromPosition, toPosition)
                        adapter?.notifyItemMoved(fromPosition, toPosition)
                        mOrderPreviewHorizontalAdapter.notifyItemMoved(fromPosition, toPosition)
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }

                override fun onMoveFinish() {
                    try {
                        rvMiniOrder.itemAnimator = null
                        rvReturnOrderList.itemAnimator = null
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            .onItemClickListener { clickView, item, position -> onOrderClicked(clickView, item, position) }
            .onItemLongClickListener { clickView, item, position -> onOrderLongClickNoop(clickView, item, position) }
            .diffCallback(OrderItemDiffCallback())
            .build()
    }

    /**
     * A cancelled order always gets the cancelled card, whatever its order type; anything that is
     * not an OrderItem gets -1.
     */
    fun getOrderViewType(item: Any?): Int {
        if (item is OrderItem) {
            return if (item.orderStatus == OrderStatus.CANCELED.status) {
                OrderSource.CANCELLED.type
            } else {
                OrderSource.fromType(item.orderType).type
            }
        }
        return -1
    }

    /**
     * The when covers each OrderSource value listed, and each source gets its own preview holder.
     */
    fun createOrderViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (OrderSource.fromType(viewType)) {
            OrderSource.AT_RESTAURANT -> CommonOrderViewHolder.create(context, parent)
            OrderSource.TAKE_AWAY -> TakeAwayOrderViewHolder.create(context, parent)
            OrderSource.DELIVERY -> DeliveryOrderViewHolder.create(context, parent)
            OrderSource.BOOKING -> BookingOrderViewHolder.create(context, parent)
            OrderSource.CANCELLED -> CancelledOrderViewHolder.create(context, parent)
        }
    }

    /**
     * Tapping a preview card scrolls the main grid to the same position.
     */
    private fun onOrderClicked(clickView: View?, item: Any?, position: Int) {
        FirebaseTracker.getInstance().logEvent("ORDERLIST_", Bundle())
        scrollToOrder(position)
    }

    private fun onOrderLongClickNoop(clickView: View?, item: Any?, position: Int) {
    }

    /**
     * Tạo ViewHolder cho order card
     */
    fun createOrderCardViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // Cards get the shared handler and the current columnWidth, so sizes must be computed
        // before holders are created.
        val holder = OrderCardVHFactoryHolder.create(
            adapter, parent, viewType, handler, columnWidth, false, true
        )
        // Each card's actions go through the handler below; only the return action does anything.
        holder.actionHandler = OrderItemActionHandler(this, holder)
        return holder
    }

    override fun initData() {
        try {
            // Order matters: the sizes and the preview adapter must exist before the lists that
            // use them are set up.
            calculateLayoutSizes()
            initOrderPreviewAdapter()
            initMiniOrderList()
            initReturnOrderList()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    fun loadPendingData() {
        // Replays the saved flags only once; the flag is cleared whether or not a load ran.
        if (hasPendingLoad) loadOrderData(pendingForceNotify, pendingResetLayout)
        hasPendingLoad = false
    }

    override fun changeOrderLayout(result: (Boolean) -> Unit) {
    }

    /**
     * Recomputes the sizes, resizes the highlight, then rebuilds the grid so cards are recreated
     * with the new columnWidth.
     */
    override fun changeSizeOrderCardAdapter() {
        try {
            calculateLayoutSizes()
            updateSelectedViewWidth()
            renewOrderCardLayoutManager()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun dismissLoading() {
        // Dismissal is delayed by 600 ms on the main thread; dismissLoadingDialog catches the
        // exception if the dialog was never created.
        Handler(Looper.getMainLooper()).postDelayed({ dismissLoadingDialog() }, 600L)
    }

    override fun initView(view: View?) {}

    override fun getLayoutId(): Int = R.layout.fragment_return_order

    override fun getLoaderId(): Int = 10016

    override fun loadOrderData(
        isCheckChanged: Boolean,
        reorderItems: Boolean
    ) {
        // Fragment chưa hiển thị: ghi nhớ yêu cầu để tải lại sau
        if (!userVisibleHint) {
            // Leaves the UI untouched until loadPendingData is called once the fragment is
            // visible.
            hasPendingLoad = true
            pendingForceNotify = isCheckChanged
            pendingResetLayout = reorderItems
            return
        }
        Log.e("KDS_LOADING...", "ReturnOrder")
        // Sizes are recomputed only when reorderItems is true; otherwise the last calculated
        // values are kept.
        if (reorderItems) {
            calculateLayoutSizes()
            updateSelectedViewWidth()
        }

        presenter?.loadData({ orderItemList ->
            mOrderPreviewHorizontalAdapter.setItems(orderItemList)
            adapter?.updateItems(orderItemList)
            // Copied so the local list can be changed by moves and removals without changing the
            // list passed in.
            orderItems = orderItemList.toMutableList()
            // When isCheckChanged is true, every card is rebound even if the list is the same, so
            // changed data is redrawn.
            if (isCheckChanged) adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
            updateEmptyState(orderItemList.size)
            updateSelectedViewVisibility(orderItemList.size)
        }, { msg ->
            AppLogger.logError(msg)
            activity?.let {
                InfoToast(it.applicationContext, getString(R.string.common_msg_something_were_wrong)).show()
            }
            // On failure the empty state is shown and the shimmer hidden, so loading never stays
            // visible.
            updateEmptyState(0)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Stops pending card callbacks and the presenter's subscriptions once the view goes
            // away, so they do not touch destroyed views.
            handler.removeCallbacksAndMessages(null)
            presenter?.clearDisposable()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Xử lý kết quả trả đồ
     */
    override fun onReturnOrderResult(itemState: ItemState) {
        try {
            // A loaded result with a non-empty table name shows a toast with the order number and
            // table; a null or empty name shows one with the number only; any other state shows
            // the error message.
            if (itemState is ItemState.Loaded) {
                if (itemState.order.tableName?.isNotEmpty() == true) {
                    val context = App.applicationContext()
                    val msg = String.format(
                        App.applicationContext().resources.getString(R.string.return_order_label_repay_order_table_success),
                        itemState.order.orderNo,
                        itemState.order.tableName
                    )
                    InfoToast(context, msg).show()
                } else {
                    val context = App.applicationContext()
                    val msg = String.format(
                        App.applicationContext().resources.getString(R.string.return_order_label_repay_order_success),
                        itemState.order.orderNo
                    )
                    InfoToast(context, msg).show()
                }
            } else {
                InfoToast(
                    App.applicationContext(),
                    App.applicationContext().resources.getString(R.string.order_list_label_serve_detail_error)
                ).show()
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxBus.get().register(this)
    }

    override fun onPresenterLoaded(
        loader: Loader<IReturnOrderContract.IPresenter>,
        presenter: IReturnOrderContract.IPresenter?
    ) {
        try {
            // Runs only for the first presenter delivery; later deliveries, such as after the view
            // is recreated, do not reload here.
            if (firstLoad) {
                firstLoad = false
                // The dialog is created before the first load so that showLoading calls made
                // during it find it.
                initLoadingDialog()
                resetLoadingState()
                calculateLayoutSizes()
                loadOrderData(isCheckChanged = false, reorderItems = false)
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun getMvpView(): IReturnOrderContract.IView = this

    /**
     * Xóa order khỏi danh sách sau khi trả đồ
     */
    override fun removeOrderAndNotifyData(position: Int) {
        // -1 is the adapter position of a holder that is no longer bound; nothing is removed then.
        if (position == -1) return
        rvReturnOrderList?.itemAnimator = OrderItemAnimator()
        orderItems.removeAt(position)
        // A fresh list is given to the preview adapter instead of orderItems itself, so later
        // changes to orderItems do not reach it directly.
        mOrderPreviewHorizontalAdapter.setItems(listOf(*orderItems.toTypedArray()))
        adapter?.let {
            it.getItems().removeAt(position)
            it.notifyItemRemoved(position)
            // The whole range is rebound because every card after the removed one has a new
            // position.
            it.notifyItemRangeChanged(0, adapter?.itemCount ?: orderItems.size)
        }
        // Scrolls to the card before the removed one, e.g. removing position 5 scrolls to 4, while
        // positions 0 and 1 both scroll to 0.
        rvReturnOrderList.scrollToPosition(
            if (position - 1 <= 0) 0 else position - 1
        )
        updateEmptyState(orderItems.size)
        updateSelectedViewVisibility(orderItems.size)
        // The animator is removed after 1 s, long enough for the removal animation.
        Handler().postDelayed({ clearItemAnimator() }, 1000L)
    }

    private fun clearItemAnimator() {
        try {
            rvReturnOrderList?.itemAnimator = null
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun renewOrderCardLayoutManager() {
        // The span count is the number of rows, since the grid scrolls horizontally: 1 expanded, 2
        // collapsed.
        rvReturnOrderList.layoutManager =
            GridLayoutManager(activity, if (expanded) spanExpanded else spanCollapsed, RecyclerView.HORIZONTAL, false)
        // Setting the adapter again makes the new layout manager create fresh holders.
        rvReturnOrderList.adapter = adapter
        adapter?.let {
            it.notifyItemRangeChanged(0, it.itemCount)
        }
    }

    override fun hasFixedSize(): Boolean = false

    override fun createPresenter(): IReturnOrderContract.IPresenter {
        return ReturnOrderPresenter(
            ReturnOrderModel(), MappingOrderDataBusiness(
                true, AppController.getInstance().dataStore.isOfflineMode, SettingManager.getInstance(),
                KitchenOrderDetailHelper()
            )
        )
    }

    override fun showLoading() {
        // Posting to the main looper lets the presenter call this from any thread.
        Handler(Looper.getMainLooper()).post { showLoadingDialog() }
    }

    fun showLoadingDialog() {
        try {
            mLoadingProgress.show()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun getDiffCallback(): DiffCallback? = null

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, if (expanded) spanExpanded else spanCollapsed, RecyclerView.HORIZONTAL, false)
    }

    override fun getRecyclerViewId(): Int = R.id.rvReturnOrderList

    /**
     * Scroll đến vị trí cần hiển thị
     */
    fun scrollToOrder(position: Int) {
        try {
            // A jump of more than 15 positions is instant, e.g. from 2 to 20; shorter distances
            // scroll smoothly.
            if (Math.abs(position - currentPosition) > 15)
                rvReturnOrderList.scrollToPosition(position)
            else
                rvReturnOrderList.smoothScrollToPosition(position)
            currentPosition = position
            // Opening an order also clears its change highlight.
            clearChangedFlag(position)
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun getOnItemClickListener(): OnItemClickListener? = null

    override fun getViewHolderFactory(): ViewHolderFactory =
        ViewHolderFactory { parent, viewType -> createOrderCardViewHolder(parent, viewType) }

    override fun getOnItemBindListener(): OnItemBindListener? = null

    fun clearChangedFlag(position: Int) {
        // Uses orderItems by the adapter position, so it depends on orderItems and the adapter
        // staying in the same order.
        val item = orderItems[position]
        // The change type is reset to NORMAL and both cards are rebound only if it differs, so a
        // repeated tap does no extra binding.
        if (item.eDataChangedType != ItemChangeType.NORMAL) {
            item.eDataChangedType = ItemChangeType.NORMAL
            adapter?.notifyItemChanged(position)
            mOrderPreviewHorizontalAdapter.notifyItemChanged(position)
        }
    }

    override fun getOnItemLongClickListener(): OnItemLongClickListener? = null

    override fun getTypeFactory(): TypeFactory? = TypeFactory { getOrderItemViewType(it) }

    /**
     * Lấy view type cho order card
     */
    fun getOrderItemViewType(item: Any?): Int {
        // Unlike the preview types, this uses OrderType with the expanded flag, and cancelled
        // orders get no separate card; anything that is not an OrderItem gets -1.
        if (item is OrderItem) {
            return if (expanded) {
                when (OrderType.fromType(item.orderType)) {
                    OrderType.AT_RESTAURANT -> OrderCardState.AT_RESTAURANT_EXPAND.type
                    OrderType.TAKE_AWAY -> OrderCardState.TAKE_AWAY_EXPAND.type
                    OrderType.DELIVERY -> OrderCardState.DELIVERY_EXPAND.type
                    OrderType.BOOKING -> OrderCardState.BOOKING_EXPAND.type
                }
            } else {
                when (OrderType.fromType(item.orderType)) {
                    OrderType.AT_RESTAURANT -> OrderCardState.AT_RESTAURANT_COLLAPSE.type
                    OrderType.TAKE_AWAY -> OrderCardState.TAKE_AWAY_COLLAPSE.type
                    OrderType.DELIVERY -> OrderCardState.DELIVERY_COLLAPSE.type
                    OrderType.BOOKING -> OrderCardState.BOOKING_COLLAPSE.type
                }
            }
        }
        return -1
    }

    /**
     * Reset state loading UI
     */
    private fun resetLoadingState() {
        try {
            // Shows the shimmer and hides all content; updateEmptyState undoes this when the first
            // result or error arrives.
            ccShimmerLoading.showShimmer()
            rlNoData.setGone()
            rvReturnOrderList?.setGone()
            lnMiniOrder.setGone()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Action handler cho order item card
     */
    class OrderItemActionHandler(
        private val fragment: ReturnOrderFragment,
        private val holder: BaseOrderItemViewHolder<*>
    ) : IItemDetailActionHandler {
        override fun hideItem(position: Int, order: OrderItem) {}
        override fun onUndoServe(groupByKitchen: DetailGroupByKitchen) {}
        override fun openDetailOrderDialog(order: OrderItem) {}
        override fun openEnterProcessServeQuantityDialog(item: OrderDetailItem, order: OrderItem) {}
        override fun openRecipeDialog(item: OrderDetailItem) {}
        override fun processItem(groupByKitchen: DetailGroupByKitchen, order: OrderItem) {}

        override fun returnOrder(order: OrderItem) {
            // The position is read when the request is sent and read again in the callback, so
            // removal uses the card's position at that later time; -1 there is ignored by
            // removeOrderAndNotifyData.
            fragment.presenter?.requestReturnOrder(holder.adapterPosition, order, { _ ->
                fragment.removeOrderAndNotifyData(holder.adapterPosition)
            })
        }

        override fun serveChildComboOrMaterialItem(item: OrderDetailItem, order: OrderItem) {}
        override fun serveItem(groupByKitchen: DetailGroupByKitchen, order: OrderItem) {}
        override fun serveOrder(order: OrderItem) {}
        override fun hideItem(item: OrderDetailItem, order: OrderItem) {}
        override fun onUndoServe(item: OrderDetailItem, order: OrderItem) {}
        override fun openEnterProcessServeQuantityDialog(item: OrderDetailItemWrapper, order: OrderItem) {}
        override fun processItem(item: OrderDetailItem, order: OrderItem) {}
        override fun serveItem(item: OrderDetailItemWrapper, order: OrderItem) {}
        override fun hideItem(item: OrderDetailItemWrapper, order: OrderItem) {}
        override fun onUndoServe(order: OrderItem) {}
        override fun processItem(item: OrderDetailItemWrapper, order: OrderItem) {}
        override fun processItem(order: OrderItem) {}
    }

    /**
     * DiffCallback cho order items
     */
    class OrderItemDiffCallback : DiffCallback {
        override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            // Two orders count as the same item only when every listed field matches, so a change
            // to, e.g., modifiedDate or waittingMinutes makes them different items; other objects
            // fall back to equals.
            return if (oldItem is OrderItem)
                newItem is OrderItem && oldItem.orderID == newItem.orderID && oldItem.bookingID == newItem.bookingID &&
                        oldItem.orderType == newItem.orderType && oldItem.lastChangeInfo == newItem.lastChangeInfo &&
                        oldItem.tableName == newItem.tableName && oldItem.customerID == newItem.customerID &&
                        oldItem.customerName == newItem.customerName && oldItem.customerTel == newItem.customerTel &&
                        oldItem.shippingAddress == newItem.shippingAddress && oldItem.shippingDueDate == newItem.shippingDueDate &&
                        oldItem.modifiedDate == newItem.modifiedDate && oldItem.waittingMinutes == newItem.waittingMinutes
            else
                oldItem?.equals(newItem) == true
        }

        /**
         * A null old item is never equal to anything, so a null is always treated as changed
         * content.
         */
        override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean =
            oldItem?.equals(newItem) == true
    }
}
