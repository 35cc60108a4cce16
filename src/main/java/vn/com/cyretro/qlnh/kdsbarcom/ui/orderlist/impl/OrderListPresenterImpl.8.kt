package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import enums.EditMode
import app.api.ItemChangeType
import app.ui.base.BasePresenter
import app.config.KitchenOrderDetailHelper
import app.config.OrderChangeMessages
import java.util.Date
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.launch
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderListPresenterImpl : BasePresenter<OrderListContract.IView, OrderListContract.IModel>(), OrderListContract.IPresenter {

    val mappingOrderDataBusiness: MappingOrderDataBusiness = MappingOrderDataBusiness()

    val groupRepository: KitchenOrderDetailHelper = KitchenOrderDetailHelper()

    val detailRepository: OrderChangeMessages = OrderChangeMessages()

    @Suppress("DuplicatedCode")
    override fun processItem(order: OrderItem, detailGroupByKitchen: DetailGroupByKitchen, onComplete: (isDone: Boolean) -> Unit) {
        launch {
            val datasource = getProcessBusiness().collectKitchenDetails(detailGroupByKitchen)

            // A missing model counts as not done.
            val isDone = model?.saveProcessedItem(order, datasource) ?: false

            onComplete(isDone == true)
        }
    }

    @Suppress("DuplicatedCode")
    override fun processItem(order: OrderItem, onComplete: (isDone: Boolean) -> Unit) {
        launch {
            val datasource = getProcessBusiness().collectOrderDetails(order)

            val isDone = model?.saveProcessedItem(order, datasource) ?: false

            onComplete(isDone == true)
        }
    }

    override fun hideItem(detailGroupByKitchen: DetailGroupByKitchen, orderItem: OrderItem, handler: (isProcess: Boolean, isFullyServe: Boolean) -> Unit) {
        launch(c1_2.c()) {
            val datasource = getServeBusiness().getKitchenGroupDetails(detailGroupByKitchen)

            // With no details, the handler is never called.
            if(datasource.isNullOrEmpty()) return@launch
            val hasOrderID = !orderItem.orderID.isNullOrEmpty()
            // Falls back to bookingID when the order has no orderID.
            val refID = if (hasOrderID) orderItem.orderID else orderItem.bookingID
            val isProcess = hasPendingDetailsAsync(hasOrderID, datasource)
            val isFullyServe = isItemServeable(orderItem)

            // When nothing is pending, the handler is told so and no notifications are deleted.
            if(!isProcess) {
                handler(isProcess, isFullyServe)
                return@launch
            }

            if (isFullyServe && refID != null) {
                // This is awaited so the master record is saved before the notification for refID
                // is deleted.
                updateMasterAfterServedAllAsync(refID, true).await()
                model?.deleteNotificationAsync(refID)
            }

            model?.deleteNotificationByItemDetailList(datasource)

            handler(isProcess, isFullyServe)
        }
    }

    override fun updateMasterAfterServedAllAsync(refID: String, kitchenID: String, areaServiceID: String, isRecall: Boolean): Deferred<Unit> = async(c1_2.b()) {
        val reference = fetchDateTimeSendKitchenBarRef(refID, kitchenID, areaServiceID)
        // When no reference is found, nothing is saved.
        if (reference != null) {
            reference.isRecall = isRecall
            if (isRecall) {
                reference.lastServeAllDateTime = Date()
            }

            reference.editMode = EditMode.EDIT.value

            saveDateTimeSendKitchenBar(reference)
        }
    }

    override fun printServe(orderItem: OrderItem, itemDetailServeList: List<OrderDetailItem>) {
        try {
            PrinterManager.printInfoFromCache.run {
                if (isOn) {
                    if (!ipMac.isNullOrEmpty()) {
                        // If stacking yields no rows, no dialog is shown.
                        GroupItemBusiness.stackOrderDetails(arrayListOf(*itemDetailServeList.toTypedArray()))
                            .takeIf { it.isNotEmpty() }
                            ?.let {
                                view?.showPrintDialog(this@run, orderItem, it)
                            }
                    } else {
                        view?.showNotSetPrintIP()
                    }
                }
            }

            // Label printing runs whether or not the receipt printer is set up. An exception in
            // the receipt block skips it, because both blocks share one try.
            PrinterManager.labelPrintInfoFromCache.run {
                if (isOn) {
                    printOrderDetails(this@run, orderItem, itemDetailServeList)
                }
            }
        } catch (ex: java.lang.Exception) {
            SystemUtils.warning(ex)
        }
    }

    override fun printServe(orderItem: OrderItem, orderDetailItemWrapper: OrderDetailItemWrapper) {
        try {
            PrinterManager.printInfoFromCache.run {
                if (isOn) {
                    if (!ipMac.isNullOrEmpty()) {
                        val itemWrapperList = arrayListOf<OrderDetailItemWrapper>()
                        itemWrapperList.add(orderDetailItemWrapper)
                        view?.showPrintDialog(this@run, orderItem, itemWrapperList)
                    } else {
                        view?.showNotSetPrintIP()
                    }
                }
            }
            PrinterManager.labelPrintInfoFromCache.run {
                if (isOn) {
                    val detailList = arrayListOf<OrderDetailItem>()
                    detailList.add(orderDetailItemWrapper.orderDetail)
                    // The label printer gets the parent detail followed by its children as one
                    // flat list.
                    detailList.addAll(orderDetailItemWrapper.childList.orEmpty())
                    printOrderDetails(this@run, orderItem, detailList)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.warning(ex)
        }
    }


    /**
     * Removes a wrapper from the flat view list along with any group header or guest line it
     * leaves empty. Only items in the same detailGroupByKitchenID are counted, and the wrapper
     * being removed is skipped by the inequality check.
     */
    override fun removeMappingViewIfNecessary(mappingViewItemDetailList: MutableList<Any>, itemWrapperRemove: OrderDetailItemWrapper) {
        // check thong bao khong co bia van phai xoa theo
        val hasGuest = itemWrapperRemove.orderDetail.guestIndex > 0
        var countGuest = 0
        var itemNotGuest: OrderDetailItem? = null
        var countNormal = 0
        var itemKitchen: DetailGroupByKitchen? = null
        mappingViewItemDetailList.forEach {
            if ((it is OrderDetailItemWrapper)) {
                // Every item in the list is reset to NORMAL, not only those in the removed item's
                // group.
                it.orderDetail.eDataChangedType = ItemChangeType.NORMAL
                // item moi check khac object
                if ((itemWrapperRemove != it)) {
                    // co cung khu vuc
                    if (it.detailGroupByKitchenID == itemWrapperRemove.detailGroupByKitchenID) {
                        if ((it.orderDetail.guestIndex == itemWrapperRemove.orderDetail.guestIndex)) {
                            countGuest++
                        }
                        countNormal++
                    }
                }
            } else if (it is OrderDetailItem) {
                it.eDataChangedType = ItemChangeType.NORMAL
                // co cung khu vuc
                if (it.detailGroupByKitchenID == itemWrapperRemove.detailGroupByKitchenID) {
                    // Items whose two IDs both equal this fixed value and that share the guest
                    // index are set aside as itemNotGuest instead of being counted.
                    if (it.orderDetailID.equals("00000000-0000-0000-0000-000000000000") && it.bookingDetailID.equals("00000000-0000-0000-0000-000000000000") && (it.guestIndex == itemWrapperRemove.orderDetail.guestIndex)) {
                        itemNotGuest = it
                    } else {
                        if ((it.guestIndex == itemWrapperRemove.orderDetail.guestIndex)) {
                            countGuest++
                        }
                        countNormal++
                    }
                }
            } else if (it is DetailGroupByKitchen) {
                if (it.detailGroupByKitchenID == itemWrapperRemove.detailGroupByKitchenID) {
                    itemKitchen = it
                }

            }
        }

        // them kiem tra neu guest = 0 chi dc remove khi khu vuc ko con item
        if(itemNotGuest != null && (hasGuest || itemNotGuest?.guestIndex == 0) && countGuest == 0) {
            mappingViewItemDetailList.remove(itemNotGuest)
        }
        // The group header is dropped once no other counted item remains in its group. countGuest
        // never exceeds countNormal, so both branches leave the header while countNormal > 0.
        if (itemKitchen != null) {
            if (hasGuest) {
                if (countGuest == 0 && countNormal == 0) {
                    mappingViewItemDetailList.remove(itemKitchen)
                }
            } else {
                if (countNormal == 0) {
                    mappingViewItemDetailList.remove(itemKitchen)
                }
            }
        }
        // The wrapper is removed last. The counting loop skips it by identity, so its removal
        // never affects the counts.
        mappingViewItemDetailList.remove(itemWrapperRemove)
    }

}
