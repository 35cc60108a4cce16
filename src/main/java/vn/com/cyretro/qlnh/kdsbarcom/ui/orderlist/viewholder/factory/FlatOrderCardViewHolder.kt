/*
 * Shows one order as a card in a RecyclerView. Binding an OrderItem fills a nested flexbox list
 * with the order itself followed by its mappingViewItemDetailList entries, and shows or hides a
 * cancelled overlay. The nested adapter built in initAdapter picks a row type per entry with
 * resolveViewType2, then builds the matching detail or header holder with createViewHolderForType,
 * handing over this holder's dataProvider, actionHandler and display flags. Taps on the card and
 * on the overlay's close button go to actionHandler. A waiting-time refresh is posted to the main
 * thread, rebuilds the nested list without grouping and notifies the outer adapter.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import org.jetbrains.anko.sdk27.coroutines.onClick
import orderitem.detail.BookingHeaderViewHolder
import orderitem.detail.CustomerHeaderViewHolder
import orderitem.detail.DeliveryItemViewHolder
import orderitem.detail.DineInItemHeaderViewHolder
import orderitem.detail.ItemDetailChildViewHolder
import orderitem.detail.OrderDetailItemViewHolder
import orderitem.detail.OrderItemDetailViewHolder
import orderitem.detail.OrderItemGroupHeaderViewHolder
import orderitem.detail.OrderItemHeaderHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.api.OrderCardType
import app.api.OrderType
import app.api.ProductType
import animator.DetailItemAnimator
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder

/**
 * Cài đặt viewHolder cho thẻ phiếu hàng
 */
class FlatOrderCardViewHolder(
	private var adapter: OnlyAdapter?,
	private val rootView: View?,
	waitingTimeHandler: Handler,
	private val displayWidth: Double,
	private val readOnly: Boolean,
	private val expandable: Boolean,
	private val compact: Boolean
) :
	BaseOrderItemViewHolder<OrderItem>(
		rootView,
		waitingTimeHandler
	) {

	/**
	 * Resolved on first use only, and the !! throws if the inflated layout has no viewCancelled
	 * view.
	 */
	private val closeButton: Lazy<TextView> = lazy {
		findCachedView(R.id.viewCancelled)!!.findViewById(R.id.btnCloseOrder)
	}


	/**
	 * The expandable constructor flag is reported as kitchen mode, which the nested detail holders
	 * then receive.
	 */
	override val isKitchenMode get() = expandable

	/**
	 * Maps view ids to views already found under the root view, so repeated lookups skip
	 * findViewById.
	 */
	private val viewCache = mutableMapOf<Int, View>()

	/**
	 * Returns null without caching anything when the id is missing, so a later call searches
	 * again.
	 */
	fun findCachedView(@IdRes id: Int): View? {
		var view = viewCache[id]
		if (view == null) {
			view = getRootView()?.findViewById<View>(id) ?: return null
			viewCache[id] = view
		}
		return view
	}

	/**
	 * areItemsTheSame compares ids together with status, quantity and change fields. When any of
	 * these differs, the item counts as a different item rather than a changed one. For example,
	 * two orders with the same orderID but different orderStatus return false.
	 */
	class ItemDiffCallback : DiffCallback {

		override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
			if (oldItem is OrderItem && newItem is OrderItem) {
				return oldItem.orderID == newItem.orderID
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
			if (oldItem is DetailGroupByKitchen && newItem is DetailGroupByKitchen) {
				return oldItem.kitchenID == newItem.kitchenID
					&& oldItem.detailGroupByKitchenID == newItem.detailGroupByKitchenID
					&& oldItem.eDetailGroupHeaderType == newItem.eDetailGroupHeaderType
			}
			// Compares the same detail fields as the OrderDetailItem branch below, read through
			// the wrapped orderDetail.
			if (oldItem is OrderDetailItemWrapper && newItem is OrderDetailItemWrapper) {
				return oldItem.orderDetail.orderDetailID == newItem.orderDetail.orderDetailID
					&& oldItem.orderDetail.bookingDetailID == newItem.orderDetail.bookingDetailID
					&& oldItem.orderDetail.orderDetailStatus == newItem.orderDetail.orderDetailStatus
					&& oldItem.orderDetail.bookingDetailStatus == newItem.orderDetail.bookingDetailStatus
					&& oldItem.orderDetail.quantity == newItem.orderDetail.quantity
					&& oldItem.orderDetail.cookedQuantity == newItem.orderDetail.cookedQuantity
					&& oldItem.orderDetail.guestIndex == newItem.orderDetail.guestIndex
					&& oldItem.orderDetail.timesToSendKitchenInOrder == newItem.orderDetail.timesToSendKitchenInOrder
					&& oldItem.orderDetail.eDataChangedType == newItem.orderDetail.eDataChangedType
			}
			if (oldItem is OrderDetailItem && newItem is OrderDetailItem) {
				return oldItem.orderDetailID == newItem.orderDetailID
					&& oldItem.bookingDetailID == newItem.bookingDetailID
					&& oldItem.orderDetailStatus == newItem.orderDetailStatus
					&& oldItem.bookingDetailStatus == newItem.bookingDetailStatus
					&& oldItem.quantity == newItem.quantity
					&& oldItem.cookedQuantity == newItem.cookedQuantity
					&& oldItem.guestIndex == newItem.guestIndex
					&& oldItem.timesToSendKitchenInOrder == newItem.timesToSendKitchenInOrder
					&& oldItem.eDataChangedType == newItem.eDataChangedType
			}
			// Objects of different types, or of types not listed above, are never the same item.
			return false
		}

		override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
			// Relies on the models' equals, and a null old item is never equal to anything.
			return oldItem != null && oldItem == newItem
		}
	}

	/**
	 * Each card click disables the root view and re-enables it 1000 ms later, which drops repeated
	 * taps. Because the exception is caught, the re-enable is still scheduled when opening the
	 * dialog throws.
	 */
	init {
		findCachedView(R.id.frmRootView)!!.setOnClickListener {
			it.isEnabled = false
			try {
				val item = boundItem
				if (item != null) {
					if (!readOnly) {
						actionHandler?.openDetailOrderDialog(item)
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
			it.postDelayed({
				it.isEnabled = true
			}, 1000)
		}
		// set adapter cho Chi tiết mặt hàng
		(findCachedView(R.id.rvOrderDetail) as RecyclerView).layoutManager =
			object : FlexboxLayoutManager(context) {
				// Gives every nested row a small left and right margin.
				override fun generateLayoutParams(lp: ViewGroup.LayoutParams): FlexboxLayoutManager.LayoutParams {
					val params = FlexboxLayoutManager.LayoutParams(lp)
					params.rightMargin = context.resources.getDimensionPixelOffset(R.dimen.margin_small)
					params.leftMargin = context.resources.getDimensionPixelOffset(R.dimen.margin_small)
					return params
				}
			}.apply {
				// Rows fill a column from the top and wrap into a new column when the height runs
				// out.
				flexDirection = FlexDirection.COLUMN
				flexWrap = FlexWrap.WRAP
				justifyContent = JustifyContent.FLEX_START

			}
		(findCachedView(R.id.rvOrderDetail) as RecyclerView).itemAnimator = DetailItemAnimator()
		(findCachedView(R.id.rvOrderDetail) as RecyclerView).adapter = itemDetailAdapter
		// The close button sits inside the cancelled overlay, so in practice it is only reachable
		// on cancelled orders.
		getCloseButton().onClick {
			boundItem?.let {
				actionHandler?.hideItem(adapterPosition, it)
			}
		}
	}

	fun getRootView(): View? {
		return rootView
	}

	private fun getCloseButton(): TextView {
		return closeButton.value
	}

	/**
	 * The order itself is always the first row. With grouping, the mapped detail list is appended:
	 * an order with 3 mapped details gives 4 rows. Without grouping, or when the list is null,
	 * only the order row remains.
	 */
	private fun refreshDetails(item: OrderItem, withGrouping: Boolean = true) {
		itemDetailAdapter.setItems(listOf(item))
		if (withGrouping) {
			if (item.mappingViewItemDetailList != null) {
				itemDetailAdapter.addItems(item.mappingViewItemDetailList!!)
			} else {
				itemDetailAdapter.setItems(listOf(item))
			}
		}
	}

	/**
	 * Every card reports itself as expanded, and this value is passed to the nested holders.
	 */
	override val isExpanded get() = true

	override val containerView: ViewGroup get() {
		return findCachedView(R.id.frmRootView) as RelativeLayout
	}

	/**
	 * Posting to the main looper lets the waiting timer fire from any thread while the views are
	 * still touched on the UI thread.
	 */
	override fun refreshWaitingTime() {
		try {
			val viewHolder = this
			Handler(Looper.getMainLooper()).post {
				onWaitingTimerTick(viewHolder)
			}
		} catch (ex: Exception) {
			SystemUtils.helper.warn(ex)
		}
	}

	/**
	 * Objects that are not an OrderItem are only logged and change nothing on screen.
	 */
	override fun onDataBound(obj: Any?) {
		Logger2.getLogger("KDS-BAR")
			.debug("bind($obj): [${adapterPosition}] ")
		if (obj is OrderItem) {
			val item = obj
			refreshDetails(item)
			if (item.isOrderCancelled()) {
				findCachedView(R.id.viewCancelled)!!.setVisible()
			} else {
				findCachedView(R.id.viewCancelled)!!.setGone()
			}
		}
	}

	companion object {
		fun create(
			parent: ViewGroup,
			adapter: OnlyAdapter?,
			waitingTimeHandler: Handler,
			displayWidth: Double,
			readOnly: Boolean,
			expandable: Boolean,
			compact: Boolean,
		): FlatOrderCardViewHolder {
			// Inflates the card layout without attaching it to the parent, as RecyclerView
			// requires.
			return FlatOrderCardViewHolder(
				adapter,
				LayoutInflater.from(parent.context)
					.inflate(R.layout.item_flat_order_card_view, parent, false),
				waitingTimeHandler,
				displayWidth,
				readOnly,
				expandable,
				compact
			)
		}

		@JvmStatic
		fun resolveViewType2(item: Any?): Int {
			return if (item is OrderItem) {
				when (OrderType.fromValue(item.orderType)) {
					OrderType.AT_RESTAURANT -> OrderCardType.AT_RESTAURANT_EXPAND.value
					OrderType.TAKE_AWAY -> OrderCardType.TAKE_AWAY_EXPAND.value
					OrderType.DELIVERY -> OrderCardType.DELIVERY_EXPAND.value
					OrderType.BOOKING -> OrderCardType.BOOKING_EXPAND.value
				}
			} else if (item is DetailGroupByKitchen) {
				OrderCardType.GROUP_HEADER_KITCHEN_ITEM.value
			} else if (item is OrderDetailItem) {
				// A detail line whose two ids both equal this literal is shown as a customer group
				// header rather than as a dish.
				if (
					item.orderDetailID.equals(
						"00000000-0000-0000-0000-000000000000",
						ignoreCase = false
					) && item.bookingDetailID.equals(
						"00000000-0000-0000-0000-000000000000",
						ignoreCase = false
					)
				) {
					OrderCardType.GROUP_HEADER_CUSTOMER_ITEM.value
				} else if (
					item.inventoryItemType == ProductType.COMBO.type || item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
				) {
					// A combo or dish-by-material line with no parent id is the top item. A line
					// with a parent id is one of its components.
					if (item.parentID.isNullOrEmpty()) {
						OrderCardType.PARENT_INVENTORY_ITEM.value // món ăn được tạo từ combo/công thức
					} else {
						OrderCardType.CHILD_INVENTORY_ITEM.value // mặt hàng trong thành phần của combo/công thức
					}
				} else {
					OrderCardType.INVENTORY_ITEM.value // mặt hàng không đi theo combo/công thức
				}
			} else {
				OrderCardType.INVENTORY_ITEM.value
			}
		}

		@JvmStatic
		fun onWaitingTimerTick(holder: FlatOrderCardViewHolder) {
			try {
				holder.boundItem?.let {
					Logger2.getLogger("KDS-Log").debug("WaitingTimer triggered! ${it.orderNo}")
					holder.refreshDetails(it, false)
				}
				holder.adapter?.notifyItemChanged(holder.adapterPosition)
			} catch (ex: Exception) {
				SystemUtils.helper.warn(ex)
			}
		}

		@JvmStatic
		fun createViewHolderForType(
			item: FlatOrderCardViewHolder,
			parent: ViewGroup,
			viewType: Int
		): BaseViewHolder? {
			// Each type gets the holder that matches resolveViewType2. Detail holders receive
			// dataProvider and actionHandler, while header holders receive actionHandler and,
			// except for booking, the compact flag. displayWidth is truncated to Int for all of
			// them.
			when (OrderCardType.fromValue(viewType)) {
				OrderCardType.INVENTORY_ITEM -> {
					return OrderDetailItemViewHolder.create(
						item.dataProvider,
						item.actionHandler,
						item.isKitchenMode,
						parent,
						item.isExpanded,
						item.displayWidth.toInt()
					)
				}
				OrderCardType.GROUP_HEADER_CUSTOMER_ITEM -> {
					return CustomerHeaderViewHolder.create(
						item.dataProvider,
						item.actionHandler,
						parent,
						item.isExpanded,
						item.displayWidth.toInt()
					)
				}

				OrderCardType.GROUP_HEADER_KITCHEN_ITEM -> {
					return OrderItemGroupHeaderViewHolder.create(
						item.dataProvider,
						item.actionHandler,
						item.isKitchenMode,
						parent,
						item.isExpanded,
						item.displayWidth.toInt()
					)
				}

				OrderCardType.PARENT_INVENTORY_ITEM -> {
					return OrderItemDetailViewHolder.create(
						item.dataProvider,
						item.actionHandler,
						item.isKitchenMode,
						parent,
						item.isExpanded,
						item.displayWidth.toInt()
					)
				}

				OrderCardType.CHILD_INVENTORY_ITEM -> {
					return ItemDetailChildViewHolder.create(
						item.dataProvider,
						item.actionHandler,
						item.isKitchenMode,
						parent,
						item.isExpanded,
						item.displayWidth.toInt()
					)
				}

				OrderCardType.AT_RESTAURANT_EXPAND -> {
					return DineInItemHeaderViewHolder.create(
						parent,
						item.actionHandler,
						item.compact,
						item.displayWidth.toInt()
					)
				}

				OrderCardType.TAKE_AWAY_EXPAND -> {
					return OrderItemHeaderHolder.create(
						parent,
						item.actionHandler,
						item.compact,
						item.displayWidth.toInt()
					)
				}
				OrderCardType.BOOKING_EXPAND -> {
					return BookingHeaderViewHolder.create(
						parent,
						item.actionHandler,
						item.displayWidth.toInt()
					)
				}
				OrderCardType.DELIVERY_EXPAND -> {
					return DeliveryItemViewHolder.create(
						parent,
						item.actionHandler,
						item.compact,
						item.displayWidth.toInt()
					)
				}
				else -> {}
			}
			// Reached for any type value the when does not cover, so the creator returns no
			// holder.
			return null
		}
	}

	/**
	 * Builds the nested adapter. Its creator captures this holder, so the rows it creates share
	 * this card's handler, provider and flags.
	 */
	override fun initAdapter() {
		val holder = this

		itemDetailAdapter = OnlyAdapter.builder()
			.viewHolderCreator { parent, viewType ->
				createViewHolderForType(holder, parent, viewType)
			}
			.viewTypeResolver(::resolveViewType2)
			.diffCallback(ItemDiffCallback())
			.build()
	}
}
