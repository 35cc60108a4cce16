/*
 * Base view holder for an order card. bind stores an OrderItem as the card's tag and as the
 * current item, copies its mapped detail list, hands off to the subclass through onDataBound, and
 * schedules a delayed waiting-time refresh on the shared Handler. The nested OnlyAdapter built at
 * construction picks a row type for each detail through resolveViewType. It then builds the
 * matching child holder through createViewHolder, passing along this holder's dataProvider,
 * actionHandler and mode flags. Child holders read the current order through dataProvider, so bind
 * must run before they ask for it, and onDetached stops the pending refresh and clears the tag.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData

import order.display.TimerTaskRunnable

import orderitem.detail.CustomerHeaderViewHolder
import orderitem.detail.ItemDetailChildViewHolder
import orderitem.detail.OrderDetailItemViewHolder
import orderitem.detail.OrderItemDetailViewHolder
import orderitem.detail.OrderItemGroupHeaderViewHolder

import app.api.OrderCardType
import app.api.ProductType
import app.api.ServiceType

import app.core.AppController

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.TimerTaskListener
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail.ItemDetailBaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * In this class the container tag is set to the bound OrderItem in bind and to null in onDetached,
 * and getBoundItem reads it back as T.
 */
abstract class BaseOrderItemViewHolder<T>(
    private val rootView: View?,
    private val waitingTimeHandler: Handler
) : BaseViewHolder(rootView), TimerTaskListener {

    /**
     * Falls back to the application context when rootView is null, so context is always non-null.
     */
    val context: Context = rootView?.context ?: App.getAppContext()
    /**
     * Assigned in initAdapter during construction; a subclass that overrides initAdapter must
     * assign it, or any later access throws.
     */
    lateinit var itemDetailAdapter: OnlyAdapter
    abstract val containerView: ViewGroup
    abstract val isKitchenMode: Boolean

    /**
     * Returns null after onDetached, which resets the tag to null.
     */
    override fun getBoundItem(): T? = containerView.tag as? T

    /**
     * lateinit: reading it before the first bind with an OrderItem throws, and dataProvider reads
     * it.
     */
    lateinit var mOrderItem: OrderItem
    /**
     * Rebuilt on every bind from the order's mapped detail list; it stays empty when that list is
     * null.
     */
    private var detailItems: MutableList<Any>? = null
    val orderItemLiveData: MutableLiveData<OrderItem>? = MutableLiveData()

    /**
     * Created once per holder and reused across binds; it is given this holder as its
     * TimerTaskListener.
     */
    private var waitingTimeTask: TimerTaskRunnable? = TimerTaskRunnable(waitingTimeHandler, this)

    abstract val isExpanded: Boolean
    abstract fun refreshWaitingTime()

    private val isFastFoodOrBar: Boolean = AppController.getInstance()
        .getDataStore().dbOption?.restaurantType?.let {
            it == ServiceType.FASTFOOD.type || it == ServiceType.SERVING_BAR.type
        } ?: false


    var actionHandler: IItemDetailActionHandler? = null
    val flagLiveData: MutableLiveData<Boolean>? = MutableLiveData()
    abstract fun onDataBound(dataToBind: Any?)

    /**
     * Child holders get this provider instead of the item itself, so after a rebind they read the
     * newly bound order without being recreated.
     */
    val dataProvider: ItemDetailBaseViewHolder.IDataProvider = object : ItemDetailBaseViewHolder.IDataProvider {
        override fun provideOrderItem(): OrderItem {
            return mOrderItem
        }
    }

    /**
     * initAdapter runs during base-class construction, before any subclass property initializers,
     * so an override must not depend on subclass state.
     */
    init {
        detailItems = mutableListOf()
        initAdapter()
    }

    /**
     * Input that is not an OrderItem only reaches super.bind; the tag, detail list and timer are
     * left as they were.
     */
    override fun bind(dataToBind: Any?) {
        super.bind(dataToBind)
        if (dataToBind is OrderItem) {
            containerView.tag = dataToBind
            mOrderItem = dataToBind
            if (detailItems == null) {
                detailItems = mutableListOf()
            }
            // Clearing first keeps rows from a previously bound order out of the list when this
            // holder is reused.
            detailItems?.clear()
            mOrderItem.mappingViewItemDetailList?.let {
                detailItems?.addAll(it)
            }
            // By this point mOrderItem, the tag and detailItems already hold the new order.
            onDataBound(dataToBind)
            // Refresh the waiting time once a minute
            waitingTimeTask?.apply {
                // The task is cancelled before it is posted again, and the delay counts from this
                // bind.
                cancel()
                waitingTimeHandler.postDelayed(this, 60000)
            }

        }
    }

    /**
     * Removing the task's callbacks keeps run from firing for a card that is no longer attached.
     * Errors go to SystemUtils.handleException instead of being thrown.
     */
    override fun onDetached() {
        super.onDetached()
        try {
            waitingTimeTask?.let {
                it.cancel()
                waitingTimeHandler.removeCallbacks(it)
            }
            containerView.tag = null
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * This is the TimerTaskListener callback. Exceptions from the subclass refresh go to
     * SystemUtils.handleException, so they do not propagate into the Handler's looper.
     */
    override fun run() {
        try {
            refreshWaitingTime()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Each time the adapter invokes the factory lambda, createViewHolder reads isExpanded,
     * isKitchenMode and actionHandler as they are at that moment, not as they were at
     * construction.
     */
    open fun initAdapter() {
        itemDetailAdapter = OnlyAdapter.builder()
            .typeProvider { item -> resolveViewType(item) }
            .viewHolderFactory { parent, viewType -> createViewHolder(this, parent, viewType) }
            .diffCallback(OrderItemDiffCallback())
            .build()
    }

    class OrderItemDiffCallback : DiffCallback {
        /**
         * A null old item is never reported as unchanged; otherwise equals decides.
         */
        override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            return oldItem != null && oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            // Two items count as the same only when every listed field matches. A change in any of
            // them, such as orderStatus or waittingMinutes, makes the diff treat the row as a
            // different item rather than as a content change.
            if (oldItem is OrderItem && newItem is OrderItem) {
                return oldItem.orderID == newItem.orderID &&
                        oldItem.bookingID == newItem.bookingID &&
                        oldItem.orderType == newItem.orderType &&
                        oldItem.orderStatus == newItem.orderStatus &&
                        oldItem.numberOfPeople == newItem.numberOfPeople &&
                        oldItem.tableName == newItem.tableName &&
                        oldItem.customerID == newItem.customerID &&
                        oldItem.customerName == newItem.customerName &&
                        oldItem.customerTel == newItem.customerTel &&
                        oldItem.shippingAddress == newItem.shippingAddress &&
                        oldItem.shippingDueDate == newItem.shippingDueDate &&
                        oldItem.lastChangeInfo == newItem.lastChangeInfo &&
                        oldItem.modifiedDate == newItem.modifiedDate &&
                        oldItem.waittingMinutes == newItem.waittingMinutes

            } else if (oldItem is DetailGroupByKitchen && newItem is DetailGroupByKitchen) {
                // Kitchen group headers match on kitchen ID, group ID and header type.
                return oldItem.kitchenID == newItem.kitchenID &&
                        oldItem.detailGroupByKitchenID == newItem.detailGroupByKitchenID &&
                        oldItem.eDetailGroupHeaderType == newItem.eDetailGroupHeaderType
            } else if (oldItem is OrderDetailItemWrapper && newItem is OrderDetailItemWrapper) {
                // Wrappers are compared by their wrapped detail, using the same fields as the
                // OrderDetailItem branch below.
                val oldDetail = oldItem.orderDetail
                val newDetail = newItem.orderDetail
                return oldDetail.orderDetailID == newDetail.orderDetailID &&
                        oldDetail.bookingDetailID == newDetail.bookingDetailID &&
                        oldDetail.orderDetailStatus == newDetail.orderDetailStatus &&
                        oldDetail.bookingDetailStatus == newDetail.bookingDetailStatus &&
                        oldDetail.quantity == newDetail.quantity &&
                        oldDetail.cookedQuantity == newDetail.cookedQuantity &&
                        oldDetail.guestIndex == newDetail.guestIndex &&
                        oldDetail.timesToSendKitchenInOrder == newDetail.timesToSendKitchenInOrder &&
                        oldDetail.eDataChangedType == newDetail.eDataChangedType
            } else if (oldItem is OrderDetailItem && newItem is OrderDetailItem) {
                return oldItem.orderDetailID == newItem.orderDetailID &&
                        oldItem.bookingDetailID == newItem.bookingDetailID &&
                        oldItem.orderDetailStatus == newItem.orderDetailStatus &&
                        oldItem.bookingDetailStatus == newItem.bookingDetailStatus &&
                        oldItem.quantity == newItem.quantity &&
                        oldItem.cookedQuantity == newItem.cookedQuantity &&
                        oldItem.guestIndex == newItem.guestIndex &&
                        oldItem.timesToSendKitchenInOrder == newItem.timesToSendKitchenInOrder &&
                        oldItem.eDataChangedType == newItem.eDataChangedType
            }
            // Pairs of different classes, classes not listed above and nulls all fall through to
            // false.
            return false
        }
    }

    companion object {
        /**
         * Example: a COMBO detail whose parentID is null or "" gives PARENT_INVENTORY_ITEM, and
         * the same detail with a non-empty parentID gives CHILD_INVENTORY_ITEM. A detail of any
         * other product type gives INVENTORY_ITEM. Any object that is neither a group nor a
         * detail, null included, also falls back to INVENTORY_ITEM.
         */
        fun resolveViewType(item: Any?): Int {
            if (item is DetailGroupByKitchen) {
                return OrderCardType.GROUP_HEADER_KITCHEN_ITEM.value
            } else if (item is OrderDetailItem) {
                // A detail without order and booking detail IDs is a customer group header
                return if (item.orderDetailID == "00000000-0000-0000-0000-000000000000" &&
                    item.bookingDetailID == "00000000-0000-0000-0000-000000000000"
                ) {
                    OrderCardType.GROUP_HEADER_CUSTOMER_ITEM.value
                } else {
                    // Only COMBO and DISH_BY_MATERIAL details are split into parent and child rows
                    // by parentID.
                    if (item.inventoryItemType == ProductType.COMBO.type ||
                        item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
                    ) {
                        return if (item.parentID.isNullOrEmpty()) {
                            OrderCardType.PARENT_INVENTORY_ITEM.value
                        } else {
                            OrderCardType.CHILD_INVENTORY_ITEM.value
                        }
                    } else {
                        OrderCardType.INVENTORY_ITEM.value
                    }
                }
            }
            return OrderCardType.INVENTORY_ITEM.value
        }

        /**
         * Works as the inverse of resolveViewType: the int is mapped back through
         * OrderCardType.fromValue, and each card type gets its own holder built with the parent's
         * provider, handler and flags. A type without a branch yields null.
         */
        fun createViewHolder(
            viewHolder: BaseOrderItemViewHolder<*>,
            parentView: ViewGroup,
            viewType: Int
        ): BaseViewHolder? {
            return when (OrderCardType.fromValue(viewType)) {
                OrderCardType.GROUP_HEADER_CUSTOMER_ITEM -> {
                    // Customer headers are the one holder here that is created without
                    // isKitchenMode.
                    CustomerHeaderViewHolder.create(
                        viewHolder.dataProvider,
                        viewHolder.actionHandler,
                        parentView,
                        viewHolder.isExpanded
                    )
                }

                OrderCardType.GROUP_HEADER_KITCHEN_ITEM -> {
                    OrderItemGroupHeaderViewHolder.create(
                        viewHolder.dataProvider,
                        viewHolder.actionHandler,
                        viewHolder.isKitchenMode,
                        parentView,
                        viewHolder.isExpanded
                    )
                }

                OrderCardType.PARENT_INVENTORY_ITEM -> {
                    OrderItemDetailViewHolder.create(
                        viewHolder.dataProvider,
                        viewHolder.actionHandler,
                        viewHolder.isKitchenMode,
                        parentView,
                        viewHolder.isExpanded
                    )
                }

                OrderCardType.CHILD_INVENTORY_ITEM -> {
                    ItemDetailChildViewHolder.create(
                        viewHolder.dataProvider,
                        viewHolder.actionHandler,
                        viewHolder.isKitchenMode,
                        parentView,
                        viewHolder.isExpanded
                    )
                }

                OrderCardType.INVENTORY_ITEM -> {
                    OrderDetailItemViewHolder.create(
                        viewHolder.dataProvider,
                        viewHolder.actionHandler,
                        viewHolder.isKitchenMode,
                        parentView,
                        viewHolder.isExpanded
                    )
                }

                else -> null
            }
        }
    }

}
