package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.ItemChangeType
import app.api.KitchenSendMode
import app.api.OrderType
import app.api.ProductType
import app.api.SendState
import app.ui.base.BasePresenter
import app.config.KitchenOrderDetailHelper
import app.config.ListChangeDetector
import app.config.OrderChangeMessages
import app.config.OrderProcessor
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract

class OrderListPresenterImpl(
    mappingOrderDataBusiness: MappingOrderDataBusiness,
    serveBusiness: KitchenOrderDetailHelper,
    processBusiness: OrderProcessor,
    compareObjectBusiness: ListChangeDetector,
    speakingSendKitchenBarBusiness: OrderChangeMessages,
    model: OrderListContract.IModel,
) : BasePresenter<OrderListContract.IView, OrderListContract.IModel>(model),
    OrderListContract.IPresenter {
    private val mappingOrderDataBusiness: MappingOrderDataBusiness = mappingOrderDataBusiness
    private val groupBusiness: KitchenOrderDetailHelper = serveBusiness
    private val processBusiness: OrderProcessor = processBusiness
    private val compareObjectBusiness: ListChangeDetector = compareObjectBusiness
    private val speakingSendKitchenBarBusiness: OrderChangeMessages = speakingSendKitchenBarBusiness

    private var compositeDisposable = CompositeDisposable()

    /**
     * Works on mainList in place. It keeps only orders that have details for this kitchen that are
     * not all completed, and attaches the detail groups to those orders. An empty details list
     * leaves mainList unchanged.
     */
    private fun removeItemsWithoutDetails(
        kitchen: Kitchen,
        mainList: MutableList<OrderItem>,
        details: MutableList<OrderDetailItem>
    ) {
        if (!details.isNullOrEmpty()) {
            val iterator = mainList.iterator()
            while (iterator.hasNext()) {
                val orderItem = iterator.next()
                val detailsForOrder = filterDetailsForKitchen(kitchen, orderItem, details)
                if (detailsForOrder.isNotEmpty() && !groupBusiness.areAllItemsCompleted(
                        detailsForOrder
                    )
                ) {
                    addOrderDetailGroups(kitchen, orderItem, detailsForOrder)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    private fun removeKitchenMismatchedItems(
        kitchen: Kitchen,
        listGroupBarByKitchen: List<Kitchen>,
        mainList: MutableList<OrderItem>,
        details: MutableList<OrderDetailItem>
    ) {
        // If either list is empty, no orders are removed.
        if (mainList.isNotEmpty() && details.isNotEmpty()) {
            val iterator = mainList.iterator()
            while (iterator.hasNext()) {
                val orderItem = iterator.next()
                val detailGroupsByKitchenID = addGroupsForKitchens(
                    kitchen=kitchen,
                    kitchens=listGroupBarByKitchen,

                    item=orderItem,
                    list =  details
                )
                // Orders for which no kitchen group could be built are dropped.
                if (!detailGroupsByKitchenID) {
                    iterator.remove()
                }
            }
        }
    }

    private fun filterOrdersByBranchKitchen(
        kitchen: Kitchen,
        orderDataResult: OrderDataResult,
        mainDetailDataResult: OrderDetailDataResult
    ) {
        val mainList = orderDataResult.orderList
        val bookingList = orderDataResult.bookingList

        val detailMainList = mainDetailDataResult.orderDetailList
        val detailBookingList = mainDetailDataResult.bookingDetailList

        val branchKitchenHashMap = model?.branchKitchenHashMap
        val branch = model?.branchSelected
        var listGroupBarByKitchen: List<Kitchen>? = null
        // With no selected branch, or no kitchens mapped to it, both lists are left unfiltered.
        if (branch != null && branchKitchenHashMap != null) {
            listGroupBarByKitchen = branchKitchenHashMap[branch.branchID]

            if (listGroupBarByKitchen != null && listGroupBarByKitchen.isNotEmpty()) {
                removeKitchenMismatchedItems(kitchen,
                    listGroupBarByKitchen,
                    mainList,
                    detailMainList
                )
                removeKitchenMismatchedItems(kitchen,
                    listGroupBarByKitchen,
                    bookingList,
                    detailBookingList
                )
            }
        }
    }

    /**
     * Filters the order list and the booking list in place, each against its own detail list.
     */
    private fun filterOrdersForKitchen(
        kitchen: Kitchen,
        orderDataResult: OrderDataResult,
        mainDetailDataResult: OrderDetailDataResult
    ) {
        val mainList = orderDataResult.orderList
        val bookingList = orderDataResult.bookingList

        val detailMainList = mainDetailDataResult.orderDetailList
        val detailBookingList = mainDetailDataResult.bookingDetailList

        removeItemsWithoutDetails(kitchen, mainList, detailMainList)
        removeItemsWithoutDetails(kitchen, bookingList, detailBookingList)
    }

    private fun requestUpdateDetailByStatus(
        item: OrderItem,
        detailID: String,
        status: SendState,
        callback: (Boolean) -> Unit,

        ) {
        // When the guard fails, the callback is never invoked.
        if (canOrderUpdateDetailStatusByServiceForQuickService(item)) {
            requestUpdateOrderDetailByStatus(
                orderDetailID = detailID,
                orderDetailStatusExpected = status,
                onSuccess = { callback(true) },
                onFailed = { callback(false) }
            )
        }
    }

    private fun requestUpdateAllDetailByStatus(
        status: SendState,
        item: OrderItem,
        callback: (Boolean) -> Unit,

        ) {
        if (canOrderUpdateDetailStatusByServiceForQuickService(item)) {
            requestUpdateAllOrderDetailByStatus(
                orderID = nullToEmpty(item.orderID),
                orderDetailStatusExpected = status,
                onSuccess = {
                    launch(Dispatchers.Main) {
                        // A successful request still reports false unless every detail in the
                        // current kitchen group is served. The view is refreshed after success
                        // only.
                        val everyIsServed =
                            groupBusiness.areAllItemsServedInCurrentOrder(
                                items = item.listOrderDetails,
                                groupByKitchenID = item.currentDetailGroupByKitchenID
                            )

                        if (everyIsServed) {
                            callback(true)
                        } else {
                            callback(false)
                        }

                        view?.showOrders()
                    }
                },
                onFailed = {
                    callback(false)
                }
            )
        }
    }

    private fun requestUpdateOnlineOrderByStatus(
        item: OrderItem,
        callback: (Boolean) -> Unit,

        ) {
        // Only take-away orders that have an online ID are updated. For any other order, the
        // callback is never invoked.
        if (item.orderOnlineID.isNullOrEmpty() || item.orderType != OrderType.TAKE_AWAY.type) {
            return
        } else {
            view?.showLoading()
            requestUpdateOrderOnlineStatusWhenServeAll(
                orderOnlineID = item.orderOnlineID!!,
                onSuccess = {
                    launch(Dispatchers.Main) {
                        view?.dismissLoading()
                        callback(true)
                    }
                },
                onFailed = {
                    view?.dismissLoading()
                    callback(false)
                }
            )
        }
    }

    private fun printOrderDetails(
        printInfo: PrintInfo,
        item: OrderItem,
        listOrderDetails: MutableList<OrderDetailItem>
    ) {
        // Without a printer address, nothing is printed and no error is raised.
        if (printInfo.ipMac == null) {
            return
        }
        launch {
            val itemsToPrintKitchenLabel =
                processBusiness.getItemsToPrintKitchenLabel(listOrderDetails, item)

            var delayTimes = 0
            if (!itemsToPrintKitchenLabel.isNullOrEmpty()) {
                itemsToPrintKitchenLabel.forEach { itemToPrint ->
                    if (itemsToPrintKitchenLabel.getOrNull(delayTimes) != null) {
                        model?.printLabelByTypeWithRabbitMQ(
                            printInfo,
                            itemToPrint
                        )
                        // Labels are spaced 200 ms apart, so five labels take about one second.
                        delay(200L)

                        delayTimes += 1
                    }
                }
            }
        }
    }

    /**
     * Resets the change marker to NORMAL on every detail row in the list, including rows that are
     * kept. Then removes every row of the given group, its header included.
     */
    private fun removeMatchingKitchenEntries(
        mutable: MutableList<Any>,
        kitchen: DetailGroupByKitchen
    ) {
        val iterator = mutable.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            when (element) {
                is OrderDetailItemWrapper -> {
                    element.orderDetail.eDataChangedType = ItemChangeType.NORMAL
                    if (element.detailGroupByKitchenID == kitchen.detailGroupByKitchenID) {
                        iterator.remove()
                    }
                }

                is OrderDetailItem -> {
                    element.eDataChangedType = ItemChangeType.NORMAL
                    if (element.detailGroupByKitchenID == kitchen.detailGroupByKitchenID) {
                        iterator.remove()
                    }
                }

                is DetailGroupByKitchen -> {
                    if (element.detailGroupByKitchenID == kitchen.detailGroupByKitchenID) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    private fun saveKitchenBarReference(reference: DateTimeSendKitchenBarReference): Boolean {
        // Returns false when there is no model.
        return model?.saveDateTimeSendKitchenBar(listOf(reference)) ?: false
    }

    private suspend fun updateWrapperDetailsInBackground(
        wrapper: OrderDetailItemWrapper,
        item: OrderItem,
        inventoryItemTypeCombo: MutableList<OrderDetailItem>
    ) {
        withContext(Dispatchers.IO) {
        }
    }

    /**
     * Flattens one kitchen group into display rows: optional group header at index 0, a guest-0
     * row after it when needed, then guest header rows and items. For example, guests 0,1,1,2 with
     * addHeader give kitchen, guest-0 row, item, guest-1 row, item, item, guest-2 row, item. Every
     * wrapper, detail and child is stamped with this group's ID.
     */
    private fun buildKitchenRows(
        addHeader: Boolean,
        kitchen: DetailGroupByKitchen,
        list: List<OrderDetailItemWrapper>
    ): MutableList<Any> {
        val mutable = mutableListOf<Any>()
        var currentGuestId = 0
        var hasTog = 0
        list.forEach { wrapper ->
            wrapper.detailGroupByKitchenID = kitchen.detailGroupByKitchenID
            val item = wrapper.orderDetail.apply {
                detailGroupByKitchenID = kitchen.detailGroupByKitchenID
            }
            // A guest header row is inserted whenever the guest index changes
            if (currentGuestId != item.guestIndex && item.guestIndex > 0) {
                currentGuestId = item.guestIndex
                mutable += OrderDetailItem().apply {
                    detailGroupByKitchenID = kitchen.detailGroupByKitchenID
                    orderDetailID = "00000000-0000-0000-0000-000000000000"
                    bookingDetailID = "00000000-0000-0000-0000-000000000000"

                    guestIndex = item.guestIndex
                }
            }

            if (item.guestIndex == 0) {
                hasTog += 1
            }

            // Combo and dish-by-material items are emitted as their detail followed by each child
            // row. All other items stay wrapped.
            if (item.inventoryItemType == ProductType.COMBO.type || item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                mutable += item
                val mutableChildItem = wrapper.childList

                if (!mutableChildItem.isNullOrEmpty()) {
                    mutableChildItem.forEach {
                        it.detailGroupByKitchenID =
                            kitchen.detailGroupByKitchenID
                        mutable += it
                    }
                }
            } else {
                mutable += wrapper
            }
        }

        var addPosition = 0
        if (addHeader) {
            addPosition = 1
            // A group that has numbered guests and is still in NO_TIMES_SEND_KITCHEN_BAR mode is
            // switched to CUSTOMER_ITEM_GROUP. This changes the caller's kitchen object, not a
            // copy.
            if (currentGuestId > 0 && kitchen.eDetailGroupHeaderType == KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR) {
                kitchen.eDetailGroupHeaderType = KitchenSendMode.CUSTOMER_ITEM_GROUP
            }
            mutable.add(0, kitchen)
        }
        // The guest-0 row is added only when the group mixes guest-0 items with numbered guests,
        // so it goes after the kitchen header, or at index 0 when there is none.
        if (currentGuestId > 0 && hasTog > 0) {
            mutable.add(addPosition, OrderDetailItem().apply {
                detailGroupByKitchenID = kitchen.detailGroupByKitchenID
                orderDetailID = "00000000-0000-0000-0000-000000000000"
                bookingDetailID = "00000000-0000-0000-0000-000000000000"
                guestIndex = 0
            })
        }
        return mutable
    }

    private suspend fun syncItemDetailsInBackground(
        orderItem: OrderItem,
        groupBarByKitchensOld: MutableList<OrderDetailItem>,
        inventoryItemTypeCombo: MutableList<OrderDetailItem>
    ) {
        withContext(Dispatchers.IO) {
            val groupByKitchenItems =
                groupBusiness.groupItemsByKitchenID(1, groupBarByKitchensOld)

            val savedItems = groupBusiness.saveItemsToOrderServedListbyKitchenGroup(
                editKitchenBarInfo = groupByKitchenItems,
                serveBusiness = this@OrderListPresenterImpl,
                orderItem = orderItem,
                inventoryItemTypeCombo = inventoryItemTypeCombo
            )

            // This launch is a child of the withContext scope, so the function returns only after
            // the main-thread sync has finished.
            launch(Dispatchers.Main) {
                syncOrderItemWrapperDetails(model = this@OrderListPresenterImpl, orderItem, savedItems)
            }
        }
    }
}
