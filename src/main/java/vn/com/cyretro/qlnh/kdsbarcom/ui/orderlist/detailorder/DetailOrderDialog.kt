/*
 * Shows one order as a single expanded card in a vertical list that cannot scroll. initView builds
 * the adapter, attaches it to the RecyclerView, then feeds each orderLiveData emission to
 * displayOrderItem. It closes the dialog when noChangeLiveData emits true. The RecyclerView lookup
 * uses !!, so initView must run while the dialog's view exists. onDestroyView drops pending
 * handler callbacks and both observers, then empties the view cache.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.detailorder

import android.os.Handler
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseDialogFragment
import app.config.ListChangeDetector
import app.api.OrderCardState
import app.api.OrderType
import kds.orderlist.factory.OrderCardVHFactoryHolder
import kotlin.math.roundToInt
import org.jetbrains.anko.sdk27.coroutines.onClick
import recycler.NoChangeAnimationItemAnimator
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.util.getScreenWidth
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DetailOrderDialog(
  private val expandable: Boolean = false, val refID: String = "",
  val noChangeLiveData: MutableLiveData<Boolean>? = null,
  val orderLiveData: MutableLiveData<OrderItem>? = null,
) : BaseDialogFragment() {

  companion object {
    fun newInstance(
      expandable: Boolean, refID: String,
      noChangeLiveData: MutableLiveData<Boolean>?,
      orderLiveData: MutableLiveData<OrderItem>?,
    ): DetailOrderDialog {
      return DetailOrderDialog(expandable, refID, noChangeLiveData, orderLiveData)
    }
  }

  var actionHandler: IItemDetailActionHandler? = null
  var adapter: OnlyAdapter? = null
  var selectedItem: OrderItem? = null

  val viewCache = mutableMapOf<Int, View?>()

  private val itemComparator = ListChangeDetector()

  override val closesWhenRecreated = true

  /**
   * Bound to the looper of the thread that constructs the dialog. It is handed to every card view
   * holder and cleared in onDestroyView.
   */
  private val handler = Handler()

  private var isFirstLoad = true

  /**
   * The first call always replaces the list. Later, an item unequal to selectedItem replaces it,
   * while an equal one only rebinds the existing rows. Before setupAdapter runs, adapter is null
   * and every branch does nothing.
   */
  fun displayOrderItem(orderItem: OrderItem) {
    if (isFirstLoad) {
      isFirstLoad = false
      selectedItem = orderItem
      adapter?.updateItems(arrayListOf(orderItem))
    } else {
      if (selectedItem != orderItem) {
        selectedItem = orderItem
        adapter?.updateItems(arrayListOf(orderItem))
      } else {
        adapter?.notifyDataSetChanged()
      }
    }
  }

  private fun setupAdapter() {
    adapter = OnlyAdapter.builder()
      .itemViewType { item ->
        if (item is OrderItem) {
          // Each order type maps to its expanded card state. Anything that is not an OrderItem
          // gets INVALID_TYPE.
          when (OrderType.of(item.orderType)) {
            OrderType.AT_RESTAURANT -> OrderCardState.AT_RESTAURANT_EXPAND.type
            OrderType.TAKE_AWAY -> OrderCardState.TAKE_AWAY_EXPAND.type
            OrderType.DELIVERY -> OrderCardState.DELIVERY_EXPAND.type
            OrderType.BOOKING -> OrderCardState.BOOKING_EXPAND.type
          }
        } else {
          RecyclerView.INVALID_TYPE
        }
      }
      .viewHolderFactory { parent, viewType ->
        OrderCardVHFactoryHolder
          .create(adapter, parent, viewType, handler, getDialogWidth().toDouble(), true, false, expandable)
            .apply {
              this.actionHandler = this@DetailOrderDialog.actionHandler
            }
      }
      .diffCallback(object : DiffCallback {
        // Two orders count as the same item only when ListChangeDetector finds no change between
        // their mappingViewItemDetailList values. A changed detail list therefore makes the order
        // count as a different item.
        override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
          return if (oldItem is OrderItem) {
            if (newItem is OrderItem) {
              !itemComparator.isChanged(
                oldItem.mappingViewItemDetailList, newItem.mappingViewItemDetailList,
              )
            } else false
          } else oldItem?.equals(newItem) == true
        }

        override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
          // A null old item is never equal, even to a null new item.
          return oldItem?.equals(newItem) == true
        }
      })
      .build()
    attachAdapterWithRecycleView()
  }

  fun clearViewCache() {
    viewCache.clear()
  }

  override fun initView() {
    try {
      setupAdapter()
      // The dialog is the lifecycle owner. Each handler catches its own exceptions, so one bad
      // emission does not end observation.
      orderLiveData?.observe(this) {
        try {
          displayOrderItem(it)
        } catch (e: Exception) {
          SystemUtils.helper.handleException(e)
        }
      }
      noChangeLiveData?.observe(this) {
        try {
          if (it) {
            // khong co thay doi gi thi ban hien tai thi dong di, khong can hien thi lai
            dismiss()
          }
        } catch (e: Exception) {
          SystemUtils.helper.handleException(e)
        }
      }
    } catch (e: Exception) {
      SystemUtils.helper.handleException(e)
    }
  }

  override fun initData() {

  }

  override fun bindViews(rootView: View) {
    rootView.findViewById<View>(R.id.ccClose).onClick {
      try {
        dismiss()
      } catch (e: Exception) {
        SystemUtils.helper.handleException(e)
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.dialog_detail_order
  }

  override fun getDialogWidth(): Int {
    // For example, a 1920 px wide screen gives 1920 × 0.55 = 1056 px.
    return (requireActivity().getScreenWidth() * 0.55).roundToInt()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    try {
      // Passing null removes every callback and message posted to this handler, including those
      // posted by view holders.
      handler.removeCallbacksAndMessages(null)
      orderLiveData?.removeObservers(this)
      noChangeLiveData?.removeObservers(this)
    } catch (e: Exception) {
      SystemUtils.helper.handleException(e)
    }
    // Cleared after the view is gone so that a recreated view never returns views from the
    // destroyed hierarchy.
    clearViewCache()
  }

  fun attachAdapterWithRecycleView() {
    val linearLayoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
      override fun collectAdjacentPrefetchPositions(
        dx: Int, dy: Int, state: RecyclerView.State?,
        layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry?,
      ) {
        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
      }

      override fun canScrollVertically(): Boolean {
        // The list never scrolls. Prefetch still asks for 4 items when the list is nested.
        return false
      }

      override fun getInitialPrefetchItemCount(): Int {
        return 4
      }
    }
    linearLayoutManager.isItemPrefetchEnabled = true
    findViewCached<RecyclerView>(R.id.rvOrder)!!.apply {
      setLayoutManager(linearLayoutManager)
      itemAnimator = NoChangeAnimationItemAnimator()
      setAdapter(this@DetailOrderDialog.adapter)
    }
  }

  fun <T : View> findViewCached(id: Int): T? {
    // Cached hits skip findViewById. A miss, or a lookup while view is null, stores null and is
    // retried on the next call. The cast is unchecked, so a wrong T fails only where the result is
    // used.
    if (viewCache[id] == null) {
      viewCache[id] = view?.findViewById(id)
      if (viewCache[id] == null) {
        return null
      }
    }
    return viewCache[id] as T
  }
}
