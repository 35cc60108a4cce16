package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.ui.base.BasePresenter
import app.api.BookingDetailStatus
import app.api.ItemChangeType
import app.api.OrderType
import app.api.SendState
import app.config.KitchenOrderDetailHelper
import app.config.OrderChangeMessages
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract

class OrderListPresenterImpl() : BasePresenter<OrderListContract.IView, OrderListContract.IModel>(), OrderListContract.IPresenter {
    private val mappingOrderDataBusiness: MappingOrderDataBusiness = MappingOrderDataBusiness()
    private val detailRepository: OrderChangeMessages = OrderChangeMessages()
    private val groupRepository: KitchenOrderDetailHelper = KitchenOrderDetailHelper()

    override fun speakOrderDataChanged(oldOrderItemList: List<OrderItem>, orderItemList: List<OrderItem>) {
        // Voice messages are built only when the setting is on, and the view is called only when
        // at least one message results.
        if (mModel?.isNotifyOrderChangedByVoice == true) {
            val messages = detailRepository.buildChangeMessages(oldOrderItemList, orderItemList)
            if (!messages.isNullOrEmpty())
                mView?.onSpeakOrderDataMessageHandle(messages)
        }
    }

    private fun compareDetailState(newItem: OrderDetailItem, oldItem: OrderDetailItem): ItemChangeType {
        // check dataChange item detail
        return if ((newItem.quantity - newItem.servedQuantity) != oldItem.quantity - oldItem.servedQuantity
        ) {
            ItemChangeType.CHANGED
        } else {
            if (newItem.orderDetailStatus != oldItem.orderDetailStatus
                || newItem.bookingDetailStatus != oldItem.bookingDetailStatus) {
                if (newItem.orderDetailStatus == SendState.CANCELED.type
                    || newItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                ) {
                    // This side effect on newItem keeps the old send date on an item that has just
                    // been canceled.
                    newItem.lastSendKitchenBarDate = oldItem.sendKitchenBarDate
                    ItemChangeType.CANCELED
                } else {
                    ItemChangeType.CHANGED
                }
            } else {
                ItemChangeType.NORMAL
            }
        }
    }

    /**
     * Sort order
     * B1: Giu thu tu cac order cua request moi nhat
     * B2: Sort lai theo logic cheo
     */
    private fun sortOrderItems(
        listOrderItemNew: MutableList<OrderItem>,
        listOrderItemOld: MutableList<OrderItem>
    ) {
        if (listOrderItemNew.isNotEmpty()) {
            if (listOrderItemOld.isNotEmpty()) {
                //Step 1: Giu thu tu cua request moi nhat
                val listNotFoundInOldList = mutableListOf<OrderItem>()
                var count = 0
                // Old and new entries match on orderID or on bookingID. Example: old [A, B, C] and
                // new [C, D, A] give C sortOrder 2 and A sortOrder 0, and D, found in neither,
                // gets 3. Step 5 then orders them A, C, D and renumbers them 0, 1, 2.
                for (oldItem in listOrderItemNew) {
                    var isFindOrderIdOk = false
                    for ((index, newItem) in listOrderItemOld.withIndex()) {
                        //Old va new cung OrderID
                        if (oldItem.orderID?.equals(newItem.orderID) == true ||
                            oldItem.bookingID?.equals(newItem.bookingID) == true
                        ) {
                            // Only a switch to BOOKING or DELIVERY takes this branch. It looks for
                            // a place among the items of the new list by latestSendKitchenBarDate
                            // instead of reusing the old index.
                            val sortOrder = if (oldItem.orderType != newItem.orderType
                                && (newItem.orderType == OrderType.BOOKING.type
                                        || newItem.orderType == OrderType.DELIVERY.type)
                            ) {
                                //B1: Gan lai OrderType
                                oldItem.isOrderTypeChanged = true

                                var existingOrderItem: OrderItem? = null
                                val reversedListIteratorOfListOldOrder =
                                    listOrderItemNew.listIterator(listOrderItemNew.size)
                                // The scan walks the new list backwards and takes the last other
                                // item with the same send date, or failing that the nearest one
                                // sent earlier.
                                while (reversedListIteratorOfListOldOrder.hasPrevious()) {
                                    val itemOldOrderItem = reversedListIteratorOfListOldOrder.previous()
                                    if (itemOldOrderItem != oldItem) {
                                        if (itemOldOrderItem.latestSendKitchenBarDate == oldItem.latestSendKitchenBarDate
                                        ) {
                                            existingOrderItem = itemOldOrderItem
                                            break
                                        } else {

                                            // The null check has to come first, because the date
                                            // is force-unwrapped right after it.
                                            if (itemOldOrderItem.latestSendKitchenBarDate != null &&
                                                itemOldOrderItem.latestSendKitchenBarDate!!
                                                    .before(oldItem.latestSendKitchenBarDate)) {
                                                existingOrderItem = itemOldOrderItem
                                                break
                                            }
                                        }
                                    }
                                }

                                if (existingOrderItem == null) { //Step 2
                                    listNotFoundInOldList.add(oldItem)
                                    break
                                } else {
                                    listNotFoundInOldList.indexOf(existingOrderItem)
                                }
                            } else { //Step 3
                                index
                            }
                            oldItem.sortOrder = sortOrder
                            // count is raised only when a later old index matches. Unmatched items
                            // are then numbered after it, so they land at the end.
                            if (index > count) {
                                count = sortOrder
                            }
                            isFindOrderIdOk = true
                            break
                        }
                    }
                    if (!isFindOrderIdOk) { //Step 4: Them tiep vao cuoi list
                        listNotFoundInOldList.add(oldItem)
                    }
                }
                for (x in listNotFoundInOldList) {
                    count++
                    x.sortOrder = count
                }
            }
            //Step 5: Sort lai theo logic cheo
            val orderComparator: (OrderItem, OrderItem) -> Int = { o1, o2 -> compareValues(o1.sortOrder, o2.sortOrder) }
            // sortWith is stable, so items with equal sortOrder keep their order from the new
            // request. This also holds when the old list is empty and step 1 is skipped.
            listOrderItemNew.sortWith(Comparator(orderComparator))
            // The result is renumbered to 0..n-1 so that gaps from old indices do not carry over.
            var i = 0
            for (x in listOrderItemNew) {
                x.sortOrder = i++
            }
        }
    }

    /**
     * Update data and return
     */
    override fun updateMasterAfterServedAllAsync(refID: String, eOrderType: Boolean): Deferred<Unit> {
        // The cast throws when mModel is null or no kitchen is selected.
        val masterData = mModel?.getKitchenSelected() as Kitchen
        return updateMasterAfterServedAllAsync(
            refID,
            masterData.kitchenID,
            masterData.areaServiceIDWithDefault, eOrderType
        )
    }

    /**
     * Clears the change markers after a touch, both inside wrappers and on plain details. Other
     * view item types are left unchanged.
     */
    override fun updateUserTouchOrderView(orderItem: OrderItem) {
        orderItem.eDataChangedType = ItemChangeType.NORMAL
        orderItem.mappingViewItemDetailList?.forEach {
            if (it is OrderDetailItemWrapper)
                it.orderDetail.eDataChangedType = ItemChangeType.NORMAL
            else if (it is OrderDetailItem)
                it.eDataChangedType = ItemChangeType.NORMAL
        }
    }

    override fun hideItem(
        item: OrderDetailItemWrapper, orderItem: OrderItem,
        handler: (Boolean, Boolean) -> Unit
    ) {
        launch(Dispatchers.Main) {
            //Find remove list
            val mDetails = groupRepository.getWrapperItems(item)

            // When there are no details or nothing is pending, the handler is never invoked.
            if (mDetails.isNullOrEmpty())
                return@launch
            // An order is told apart from a booking by a non-empty orderID. Otherwise the
            // bookingID is the reference.
            val isOrderType = !orderItem.orderID.isNullOrEmpty()

            val refOrderID :String? =  if (isOrderType) {
                orderItem.orderID
            }  else {
                orderItem.bookingID
            }

            val isHavePending = hasPendingDetailsAsync(
                isOrderType,
                mDetails
            )
            if(isHavePending == false) {
                return@launch
            }

            //update data
            applyItemToWrapper(orderItem, item)

            val isItemServeable = orderItem.isItemServeable()
            //update meta
            if (isItemServeable && refOrderID != null) {
                // The master update is awaited before notifications are deleted, so they are
                // removed only after the served state is saved.
                updateMasterAfterServedAllAsync(refOrderID, true).await()

                mModel?.deleteNotificationAsync(refOrderID)
                mModel?.deleteNotificationByItemDetailList(mDetails)
            }
            mModel?.deleteNotificationByItemDetailList(mDetails)
            handler.invoke(isHavePending,isItemServeable)
        }
    }

    override fun processItem(
        item: OrderDetailItem,
        orderItem: OrderItem,
        currentQuantity: Double,
        onComplete: (Boolean) -> Unit,
    ) {
        launch {
            val listIds = processBusiness.processDetail(currentQuantity, item, orderItem)

            // Save data
            onComplete(mModel?.saveProcessedItem(orderItem, listIds) ?: false)
        }
    }


    override fun serverItem(
        group: DetailGroupByKitchen, orderItem: OrderItem, preparePrintData: (OrderItem, List<OrderDetailItem>?) -> Unit,
        handler: (Boolean, Boolean, Boolean) -> Unit,
    ) {
        launch(Dispatchers.Main) {
            serverItemCoroutine(
                group,
                orderItem,
                preparePrintData,
                handler
            )
        }
    }

    override fun hideItem(
        orderItem: OrderItem,
        handler: (Boolean) -> Unit
    ) {
        launch(Dispatchers.Main) {
            //Find remove list
            val mDetails = groupRepository.getOrderItemDetails(orderItem)
            // Past this check the handler always runs on Main, reporting whether anything was
            // pending.
            if (mDetails.isEmpty())
                return@launch
            val isOrderType = !orderItem.orderID.isNullOrEmpty()
            val mData = hasPendingDetailsAsync(
                isOrderType,
                mDetails
            )
            if (mData) {
                val refOrderID :String? =  if (isOrderType) {
                    orderItem.orderID
                }  else {
                    orderItem.bookingID
                }

                updateMasterAfterServedAllAsync(ListUtils.nullToEmpty(refOrderID),
                true).await()

                mModel?.deleteNotificationAsync(ListUtils.nullToEmpty(refOrderID))
                mModel?.deleteNotificationByItemDetailList(mDetails)
            }
            handler.invoke(mData)
        }
    }
}
