package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.config.KitchenOrderDetailHelper
import com.google.gson.reflect.TypeToken
import app.api.BookingDetailStatus
import app.api.ItemChangeType
import app.api.OrderAction2
import enums.OrderDetailStatus
import app.api.ProductType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.BradeDor
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * Presenter for the order list: processes and serves dishes, trims served items from the list,
 * removes rows from the rendered mapping list, and sends status updates through the model.
 */
class OrderListPresenterImpl(@JvmField val groupRepository: KitchenOrderDetailHelper) :
    BasePresenter<OrderListContract.IView, OrderListContract.IModel>(), OrderListContract.IPresenter {
    override fun processItem(
        item: OrderDetailItemWrapper, orderItem: OrderItem, quantity: Double, onComplete:(Boolean) -> Unit
    ) {
        // When no model is attached, saving is skipped and onComplete receives false.
        launch {
            val processDetailList = processBusiness.collectWrapperDetails(quantity, item)
            val processResult = (getModel()?.saveProcessedItem(orderItem, processDetailList) ?: false)
            onComplete.invoke(processResult)
        }
    }

    /**
     * lastChangeInfo holds a JSON list of LastChangeInfo. Only the last entry's actionType is
     * compared, so earlier changes of the same type do not count. A null field or a null parse
     * result gives false.
     */
    fun hasLastChangeOfTypeDetail(item: OrderDetailItem, type: OrderAction2): Boolean {
        val lastChangeInfoList =
            if (item.lastChangeInfo != null) GsonHelper.getInstance().fromJson<List<LastChangeInfo>>(
                item.lastChangeInfo, object : TypeToken<List<LastChangeInfo>>() {}.type
            )
                ?: emptyList()
            else emptyList()

        if (lastChangeInfoList.isNotEmpty()) {
            return lastChangeInfoList.lastOrNull()?.let { OrderAction2.fromType(it.actionType) } == type
        }
        return false
    }

    /**
     * Same rule as hasLastChangeOfTypeDetail, but for the order-level lastChangeInfo.
     */
    fun hasLastChangeOfTypeOrder(item: OrderItem, type: OrderAction2): Boolean {
        val lastChangeInfoList =
            if (item.lastChangeInfo != null) GsonHelper.getInstance().fromJson<List<LastChangeInfo>>(
                item.lastChangeInfo, object : TypeToken<List<LastChangeInfo>>() {}.type
            )
            else null

        if (!lastChangeInfoList.isNullOrEmpty()) {
            return lastChangeInfoList.let { it.lastOrNull()?.let { info -> OrderAction2.fromType(info.actionType) } } == type
        }
        return false
    }

    override fun removeItemLastServed(
        refDetailListByOrder: MutableList<OrderDetailItem>,
        dateTimeSendKitchenBarReferenceByKitchen: DateTimeSendKitchenBarReference,
    ): List<OrderDetailItem> {
        // Drops items sent before lastServeAllDateTime that are RETURNED or PAID. A combo or
        // dish-by-material parent is kept only if at least one child survives, and it is placed
        // just before its children.
        val finalList = mutableListOf<OrderDetailItem>().apply {
            for ((index, item) in refDetailListByOrder.withIndex()) {
                if (!item.parentID.isNullOrEmpty() || (item.inventoryItemType != ProductType.COMBO.type && item.inventoryItemType != ProductType.DISH_BY_MATERIAL.type)) {
                    //check nếu trả fulll bàn, trong list không hiển thị các item đã trả hết
                    if (item.sendKitchenBarDate?.before(dateTimeSendKitchenBarReferenceByKitchen.lastServeAllDateTime) == true && (item.orderDetailStatus == OrderDetailStatus.RETURNED.type || item.bookingDetailStatus == BookingDetailStatus.PAID.type)) {
                        // Children already added under their parent are skipped here because of
                        // the contains check.
                        continue
                    } else if (!contains(item)) add(item)
                } else {
                    //nếu item là combo hoặc kit thì đi tìm item con của chúng
                    val listChildItem: MutableList<OrderDetailItem> = mutableListOf()
                    // Only entries after the parent are scanned, so children are expected to
                    // follow their parent in the list.
                    for (i in (index + 1) until refDetailListByOrder.size) {
                        val childItem = refDetailListByOrder[i]
                        // A child can link to its parent by either orderDetailID or
                        // bookingDetailID.
                        if (!childItem.parentID.isNullOrEmpty() && (childItem.parentID == item.orderDetailID || childItem.parentID == item.bookingDetailID)) {
                            if (!(childItem.sendKitchenBarDate?.before(dateTimeSendKitchenBarReferenceByKitchen.lastServeAllDateTime) == true && (childItem.orderDetailStatus == OrderDetailStatus.RETURNED.type || childItem.bookingDetailStatus == BookingDetailStatus.PAID.type))) {
                                listChildItem.add(childItem)
                            }
                        }
                    }
                    // A combo or kit whose children were all dropped is left out entirely.
                    if (listChildItem.isNotEmpty()) {
                        add(item)    //add combo, kit trước
                        addAll(listChildItem)    //add các món con sau
                    }
                }
            }
        }
        return finalList
    }

    override fun removeMappingViewIfNecessary(
        mappingViewItemDetailList: MutableList<Any?>,
        itemRemove: OrderDetailItem
    ) {
        // A guestIndex of 0 means the item sits under no guest header, so guest counts stay at 0.
        val isHasGuestIndex = itemRemove.guestIndex > 0
        //Xoá các đối tượng mà chỉ có con đó được render trong các kitchen, khách hàng
        var headerKitchenNeedRemove: DetailGroupByKitchen? = null
        var headerGuestNeedRemove: OrderDetailItem? = null
        var parentItemRemove: OrderDetailItem? = null
        var countMethod = 0
        var countKitchen = 0
        var countGuest = 0
        // One pass finds the kitchen header, guest header and parent row, and counts what would
        // remain after removal. Every detail row also has eDataChangedType reset to NORMAL, even
        // rows in other kitchen groups.
        mappingViewItemDetailList.forEach {
            if (it is DetailGroupByKitchen) {
                if (it.detailGroupByKitchenID == itemRemove.detailGroupByKitchenID) {
                    headerKitchenNeedRemove = it
                }
                return@forEach
            } else if (it is OrderDetailItem) {
                it.eDataChangedType = ItemChangeType.NORMAL
                // Rows in other kitchen groups do not affect any count.
                if (it.detailGroupByKitchenID != itemRemove.detailGroupByKitchenID) return@forEach
                //header khách: không có orderDetailID và bookingDetailID
                if (it.orderDetailID.equals("00000000-0000-0000-0000-000000000000")
                    && it.bookingDetailID.equals("00000000-0000-0000-0000-000000000000")
                    && it.guestIndex == itemRemove.guestIndex
                    && it.detailGroupByKitchenID == itemRemove.detailGroupByKitchenID
                ) {
                    headerGuestNeedRemove = it
                    return@forEach
                } else if (it.orderDetailID == itemRemove.parentID || it.bookingDetailID == itemRemove.parentID) {
                    parentItemRemove = it
                    return@forEach
                }
                // The removed item itself is never counted.
                if (it == itemRemove) {
                    return@forEach
                }
                // countMethod counts siblings under the same parent. The parent row is dropped
                // only when this stays 0.
                if (it.parentID == itemRemove.parentID) {
                    countMethod++
                }
                if (isHasGuestIndex && it.guestIndex == itemRemove.guestIndex) {
                    countGuest++
                }
            } else if (it is OrderDetailItemWrapper) {
                it.orderDetail.eDataChangedType = ItemChangeType.NORMAL
                if (it.detailGroupByKitchenID != itemRemove.detailGroupByKitchenID) return@forEach
                if (isHasGuestIndex && it.orderDetail.guestIndex == itemRemove.guestIndex) {
                    countGuest++
                }
            } else {
                return@forEach
            }
            // Only rows in the same kitchen group reach this point, excluding headers, the parent
            // row and itemRemove.
            countKitchen++
        }
        parentItemRemove?.let {
            if (countMethod == 0) {
                mappingViewItemDetailList.remove(it)
            }
        }
        headerGuestNeedRemove?.let {
            // The guest header goes only when no other row of that guest is left in this kitchen
            // group.
            if (isHasGuestIndex || it.guestIndex == 0) {
                if (countGuest == 0) {
                    mappingViewItemDetailList.remove(it)
                }
            }
        }
        // The kitchen header goes only when nothing else remains in its group.
        headerKitchenNeedRemove?.let {
            if (isHasGuestIndex) {
                if (countGuest == 0 && countKitchen == 0) {
                    mappingViewItemDetailList.remove(it)
                }
            } else {
                if (countKitchen == 0) {
                    mappingViewItemDetailList.remove(it)
                }
            }
        }
        // The item itself is always removed, even if its headers stay.
        mappingViewItemDetailList.remove(itemRemove)
    }

    override fun requestUpdateAllOrderDetailByStatus(
        orderID: String,
        orderDetailStatusExpected: OrderDetailStatus,
        onSuccess:() -> Unit,
        onFailed:() -> Unit,
    ) {
        Logger2.tag("KDS-UpdateDetailStatus")
            .log("Gọi service cập nhật trạng thái món cho Order về $orderDetailStatusExpected")
        // With no model attached, no request is sent and neither callback runs.
        getModel()?.requestUpdateAllOrderDetailInOrderByStatus(orderID, orderDetailStatusExpected)
            ?.let { single ->
                disposables.add(
                    single.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A response that is not successful and a stream error both end in
                            // onFailed.
                            if (it.isSuccess) {
                                onSuccess.invoke()
                            } else {
                                onFailed.invoke()
                            }
                        }, {
                            onFailed.invoke()
                        })
                )
            }
    }

    override fun requestUpdateOrderDetailByStatus(
        orderDetailID: String,
        orderDetailStatusExpected: OrderDetailStatus,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        getModel()?.requestUpdateOrderDetailByStatus(orderDetailID, orderDetailStatusExpected)
            ?.let { single ->
                disposables.add(
                    single.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.isSuccess) {
                                onSuccess.invoke()
                            } else {
                                onFailed.invoke()
                            }
                        }, {
                            onFailed.invoke()
                        })
                )
            }
    }

    override fun requestUpdateOrderOnlineStatusWhenServeAll(
        orderOnlineID: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        Logger2.tag("KDS-UpdateDetailStatus")
            .log("Gọi service cập nhật trạng thái Order Online sau khi bếp trả hết")
        // Loading is dismissed on both success and error.
        view?.showLoading()
        getModel()?.requestUpdateOrderOnlineWhenServeAll(orderOnlineID)?.let { single ->
            disposables.add(
                single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view?.dismissLoading()
                        if (it.isSuccess) {
                            onSuccess.invoke()
                        } else {
                            onFailed.invoke()
                        }
                    }, { e ->
                        view?.dismissLoading()
                        onFailed.invoke()
                        e.printStackTrace()
                        Logger2.tag("KDS-UpdateDetailStatus").log("Error : $e")
                    })
            )
        }
    }

    override fun returnOrder(order: OrderItem, handler:(Boolean) -> Unit) {
        // The same handler is passed to both requests, so it can be invoked once for each of them.
        requestUpdateAllDetailByStatus(OrderDetailStatus.SERVED, order, handler)
        requestUpdateOnlineOrderByStatus(order, handler)
    }

    /**
     * Delegates to groupRepository.checkOrderCompleted.
     */
    fun isItemProcessable(item: OrderItem): Boolean {
        return groupRepository.checkOrderCompleted(item)
    }

    override fun serveDetailForTotalItemProcessing(
        quantity: Double?,
        refMasterList: MutableList<OrderItem>,
        bradeDor: List<BradeDor>,
        printHandler: (PrintInfo?, MutableList<Pair<OrderItem, MutableList<OrderDetailItemWrapper>>>?) -> Unit,
    ) {
        launch(Dispatchers.IO) {
        }
    }


    override fun serveOrder(
        orderItem: OrderItem,
        preparePrintData: (OrderItem, MutableList<OrderDetailItem>?) -> Unit,
        handler:(Boolean) -> Unit,
    ) {
        launch(Dispatchers.IO) {

        }
    }

    override fun serverChildItem(
        quantity: Double,
        item: OrderDetailItem,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, OrderDetailItemWrapper) -> Unit,
        handler: (Boolean, Boolean, Boolean) -> Unit,
    ) {
        launch(Dispatchers.IO) {

        }
    }

    override fun serverItem(
        quantity: Double,
        item: OrderDetailItemWrapper,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, OrderDetailItemWrapper) -> Unit,
        handler: (Boolean, Boolean) -> Unit,
    ) {
        launch(Dispatchers.IO) {

        }
    }

}
