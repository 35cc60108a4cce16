package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.ItemChangeType
import app.api.OrderAction2
import app.api.OrderOperation
import app.api.OrderStatus
import app.api.OrderType
import app.api.PrintScope
import app.api.ProductType
import app.config.KitchenOrderDetailHelper
import app.config.OrderChangeMessages
import app.config.OrderProcessor
import app.ui.base.BasePresenter
import app.util.ListUtils
import app.util.NumberFormatExtensions
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.business.LastChangeInfoBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isHaveAddition
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.Money

class OrderListPresenterImpl : BasePresenter<OrderListContract.IView, OrderListContract.IModel>(), OrderListContract.IPresenter {
    private val kitchenRepository: OrderProcessor = OrderProcessor()
    private val groupRepository: KitchenOrderDetailHelper = KitchenOrderDetailHelper()
    private val detailRepository: OrderChangeMessages = OrderChangeMessages()
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    //region suspend fun
    suspend fun getDetailWrapperAsync(quantity: Double, orderItem: OrderItem?, childItem: OrderDetailItem?): Pair<OrderDetailItemWrapper, List<OrderDetailItem>> {
        // The helper runs on the IO dispatcher, so callers can await it from the main thread.
        return withContext(Dispatchers.IO) { groupRepository.serveDetailAndGetWrapper(quantity, orderItem, childItem) }
    }
    suspend fun getChildDetailItemsAsync(qty: Double?, detailWrapper: OrderDetailItemWrapper): List<OrderDetailItem> {
        return withContext(Dispatchers.IO) { groupRepository.getItemsForWrapper(qty, detailWrapper) }
    }
    suspend fun getDetailItemsByKitchenAsync(kitchenGroup: DetailGroupByKitchen): List<OrderDetailItem> {
        return withContext(Dispatchers.IO) { groupRepository.getKitchenGroupItems(kitchenGroup) }
    }
    suspend fun getDetailItemsByOrderAsync(orderItem : OrderItem): List<OrderDetailItem> {
        return withContext(Dispatchers.IO) { groupRepository.getAllItems(orderItem) }
    }

    //endregion

    override fun buildAdditionListToValueOfDetailItem(orderDetailWrapperGroup: List<OrderDetailItemWrapper>) {
        val isDisplayModifierOnNewLine : Boolean = model?.isDisplayModifierMultiline ?: false
        val isDisplayModifierPrice = model?.isDisplayModifierPrice ?: false
        for (itemOrderDetailWrapper in orderDetailWrapperGroup) {
            itemOrderDetailWrapper.orderDetail.apply {
                val changeInfo = LastChangeInfoBusiness.getChangeDescription(lastChangeInfo ?: "", quantity)
                this.lastChangeInfoDescription =  changeInfo
                // This skips only the current wrapper, not the rest of the loop; items without
                // additions still get their change description.
                if (!isHaveAddition(this)) return@apply

                val srtBuilderAddition = StringBuilder()
                val subAdditions = itemOrderDetailWrapper.childList
                var sIndexSubAddition = 0
                if (!subAdditions.isNullOrEmpty()) {
                    val eIndexSubAddition = subAdditions.size
                    do {
                        val itemSubAddition= subAdditions[sIndexSubAddition]
                        if (!itemSubAddition.inventoryItemAdditionID.isNullOrEmpty()) {
                            // In single-line mode the "  + " prefix is written once for the whole
                            // line; in multiline mode every addition gets its own prefix.
                            if (isDisplayModifierOnNewLine == false) {
                                if(srtBuilderAddition.isEmpty()) {
                                    srtBuilderAddition.append("  + ")
                                }
                            } else {
                                srtBuilderAddition.append("  + ")
                            }
                            // This gives the per-unit addition count, e.g. an addition quantity of
                            // 6 on a parent quantity of 3 shows "2 x".
                            val unitSubAddition = Money.divide(itemSubAddition.quantity, quantity).getAmount()
                            if (!unitName.isNullOrEmpty()) {
                                srtBuilderAddition.append(unitSubAddition).append(" x ").append(itemSubAddition.itemNameShowing)
                                if (isDisplayModifierPrice && (itemSubAddition.isMenu || itemSubAddition.unitPrice > 0)) {
                                    val priceUnit = NumberFormatExtensions.formatCompact(itemSubAddition.unitPrice)
                                    srtBuilderAddition.append(" ($priceUnit)/${unitName}")
                                }else {
                                    srtBuilderAddition.append("/${unitName}")
                                }
                            } else {
                                srtBuilderAddition.append(unitSubAddition).append(" x ").append(itemSubAddition.itemNameShowing)
                                if (isDisplayModifierPrice && (itemSubAddition.isMenu || itemSubAddition.unitPrice > 0)) {
                                    val priceUnit = NumberFormatExtensions.formatCompact(itemSubAddition.unitPrice)
                                    srtBuilderAddition.append(" ($priceUnit)")
                                }
                            }
                            // The separator depends on the position in childList, so it is left
                            // off only after the last entry.
                            if (sIndexSubAddition < subAdditions.size-1) {
                                if (isDisplayModifierOnNewLine == true) {
                                    srtBuilderAddition.append("\n")
                                } else {
                                    srtBuilderAddition.append(", ")
                                }
                            }
                        }

                        // The list is known to be non-empty here, so the do-while body runs at
                        // least once and stops after the last index.
                        if (sIndexSubAddition == eIndexSubAddition-1) {
                            break
                        } else {
                            sIndexSubAddition++
                        }

                    } while (true)

                    // additionValue is left unchanged when no child had an addition ID.
                    if (srtBuilderAddition.isNotEmpty()) {
                        this.additionValue = srtBuilderAddition.toString()
                    }
                }
            }
        }
    }

    fun getDetailKeys(item: OrderDetailItem): Triple<String, String, String?> {
        val addition = item.inventoryItemAdditionID

        val detailId: String?
        val orderId: String?
        if (!item.bookingID.isNullOrEmpty()) {
            if (item.orderID.isNullOrEmpty()) {
                detailId = item.bookingDetailID
                orderId = item.bookingID
            } else {
                detailId = item.orderDetailID
                orderId = item.orderID
            }
        } else {
            detailId = item.orderDetailID
            orderId = item.orderID
        }

        // Both chosen IDs must be non-null; the cast throws otherwise.
        return Triple(orderId as String, detailId as String, addition)
    }

    override fun canOrderUpdateDetailStatusByServiceForQuickService(order : OrderItem): Boolean
    {
        val isQuickService = model?.isQuickService ?: false
        // Requires a real orderID; a booking-only order never qualifies, even when paid.
        return !order.orderID.isNullOrEmpty() && order.orderStatus == OrderStatus.PAID.status && isQuickService
    }

    override fun clearDisposable() {
        // clear() disposes the current subscriptions but keeps the container usable for new ones.
        compositeDisposable.clear()
    }



    suspend fun updateMasterForAllKitchens(item: OrderItem) {
        val orderId = if(item.orderID.isNullOrEmpty()) item.bookingID else item.orderID

        // Nothing is updated when no kitchen is selected or its print scope is NONE.
        val kitchenPrinted = model?.kitchenSelected ?: return
        if (kitchenPrinted.kitchenAllType == PrintScope.NONE) {
            return
        }

        val kitchensList = groupRepository.getItemKitchenGroups(item)
        if (kitchensList.isEmpty()) {
            return
        }

        for (item in kitchensList) {

            // Each kitchen update is awaited before the next starts, so updates run one at a time.
            updateMasterAfterServedAllAsync(ListUtils.nullToEmpty(orderId), ListUtils.nullToEmpty(item.kitchenID),
                ListUtils.nullToEmpty(item.areaServiceID),true).await()
        }

    }

    //region public fun
    fun collectKitchenDetailItems(kitchen: Kitchen, item: OrderItem, orderDetailList: List<OrderDetailItem>): List<OrderDetailItem> {
        val childItems = arrayListOf<OrderDetailItem>()

        val kitchenId = kitchen.kitchenID
        // This uses the same key choice as getDetailKeys, so the comparison with keys.first below
        // lines up.
        val orderDetailId = if(item.bookingID.orEmpty().isNotEmpty()) (if (item.orderID.isNullOrEmpty()) item.bookingID else item.orderID) else item.orderID

        for (detailItem in orderDetailList) {

            val keys = getDetailKeys(detailItem)

            if (orderDetailId == keys.first) {
                if (detailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || detailItem.inventoryItemType == ProductType.COMBO.type) {

                    // Children of combos and material dishes are skipped here, because they are
                    // collected through their parent.
                    if(!detailItem.parentID.isNullOrEmpty())
                        continue

                    // region  // [start] PrintFullItem
                    val parent = detailItem // Item cha
                    val childItemList = findChildByMaster(kitchenId, (parent.orderDetailID ?: parent.bookingDetailID) as String, orderDetailList)
                    if (childItemList.isNotEmpty()) {
                        // The parent goes first so it is listed before its children; a parent with
                        // no children for this kitchen is not added at all.
                        childItemList.add(0, parent)

                        // The group is skipped only when every member is already present.
                        if (!childItems.containsAll(childItemList)) {
                            childItems.addAll(childItemList)
                        }
                    }
                    // endregion   // [end] PrintFullItem
                } else if (isPrintedByKitchenBar(kitchenId, detailItem)) {
                    // The duplicate check keeps each item once, with its additions appended right
                    // after it.
                    if (!childItems.contains(detailItem)) {

                        childItems.add(detailItem)

                        // region addChild
                        val childAdditions = findChildItems(detailItem, orderDetailList)
                        if (childAdditions.isNotEmpty()) {
                            childItems.addAll(childAdditions)
                        }
                        // endregion
                    }
                }
            }
        }

        return childItems
    }

    //endregion

    fun getOrderDisplayDate(orderItemSelected: OrderItem):Date? {
        // Delivery, booking and booking-linked orders show their display date; other orders show
        // the last kitchen send date.
        return if (orderItemSelected.orderType == OrderType.DELIVERY.type || orderItemSelected.orderType == OrderType.BOOKING.type || orderItemSelected.bookingID.orEmpty().isNotEmpty()) {
            orderItemSelected.dateDisplay
        } else orderItemSelected.latestSendKitchenBarDate
    }

    override fun detectOrderListChanged(oldOrderList: MutableList<OrderItem>, newOrderList: List<OrderItem>): OrderOperation {
        var operation = OrderOperation.NONE

        val oldIDList = ArrayList<String?>(oldOrderList.size)
        for(oldItem in oldOrderList) {
            // Orders are keyed by orderID, falling back to bookingID, the same key used for the
            // new list below.
            val orderIDValue = oldItem.orderID ?: oldItem.bookingID
            oldIDList.add(orderIDValue)
        }
        val oldIDSet = oldIDList.distinct()
        // find new orders
        val oList = ArrayList<OrderItem>()
        val nList = ArrayList<OrderItem>()
        for(newItem in newOrderList) {
            val orderIDValue = newItem.orderID ?: newItem.bookingID
            // This splits the new list into orders already shown (checked for changes) and orders
            // not seen before.
            if(oldIDSet.contains(orderIDValue)) {
                oList.add(newItem)
            } else {
                nList.add(newItem)
            }
        }

        val depositSet = Pair(oList, nList)
        val remainList = depositSet.first
        val newList = depositSet.second

        // [START] Kiểm tra đơn hàng cũ có thay đổi hay không?
        if(remainList.isNotEmpty()) {
            // Hủy đơn hàng hay không?
            // GH đơn hàng hay không?
            // Thay đổi món ăn/số lượng
            for(newOrderItem in remainList) {
                val indexer = oldOrderList.iterator()
                while(indexer.hasNext()) {
                    val oldOrderItem = indexer.next()
                    // Orders match on either orderID or bookingID, ignoring case.
                    if(newOrderItem.orderID?.equals(oldOrderItem.orderID, true) == true || newOrderItem.bookingID?.equals(oldOrderItem.bookingID, true) == true) {

                        // A cancel transition removes the matched entry from the caller's
                        // oldOrderList, so the list passed in is changed by this call.
                        if(newOrderItem.orderStatus == OrderStatus.CANCELED.status && oldOrderItem.orderStatus != OrderStatus.CANCELED.status) {
                            // Đơn hàng bị hủy
                            operation = OrderOperation.CANCEL_ORDER
                            newOrderItem.eDataChangedType = ItemChangeType.CANCELED
                            // remove
                            indexer.remove()
                            break
                        } else if(newOrderItem.orderStatus == OrderStatus.PAID.status && oldOrderItem.orderStatus != OrderStatus.PAID.status) {
                            newOrderItem.eDataChangedType = ItemChangeType.NORMAL
                        } else {
                            // Only a non-NONE result stops the scan; the operation returned is the
                            // last one found, because later orders overwrite earlier ones.
                            val itemOperation = compareOrderItems(newOrderItem, oldOrderItem)
                            if(itemOperation != OrderOperation.NONE) {
                                // Cập nhật
                                operation = itemOperation
                                // MERGE_ORDER replaces the compared operation only when the change
                                // info actually differs and records a merge.
                                if (newOrderItem.lastChangeInfo != oldOrderItem.lastChangeInfo && hasLastChangeOfTypeOrder(newOrderItem, OrderAction2.MERGE_ORDER)) {
                                    operation = OrderOperation.MERGE_ORDER
                                }
                                break
                            }
                        }

                    }
                }
            }
        }
        // [END]

        if(newList.isNotEmpty()) {
            // A new order overrides whatever operation was found for existing orders, so NEW_ORDER
            // wins whenever the new list holds any unseen ID.
            operation = OrderOperation.NEW_ORDER
            for(newOrderItem in newList) {
                newOrderItem.eDataChangedType = ItemChangeType.NEW
            }

        }
        return operation
    }

    fun getKitchenSendDate(kitchen: Kitchen, orderItem: OrderItem): Date? {
        // Kiểm tra xem đã gửi bếp chưa
        val kitchenDateTimeSend = model?.fetchDateTimeSendKitchenBarByOrder(ListUtils.orDefault(orderItem.orderID, ListUtils.nullToEmpty(orderItem.bookingID)), kitchen.kitchenID, kitchen.areaServiceIDWithDefault)
        // A recalled or missing send record falls back to the order's last send date, as does a
        // record without a first send time.
        return if (kitchenDateTimeSend != null && !kitchenDateTimeSend.isRecall) {
            val time = kitchenDateTimeSend.firstSendDateTime
            if (time != null) {
                time
            } else {
                orderItem.latestSendKitchenBarDate
            }
        } else {
            orderItem.latestSendKitchenBarDate
        }
    }

}
