/*
 * Presents the kitchen display's order list. loadData fetches orders and then their details for
 * the selected kitchen, and mappingMasterWithDetail filters each order down to the details that
 * kitchen shows and builds its display rows (kitchen headers, guest headers, stacked wrappers and
 * combo children) into mappingViewItemDetailList. sortOrderItems then keeps orders at their
 * previous positions. detectOrderListChanged and compareMappedItems compare a fresh list with the
 * shown one, set eDataChangedType markers and return an OrderOperation. Serve, hide and process
 * actions run as coroutines that delegate to serveBusiness, processBusiness and helpers taking the
 * presenter, then mark the kitchen's send reference, delete notifications and print. Most methods
 * mutate the OrderItem and detail objects they receive, which the view keeps displaying.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.util.orDefault
import app.util.formatCompact
import app.api.ActionType
import app.api.BookingDetailStatus
import app.api.EPrintType
import app.api.ItemChangeType
import app.api.KitchenSendMode
import app.api.MasterActionType
import app.api.OrderAction2
import app.api.OrderOperation
import app.api.OrderStatus
import app.api.OrderType
import app.api.PortionSize
import app.api.PrintDestination
import app.api.PrintScope
import app.api.ProductType
import app.api.SendState
import app.api.UserRole
import app.config.FirstSendChecker
import app.config.KitchenOrderDetailHelper
import app.config.ListChangeDetector
import app.config.OrderChangeMessages
import app.config.OrderDetailSorter
import app.config.OrderProcessor
import app.core.AppController
import app.core.PermissionManager
import app.setting.SettingManager
import app.ui.base.BasePresenter
import com.google.gson.reflect.TypeToken
import app.api.EditMode
import app.api.ProductType as InventoryItemType
import app.api.SendState as OrderDetailStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as Logger2
import app.util.nullToEmpty
import app.util.formatDate
import app.util.minutesSince
import vn.com.cyretro.qlnh.kdsbarcom.business.GetKitchenBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.LastChangeInfoBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapperSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.kitchenNameLocalize
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.model.isHaveAddition
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.ActionHistoryData
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.Money
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Keeps no order data in fields: orders and their row lists live in the OrderItem objects passed
 * in. model, view and the coroutine scope that launch and async run on come from BasePresenter,
 * and the five business helpers are injected.
 */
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
    /**
     * Answers serve-state questions for the serve and hide flows: whether an order or group is
     * completed, whether unserved items remain, which wrapper is a detail's parent, and how to
     * flatten a row into details.
     */
    val serveBusiness: KitchenOrderDetailHelper = serveBusiness
    /**
     * Collects the detail lists that the processItem variants and total-item processing hand to
     * the model to save as processed.
     */
    val processBusiness: OrderProcessor = processBusiness
    /**
     * Only used by isDifferentList to decide whether two lists differ.
     */
    private val compareObjectBusiness: ListChangeDetector = compareObjectBusiness
    /**
     * Only used by speakOrderDataChanged to build spoken messages from list differences.
     */
    private val speakingSendKitchenBarBusiness: OrderChangeMessages = speakingSendKitchenBarBusiness

    /**
     * Keeps an order only if the selected kitchen has at least one detail for it that is not yet
     * completed, and builds that order's display groups as it keeps it. When details is empty
     * nothing is removed, so orders stay in the list without any groups.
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
                // collectKitchenDetails matches details to the order by order or booking ID, so
                // the full detail list is scanned once per order.
                val detailsForOrder = collectKitchenDetails(kitchen, orderItem, details)
                if (detailsForOrder.isNotEmpty() && !serveBusiness.areAllItemsCompleted(
                        detailsForOrder
                    )
                ) {
                    // Groups are added before the iterator moves on, so by the end every surviving
                    // order already carries its rows.
                    addOrderDetailGroups(kitchen, orderItem, detailsForOrder)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Used when the selected kitchen shows all kitchens or all bars. An order survives only if
     * addGroupsForKitchens adds a group for at least one kitchen of the branch. If either list is
     * empty the orders are left as fetched and no groups are built.
     */
    private fun removeKitchenMismatchedItems(
        kitchen: Kitchen,
        listGroupBarByKitchen: List<Kitchen>,
        mainList: MutableList<OrderItem>,
        details: MutableList<OrderDetailItem>
    ) {
        if (mainList.isNotEmpty() && details.isNotEmpty()) {
            val iterator = mainList.iterator()
            while (iterator.hasNext()) {
                val orderItem = iterator.next()
                val detailGroupsByKitchenID = addGroupsForKitchens(
                    kitchen=kitchen,
                    kitchens=listGroupBarByKitchen,

                    orderItem=orderItem,
                    source = details
                )
                if (!detailGroupsByKitchenID) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Looks up the kitchens of the selected branch and filters regular orders and bookings against
     * them. With no selected branch, no map, or no kitchens for the branch, the lists are left
     * unfiltered and no rows are built.
     */
    private fun filterOrdersByBranchKitchen(
        kitchen: Kitchen,
        orderDataResult: OrderDataResult,
        mainDetailDataResult: OrderDetailDataResult
    ) {
        val mainList = orderDataResult.orderList
        val bookingList = orderDataResult.bookingList

        val detailMainList = mainDetailDataResult.orderDetailList
        val detailBookingList = mainDetailDataResult.bookingDetailList

        // Either value is null when model is null; both are needed to find the branch's kitchen
        // list.
        val branchKitchenHashMap = model?.getBranchKitchenHashMap()
        val branch = model?.getBranchSelected()
        var listGroupBarByKitchen: List<Kitchen>? = null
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
     * Filters regular orders and bookings separately, each against its own detail list, for the
     * single selected kitchen.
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

    /**
     * Sends a status change for one detail, but only for paid quick-service orders that have an
     * order ID. For any other order the callback is never called, so callers cannot wait on it.
     */
    fun requestUpdateDetailByStatus(
        item: OrderItem,
        detailID: String,
        status: SendState,
        callback: (Boolean) -> Unit,

        ) {
        if (canOrderUpdateDetailStatusByServiceForQuickService(item)) {
            requestUpdateOrderDetailByStatus(
                orderDetailID = detailID,
                orderDetailStatusExpected = status,
                onSuccess = { callback(true) },
                onFailed = { callback(false) }
            )
        }
    }

    /**
     * Sets every detail of a paid quick-service order to the given status. On success it reports
     * whether the order is now fully completed rather than whether the request succeeded, and then
     * asks the view to reload. Ineligible orders get no callback, as in
     * requestUpdateDetailByStatus.
     */
    fun requestUpdateAllDetailByStatus(
        status: SendState,
        item: OrderItem,
        callback: (Boolean) -> Unit,

        ) {
        if (canOrderUpdateDetailStatusByServiceForQuickService(item)) {
            requestUpdateAllOrderDetailByStatus(
                orderID = item.orderID.nullToEmpty(),
                orderDetailStatusExpected = status,
                onSuccess = {
                    launch(Dispatchers.Main) {
                        // The check runs in a coroutine launched on Main from the Rx success
                        // callback, which already runs on the main thread after observeOn.
                        val everyIsServed =
                            serveBusiness.checkOrderCompleted(item)

                        if (everyIsServed) {
                            callback(true)
                        } else {
                            callback(false)
                        }

                        view?.performReloadViewRelativeMessage()
                    }
                },
                onFailed = {
                    callback(false)
                }
            )
        }
    }

    /**
     * Only take-away orders with an online order ID qualify; all others return without calling
     * back. Loading is shown here and again inside requestUpdateOrderOnlineStatusWhenServeAll, and
     * dismissed in its callbacks on both outcomes.
     */
    fun requestUpdateOnlineOrderByStatus(
        item: OrderItem,
        callback: (Boolean) -> Unit,

        ) {
        if (item.orderOnlineID.isNullOrEmpty() || item.orderType != OrderType.TAKE_AWAY.type) {
            return
        } else {
            view?.showLoading()
            // The non-null assertion on orderOnlineID holds because the empty check above already
            // returned for a null ID.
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

    /**
     * Label printing needs a printer address; with ipMac null the request is dropped without
     * notice. The print runs in a coroutine on the presenter's scope, so this call returns before
     * printing ends.
     */
    fun printOrderDetails(
        printInfo: PrintInfo,
        item: OrderItem,
        listOrderDetails: List<OrderDetailItem>
    ) {
        if (printInfo.ipMac == null) {
            return
        }
        launch {
            printKitchenLabels(listOrderDetails, item, this@OrderListPresenterImpl, printInfo)
        }
    }

    /**
     * Walks the whole row list. Every detail row, whatever its group, has its change marker reset
     * to NORMAL, and every header, wrapper or detail row whose group ID equals the given group's
     * is removed. Rows of any other type are left untouched.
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

    /**
     * Wraps the single reference in a list for the model and returns false when there is no model.
     */
    fun saveKitchenBarReference(reference: DateTimeSendKitchenBarReference): Boolean {
        return model?.saveDateTimeSendKitchenBar(listOf(reference)) ?: false
    }

    suspend fun updateWrapperDetailsInBackground(
        wrapper: OrderDetailItemWrapper,
        item: OrderItem,
        inventoryItemTypeCombo: List<OrderDetailItem>
    ) {
        withContext(Dispatchers.IO) {
            // Saves the served wrapper to the serve history.
            saveSylaLinCoroutine(wrapper, this@OrderListPresenterImpl, item, inventoryItemTypeCombo)
        }
    }

    /**
     * Flattens one kitchen group into the rows the view shows, tagging every wrapper, detail,
     * stacked detail and combo child with the group's ID so later removals can find them. Example:
     * wrappers with guest indices 0, 1, 1, 2 and addHeader true give group header, guest-0 header,
     * w0, guest-1 header, w1, w1, guest-2 header, w2.
     */
    private fun buildKitchenRows(
        addHeader: Boolean,
        kitchen: DetailGroupByKitchen,
        list: List<OrderDetailItemWrapper>
    ): MutableList<Any> {
        val mutable = mutableListOf<Any>()
        // Last non-zero guest index seen. A header is only emitted when it changes, so guests 1,
        // 0, 1 yield a single guest-1 header with the guest-0 row beneath it.
        var currentGuestId = 0
        // Counts rows without a guest. If at least one such row exists and any guest was seen, a
        // guest-0 header is inserted near the top.
        var hasTog = 0
        list.forEach { wrapper ->
            wrapper.detailGroupByKitchenID = kitchen.detailGroupByKitchenID
            val item = wrapper.orderDetail.apply {
                detailGroupByKitchenID = kitchen.detailGroupByKitchenID
            }
            // Stacked duplicates inside the wrapper get the group ID too, so they match when the
            // wrapper is served or removed.
            wrapper.orderDetailStackList?.forEach { it.orderDetail.detailGroupByKitchenID = kitchen.detailGroupByKitchenID }
            // A guest header row is inserted whenever the guest index changes
            if (currentGuestId != item.guestIndex && item.guestIndex > 0) {
                currentGuestId = item.guestIndex
                // Synthetic guest header row. It carries only the group ID, the fixed placeholder
                // IDs that other methods test for, and the guest index.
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

            // Combo and dish-by-material parents are shown as a bare detail row followed by their
            // child details instead of as a wrapper; every other item is shown as its wrapper.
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

        // When the group header goes first, the guest-0 header must go at index 1 so that it sits
        // below the group header.
        var addPosition = 0
        if (addHeader) {
            addPosition = 1
            // A group that would show no send round but contains guests is relabelled to group by
            // customer. This changes the header object that was passed in.
            if (currentGuestId > 0 && kitchen.eDetailGroupHeaderType == KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR) {
                kitchen.eDetailGroupHeaderType = KitchenSendMode.CUSTOMER_ITEM_GROUP
            }
            mutable.add(0, kitchen)
        }
        // Inserted after the loop, because the guest-0 header is only needed once it is known that
        // both guest and guest-less rows exist.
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

    suspend fun syncItemDetailsInBackground(
        orderItem: OrderItem,
        groupBarByKitchensOld: List<OrderDetailItem>,
        inventoryItemTypeCombo: List<OrderDetailItem>
    ) {
        withContext(Dispatchers.IO) {
            // Stacks the served details per kitchen group and saves them to the serve history.
            groupAndSaveCoroutine(groupBarByKitchensOld, this@OrderListPresenterImpl, orderItem, inventoryItemTypeCombo)
        }
    }

    /**
     * Builds one SERVE action history per kitchen and area pair of each changed detail; a detail
     * with no pairs adds nothing. Each entry stores the order header and the changed detail as
     * JSON, a new random ID, the current GMT time and the logged-in employee ID, which is null
     * when no user is stored.
     */
    fun buildActionHistories(dataChangedItem: OrderItem, changedDetails: List<OrderDetailItemWrapperSimple>, kitchenList: List<OrderDetailItem>): List<ActionHistory> {
        // A booking that has no order number yet is resolved through the booking kitchen lookup
        // instead of the order one.
        val isBookingWithoutOrder = !dataChangedItem.bookingID.isNullOrEmpty() && dataChangedItem.orderNo.isNullOrEmpty()
        val result = mutableListOf<ActionHistory>()
        changedDetails.forEach { changedDetail ->
            val detail = changedDetail.orderDetail
            val kitchenPairs = if (isBookingWithoutOrder) {
                GetKitchenBusiness.getKitchenPairsForBooking(detail, kitchenList)
            } else {
                GetKitchenBusiness.getKitchenPairsForOrder(detail, kitchenList)
            }
            var filteredChildren: MutableList<OrderDetailItemSimple>? = null
            val originalChildren = changedDetail.childList
            if (originalChildren != null) {
                // Only children that are additions are kept. The list holds the same child
                // objects, so the scaling below also changes changedDetail's children, which are
                // then serialized into refDetail.
                filteredChildren = ArrayList()
                for (child in originalChildren) {
                    val inventoryItemAdditionId = child.inventoryItemAdditionID
                    if (!inventoryItemAdditionId.isNullOrEmpty()) {
                        filteredChildren.add(child)
                    }
                }
            }
            // Example: a parent quantity of 2 with quantityOriginalForPrint 4 turns a child
            // quantity of 4 into 2. The scaling runs once per changed detail, before the kitchen
            // loop, so every entry for that detail sees the same numbers.
            if (filteredChildren != null && filteredChildren.isNotEmpty()) {
                // Scale each addition by the parent's quantity relative to its originally printed quantity
                filteredChildren.forEach { child ->
                    child.quantity = child.quantity * detail.quantity / detail.quantityOriginalForPrint
                }
            }
            kitchenPairs.forEach { pair ->
                val kitchenId = pair.first
                val areaServiceId = pair.second
                // Rebuilt for every pair, although its content depends only on the order.
                val refMaster = toItemSimple(dataChangedItem)
                val actionHistoryData = ActionHistoryData()
                actionHistoryData.refMaster = GsonHelper.getOrCreateGson().toJson(refMaster, OrderItemSimple::class.java)
                actionHistoryData.refDetail = GsonHelper.getOrCreateGson().toJson(changedDetail, OrderDetailItemWrapperSimple::class.java)
                result.add(
                        ActionHistory().apply {
                            this.actionHistoryID = UUID.randomUUID().toString()
                            this.dataContent = GsonHelper.getOrCreateGson().toJson(actionHistoryData, ActionHistoryData::class.java)
                            this.createdDate = SystemUtils.getCurrentGmtDate()
                            this.actionType = ActionType.SERVE.type
                            this.senderName = AppController.instance.dataStore.userInfo?.employeeID
                            this.modifiedBy = AppController.instance.dataStore.userInfo?.employeeID
                            this.createdBy = AppController.instance.dataStore.userInfo?.employeeID
                            this.refDate = dataChangedItem.orderDate
                            this.kitchenID = kitchenId
                            this.areaServiceID = areaServiceId
                        }
                )
            }
        }
        return result
    }

    suspend fun saveWrapper(orderHistoryList: List<OrderDetailItem>, item: OrderDetailItemWrapper, orderItem: OrderItem, kitchenList: List<OrderDetailItem>) {
        withContext(Dispatchers.IO) {
            // saveSingleWrapperCoroutine runs on the IO dispatcher, and the caller suspends until it
            // finishes.
            saveSingleWrapperCoroutine(orderHistoryList, item, this@OrderListPresenterImpl, orderItem, kitchenList)
        }
    }

    /**
     * Copies the six header fields that identify the order in action-history JSON.
     */
    fun toItemSimple(dataChangedItem: OrderItem): OrderItemSimple {
        return OrderItemSimple().apply {
            this.orderID = dataChangedItem.orderID
            this.bookingID = dataChangedItem.bookingID
            this.orderNo = dataChangedItem.orderNo
            this.tableName = dataChangedItem.tableName
            this.orderType = dataChangedItem.orderType
            this.customerName = dataChangedItem.customerName
        }
    }

    /**
     * Finds the displayed row whose order or booking detail ID equals the changed detail's ID and
     * tells the view what to do with it. Canceled rows are hidden, and other rows are served with
     * the given quantity. Wrapper rows and child detail rows use different view callbacks, and
     * only the wrapper hide receives the row index.
     */
    fun applyDetailChanges(quantity: Double?, dataChangedItem: OrderItem, changedDetail: TotalInventoryItemDetail, displayList: List<Any>, addItemOrder: (OrderItem, OrderDetailItemWrapper) -> Unit) {
        displayList.forEachIndexed { index, displayItem ->
            if (displayItem is OrderDetailItemWrapper) {
                val orderDetail = displayItem.orderDetail
                val isMatchingOrder = orderDetail.orderDetailID == changedDetail.detailID
                val isMatchingBooking = orderDetail.bookingDetailID == changedDetail.detailID
                if (isMatchingOrder || isMatchingBooking) {
                    val isRemoved = orderDetail.orderDetailStatus == SendState.CANCELED.type ||
                            orderDetail.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                    if (isRemoved) {
                        view?.onPerformHideItem(index, displayItem, dataChangedItem)
                    } else {
                        view?.onPerformServerItem(quantity, displayItem, dataChangedItem, addItemOrder)
                    }
                }
            } else if (displayItem is OrderDetailItem) {
                val isMatchingOrder = displayItem.orderDetailID == changedDetail.detailID
                val isMatchingBooking = displayItem.bookingDetailID == changedDetail.detailID
                if (isMatchingOrder || isMatchingBooking) {
                    val isRemoved = displayItem.orderDetailStatus == SendState.CANCELED.type ||
                            displayItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                    if (isRemoved) {
                        view?.onPerformHideChildItem(displayItem, dataChangedItem)
                    } else {
                        view?.onPerformServerChildItem(quantity, displayItem, dataChangedItem, addItemOrder)
                    }
                }
            }
        }
    }

    /**
     * Compares an order's new display rows with its previous ones. Each parent row is marked NEW
     * or CHANGED or copies its old marker, the resulting order marker is stored on dataChangeItem,
     * and an operation is returned. Every match or miss overwrites operation, so the result
     * reflects the last row that produced one, not the most serious change.
     */
    fun compareMappedItems(dataChangeItem: OrderItem, it: OrderItem): OrderOperation {
        val itemChangeList = dataChangeItem.mappingViewItemDetailList
        val listRecentChange = it.mappingViewItemDetailList
        var operation = OrderOperation.NONE
        // Starts from the previous order's marker, so a NEW or CANCELED marker carries over until
        // a later rule replaces it.
        var changedType = it.eDataChangedType
        if (itemChangeList != null && listRecentChange != null) {
            var foundMatch: Boolean
            itemChangeList.forEach itemChange@{ itemChange ->
                var isChanged = false
                var isSameVersion: Boolean
                val isParent = itemChange is OrderDetailItem
                // Details whose order and booking IDs are both the empty GUID are skipped
                val isChild = itemChange is OrderDetailItem
                        && itemChange.orderDetailID == "00000000-0000-0000-0000-000000000000"
                        && itemChange.bookingDetailID == "00000000-0000-0000-0000-000000000000"
                val isParentWrapper = itemChange is OrderDetailItemWrapper
                // Kitchen header rows and guest placeholder rows are not compared; only wrappers
                // and real detail rows are.
                if (isParentWrapper || (isParent && !isChild)) {
                    for (recentChange in listRecentChange) {
                        foundMatch = false
                        // A wrapper is only matched against a wrapper. A bare detail row is
                        // matched in the next branch only against a bare combo or dish-by-material
                        // row that is not a placeholder.
                        isSameVersion = isParentWrapper && recentChange is OrderDetailItemWrapper
                        if (isSameVersion) {
                            val itemParentDetailChange = (itemChange as OrderDetailItemWrapper).orderDetail
                            val itemParentDetailRecent = (recentChange as OrderDetailItemWrapper).orderDetail
                            // The order detail ID is tried first. The booking detail ID is used
                            // only when the order IDs are missing or differ.
                            if (!itemParentDetailChange.orderDetailID.isNullOrEmpty()
                                    && !itemParentDetailRecent.orderDetailID.isNullOrEmpty()
                                    && itemParentDetailChange.orderDetailID == itemParentDetailRecent.orderDetailID
                            ) {
                                foundMatch = true
                            } else if (!itemParentDetailChange.bookingDetailID.isNullOrEmpty()
                                    && !itemParentDetailRecent.bookingDetailID.isNullOrEmpty()
                                    && itemParentDetailChange.bookingDetailID == itemParentDetailRecent.bookingDetailID
                            ) {
                                foundMatch = true
                            }
                            if (foundMatch) {
                                val compare = compareDetailState(itemParentDetailChange, itemParentDetailRecent)
                                if (compare != ItemChangeType.NORMAL) {
                                    if (compare == ItemChangeType.CANCELED) {
                                        changedType = ItemChangeType.CANCELED
                                        operation = OrderOperation.CANCEL_ITEM
                                    } else {
                                        operation = OrderOperation.CHANGE_ITEM
                                    }
                                    // A cancellation still marks the row CHANGED; the CANCELED
                                    // state is carried by the order marker and the operation.
                                    itemParentDetailChange.eDataChangedType = ItemChangeType.CHANGED
                                } else {
                                    // An unchanged row keeps its earlier marker, so highlighting
                                    // persists across reloads until updateUserTouchOrderView
                                    // resets it.
                                    itemParentDetailChange.eDataChangedType = itemParentDetailRecent.eDataChangedType
                                }
                            }
                        } else if (isParent && recentChange is OrderDetailItem
                                && !(recentChange.orderDetailID == "00000000-0000-0000-0000-000000000000"
                                        && recentChange.bookingDetailID == "00000000-0000-0000-0000-000000000000")
                                && (recentChange.inventoryItemType == ProductType.DISH_BY_MATERIAL.type ||
                                        recentChange.inventoryItemType == ProductType.COMBO.type)
                        ) {
                            if (!(itemChange as OrderDetailItem).orderDetailID.isNullOrEmpty()
                                    && !recentChange.orderDetailID.isNullOrEmpty()
                                    && itemChange.orderDetailID == recentChange.orderDetailID
                            ) {
                                foundMatch = true
                            } else if (!itemChange.bookingDetailID.isNullOrEmpty()
                                    && !recentChange.bookingDetailID.isNullOrEmpty()
                                    && itemChange.bookingDetailID.equals(recentChange.bookingDetailID, false)
                            ) {
                                foundMatch = true
                            }
                            if (foundMatch) {
                                val compare = compareDetailState(itemChange, recentChange)
                                if (compare != ItemChangeType.NORMAL) {
                                    if (compare == ItemChangeType.CANCELED) {
                                        changedType = ItemChangeType.CANCELED
                                        operation = OrderOperation.CANCEL_ITEM
                                    } else {
                                        operation = OrderOperation.CHANGE_ITEM
                                    }
                                    itemChange.eDataChangedType = ItemChangeType.CHANGED
                                } else {
                                    itemChange.eDataChangedType = recentChange.eDataChangedType
                                }
                            }
                        }
                        // A row counts as found if any previous row matched it, even when that
                        // match showed no change.
                        isChanged = isChanged || foundMatch
                    }
                    if (!isChanged) {
                        // A row with no previous counterpart is reported as moved when its last
                        // recorded change is a move, and as new otherwise.
                        val isPreventMove: Boolean = if (isParentWrapper) {
                            hasLastChangeOfTypeDetail((itemChange as OrderDetailItemWrapper).orderDetail, OrderAction2.MOVE_INVENTORY_ITEM)
                        } else {
                            hasLastChangeOfTypeDetail(itemChange as OrderDetailItem, OrderAction2.MOVE_INVENTORY_ITEM)
                        }
                        operation = if (isPreventMove) {
                            OrderOperation.MOVE_ITEM
                        } else {
                            OrderOperation.NEW_ITEM
                        }
                        // An order already marked CANCELED keeps that marker even when it also
                        // gains rows.
                        if (changedType != ItemChangeType.CANCELED) {
                            changedType = ItemChangeType.NEW
                        }
                        if (isParentWrapper) {
                            val itemDetail = (itemChange as OrderDetailItemWrapper).orderDetail
                            // Relies on the numeric order of the status codes: only rows below the
                            // returned detail status and below the paid booking status are
                            // highlighted as NEW.
                            if (itemDetail.orderDetailStatus < SendState.RETURNED.type && itemDetail.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                                itemDetail.eDataChangedType = ItemChangeType.NEW
                            }
                        } else if (isParent) {
                            val foundItemDetail = itemChange as OrderDetailItem
                            if (foundItemDetail.orderDetailStatus < SendState.RETURNED.type && foundItemDetail.bookingDetailStatus < BookingDetailStatus.PAID.type) {
                                foundItemDetail.eDataChangedType = ItemChangeType.NEW
                            }
                        }
                    }
                }
            }
        }
        // Written even when nothing changed, in which case the previous order's marker is copied
        // over.
        dataChangeItem.eDataChangedType = changedType
        return operation
    }

    /**
     * Applies each changed detail to this order when the detail's orderID equals either the order
     * ID or the booking ID. Orders without display rows are skipped.
     */
    fun applyInventoryChanges(quantity: Double?, dataChangedItem: OrderItem, changedDetails: List<TotalInventoryItemDetail>, addItemOrder: (OrderItem, OrderDetailItemWrapper) -> Unit) {
        changedDetails.forEach { changedDetail ->
            val isSameOrder = dataChangedItem.orderID == changedDetail.orderID
            val isSameBooking = dataChangedItem.bookingID == changedDetail.orderID
            if (isSameOrder || isSameBooking) {
                val displayList = dataChangedItem.mappingViewItemDetailList
                if (!displayList.isNullOrEmpty()) {
                    applyDetailChanges(quantity, dataChangedItem, changedDetail, displayList, addItemOrder)
                }
            }
        }
    }

    /**
     * A cancel ticket prints the quantity as negative.
     */
    private fun changeSign(detail: OrderDetailItem, printType: Int, quantity: Double) {
        // The sign is set, not flipped. Quantity 3 gives -3 whatever the detail held before, so
        // calling it twice still leaves -3; any other print type leaves the detail as it is.
        if (printType == EPrintType.CANCEL_ITEM_BAR.type) detail.quantity = -quantity
    }

    /**
     * Returns the direct children of a parent, matching parentID against its order detail ID or,
     * separately, its booking detail ID. A parent with both IDs empty has no children, and only
     * one level is searched.
     */
    fun filterChildren(itemParentDetail: OrderDetailItem, orderDetailList: List<OrderDetailItem>): List<OrderDetailItem> {
        val result = arrayListOf<OrderDetailItem>()
        orderDetailList.forEach { itemDetail ->
            val isSameOrder =
                    itemParentDetail.orderDetailID.isNullOrEmpty().not()
                            && itemDetail.parentID != null && itemDetail.parentID == itemParentDetail.orderDetailID
            val isSameBooking =
                    itemParentDetail.bookingDetailID.isNullOrEmpty().not()
                            && itemDetail.parentID != null && itemDetail.parentID == itemParentDetail.bookingDetailID
            if (isSameOrder || isSameBooking) {
                result.add(itemDetail)
            }
        }
        return result
    }

    /**
     * Collects what to print for changed details, as one pair of order and row list per matching
     * row. A live wrapper row is printed only when its last recorded change was a cancel or a
     * move, together with its child details. A canceled wrapper row, or any matching bare detail
     * row, is printed with a negative quantity written into the displayed detail objects
     * themselves, so the view shows it too.
     */
    suspend fun buildPrintItems(quantity: Double?, rawOrderList: List<OrderItem>, changedDetails: List<TotalInventoryItemDetail>): List<Pair<OrderItem, List<OrderDetailItemWrapper>>> =
            withContext(Dispatchers.IO) {
                val printItems = mutableListOf<Pair<OrderItem, List<OrderDetailItemWrapper>>>()
                rawOrderList.forEach { orderItem ->
                    changedDetails.forEach { changedDetail ->
                        val isSameOrder = orderItem.orderID == changedDetail.orderID
                                || orderItem.bookingID == changedDetail.orderID
                        // The changed detail's orderID is accepted when it equals either the order
                        // ID or the booking ID.
                        if (isSameOrder) {
                            val displayList = orderItem.mappingViewItemDetailList
                            if (!displayList.isNullOrEmpty()) {
                                displayList.forEach { displayItem ->
                                    if (displayItem is OrderDetailItemWrapper) {
                                        val orderDetail = displayItem.orderDetail
                                        val isMatchedOrder = orderDetail.orderDetailID == changedDetail.detailID
                                        val isMatchedBooking = orderDetail.bookingDetailID == changedDetail.detailID
                                        if (isMatchedOrder || isMatchedBooking) {
                                            val isCurrentCanceled = orderDetail.orderDetailStatus == SendState.CANCELED.type
                                                    || orderDetail.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                                            if (!isCurrentCanceled) {
                                                val isLastChangeCancel = hasLastChangeOfTypeDetail(orderDetail, OrderAction2.CANCEL_ITEM)
                                                        || hasLastChangeOfTypeDetail(orderDetail, OrderAction2.MOVE_INVENTORY_ITEM)
                                                if (isLastChangeCancel) {
                                                    // Children are taken from the order's full detail
                                                    // list through serveBusiness, not from the displayed
                                                    // rows.
                                                    val filterChildList = filterChildren(displayItem.orderDetail, serveBusiness.getAllDetailItems(orderItem))
                                                    val listWrapper = mutableListOf<OrderDetailItemWrapper>()
                                                    listWrapper.add(displayItem)
                                                    if (filterChildList.isNotEmpty()) {
                                                        filterChildList.forEach { child ->
                                                            listWrapper.add(OrderDetailItemWrapper(child, null))
                                                        }
                                                    }
                                                    printItems.add(Pair(orderItem, listWrapper))
                                                }
                                            } else {
                                                // The sign of the incoming quantity is ignored: both
                                                // -2 and 2 are printed as -2, and a null quantity is
                                                // printed as zero.
                                                val itemQuantity = kotlin.math.abs(quantity ?: 0.0)
                                                val orderType = EPrintType.CANCEL_ITEM_BAR.type
                                                val listWrapper = mutableListOf<OrderDetailItemWrapper>()
                                                listWrapper.add(displayItem)
                                                changeSign(displayItem.orderDetail, orderType, itemQuantity.toDouble())
                                                // For a menu wrapper, children whose parentID
                                                // matches either parent ID are added with their own
                                                // quantities left unchanged.
                                                if (displayItem.orderDetail.isMenu) {
                                                    changeSign(displayItem.orderDetail, orderType, itemQuantity.toDouble())
                                                    serveBusiness.getAllDetailItems(orderItem).forEach { child ->
                                                        if (child.parentID == displayItem.orderDetail.orderDetailID
                                                                || child.parentID == displayItem.orderDetail.bookingDetailID) {
                                                            listWrapper.add(OrderDetailItemWrapper(child, null))
                                                        }
                                                    }
                                                }
                                                printItems.add(Pair(orderItem, listWrapper))
                                            }
                                        }
                                    } else if (displayItem is OrderDetailItem) {
                                        val isMatchedOrder = displayItem.orderDetailID == changedDetail.detailID
                                        val isMatchedBooking = displayItem.bookingDetailID == changedDetail.detailID
                                        if (isMatchedOrder || isMatchedBooking) {
                                            val itemQuantity = kotlin.math.abs(quantity ?: 0.0)
                                            val orderType = EPrintType.CANCEL_ITEM_BAR.type
                                            val listWrapper = mutableListOf<OrderDetailItemWrapper>()
                                            // A bare menu row gets the negative quantity on itself
                                            // and on every child found by either parent ID.
                                            if (displayItem.isMenu) {
                                                val listChild = serveBusiness.getAllDetailItems(orderItem).filter { it.parentID == displayItem.orderDetailID || it.parentID == displayItem.bookingDetailID }
                                                listWrapper.add(OrderDetailItemWrapper(displayItem, null))
                                                changeSign(displayItem, orderType, itemQuantity.toDouble())
                                                listChild.forEach { child ->
                                                    changeSign(child, orderType, itemQuantity.toDouble())
                                                    listWrapper.add(OrderDetailItemWrapper(child, null))
                                                }
                                            } else {
                                                changeSign(displayItem, orderType, itemQuantity.toDouble())
                                                listWrapper.add(OrderDetailItemWrapper(displayItem, null))
                                            }
                                            printItems.add(Pair(orderItem, listWrapper))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return@withContext printItems
            }

    /**
     * Selects one order's details for a kitchen; bookings match by booking ID and other orders by
     * order ID, both ignoring case. A top-level combo or dish-by-material detail is included,
     * followed by its children, only when at least one child is made in this kitchen. Other
     * details are kept without any kitchen check, and combo-type children are never added on their
     * own.
     */
    fun collectKitchenDetails(kitchen: Kitchen, tableInProcess: OrderItem, rawOrderList: List<OrderDetailItem>): List<OrderDetailItem> {
        val listInKitchen = mutableListOf<OrderDetailItem>()
        val isBookingOrder = tableInProcess.orderType == OrderType.BOOKING.type
        rawOrderList.forEach { orderDetail ->
            val matchesBooking = isBookingOrder && orderDetail.bookingID != null && orderDetail.bookingID.equals(tableInProcess.bookingID, true)
            val matchesOrder = !isBookingOrder && orderDetail.orderID != null && orderDetail.orderID.equals(tableInProcess.orderID, true)
            if (matchesBooking || matchesOrder) {
                if (orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || orderDetail.inventoryItemType == ProductType.COMBO.type) {
                    if (orderDetail.parentID.isNullOrEmpty()) {
                        // One of the two IDs must be set; with both null the cast throws.
                        val refId = orderDetail.orderDetailID ?: orderDetail.bookingDetailID as String
                        val listSubInKitchen = findChildByMaster(kitchen.kitchenID, refId, rawOrderList)
                        if (listSubInKitchen.isNotEmpty()) {
                            listSubInKitchen.add(0, orderDetail)
                            // Skips the group when all of its entries are already present, which
                            // keeps a repeated parent from being added twice.
                            if (!listInKitchen.containsAll(listSubInKitchen)) {
                                listInKitchen.addAll(listSubInKitchen)
                            }
                        }
                    }
                } else {
                    if (!listInKitchen.contains(orderDetail)) {
                        listInKitchen.add(orderDetail)
                    }
                }
            }
        }
        return listInKitchen
    }


    //region suspend fun
    suspend fun getDetailWrapperAsync(quantity: Double, orderItem: OrderItem, childItem: OrderDetailItem): Pair<OrderDetailItemWrapper?, MutableList<OrderDetailItem>> {
        // These four wrappers only move the serveBusiness lookups onto the IO dispatcher; the
        // caller resumes in its own context with the result.
        return withContext(Dispatchers.IO) { serveBusiness.serveDetailAndGetWrapper(quantity, orderItem, childItem) }
    }
    suspend fun getChildDetailItemsAsync(qty: Double?, detailWrapper: OrderDetailItemWrapper): List<OrderDetailItem>? {
        return withContext(Dispatchers.IO) { serveBusiness.getItemsForWrapper(qty, detailWrapper) }
    }
    suspend fun getDetailItemsByKitchenAsync(kitchenGroup: DetailGroupByKitchen): List<OrderDetailItem>? {
        return withContext(Dispatchers.IO) { serveBusiness.getKitchenGroupItems(kitchenGroup) }
    }
    suspend fun getDetailItemsByOrderAsync(orderItem : OrderItem): List<OrderDetailItem>? {
        return withContext(Dispatchers.IO) { serveBusiness.getAllItems(orderItem) }
    }

    //endregion

    override fun buildAdditionListToValueOfDetailItem(orderDetailWrapperGroup: List<OrderDetailItemWrapper>) {
        // For each wrapper, sets the detail's change description from its lastChangeInfo and, when
        // it has additions, builds the additions text. Only children with an addition ID are
        // written, each with its quantity per unit of the parent: a child quantity of 4 under a
        // parent of 2 gives 2, as formatted by Money.divide2. Prices appear only when the setting
        // is on and the addition is a menu item or costs more than zero.
        val isDisplayModifierOnNewLine : Boolean = model?.isDisplayModifierMultiline() ?: false
        val isDisplayModifierPrice = model?.isDisplayModifierPrice() ?: false
        for (itemOrderDetailWrapper in orderDetailWrapperGroup) {
            itemOrderDetailWrapper.orderDetail.apply {
                val changeInfo = LastChangeInfoBusiness.getItemDetailDescription(lastChangeInfo ?: "", quantity)
                this.lastChangeInfoDescription =  changeInfo
                // Items without additions still receive their change description, but their
                // additionValue is left as it was.
                if (!isHaveAddition()) return@apply

                val srtBuilderAddition = StringBuilder()
                val subAdditions = itemOrderDetailWrapper.childList
                var sIndexSubAddition = 0
                if (!subAdditions.isNullOrEmpty()) {
                    val eIndexSubAddition = subAdditions.size
                    // Walks the children by index and stops after the last one; an empty child
                    // list never enters the loop.
                    do {
                        val itemSubAddition= subAdditions[sIndexSubAddition]
                        if (!itemSubAddition.inventoryItemAdditionID.isNullOrEmpty()) {
                            // In single-line mode the prefix is written only before the first
                            // addition. In multi-line mode every addition starts its own prefixed
                            // line.
                            if (isDisplayModifierOnNewLine == false) {
                                if(srtBuilderAddition.isEmpty()) {
                                    srtBuilderAddition.append("  + ")
                                }
                            } else {
                                srtBuilderAddition.append("  + ")
                            }
                            val unitSubAddition = Money.divide2(itemSubAddition.quantity, quantity).amount
                            // With a unit name every addition ends with /unit, placed after the
                            // price when one is shown.
                            if (!unitName.isNullOrEmpty()) {
                                srtBuilderAddition.append(unitSubAddition).append(" x ").append(itemSubAddition.itemNameShowing)
                                if (isDisplayModifierPrice && (itemSubAddition.isMenu || itemSubAddition.unitPrice > 0)) {
                                    val priceUnit = itemSubAddition.unitPrice.formatCompact()
                                    srtBuilderAddition.append(" ($priceUnit)/${unitName}")
                                }else {
                                    srtBuilderAddition.append("/${unitName}")
                                }
                            } else {
                                srtBuilderAddition.append(unitSubAddition).append(" x ").append(itemSubAddition.itemNameShowing)
                                if (isDisplayModifierPrice && (itemSubAddition.isMenu || itemSubAddition.unitPrice > 0)) {
                                    val priceUnit = itemSubAddition.unitPrice.formatCompact()
                                    srtBuilderAddition.append(" ($priceUnit)")
                                }
                            }
                            // The separator is decided by the child's position in the whole child
                            // list, not by its position among the additions.
                            if (sIndexSubAddition < subAdditions.size-1) {
                                if (isDisplayModifierOnNewLine == true) {
                                    srtBuilderAddition.append("\n")
                                } else {
                                    srtBuilderAddition.append(", ")
                                }
                            }
                        }

                        if (sIndexSubAddition == eIndexSubAddition-1) {
                            break
                        } else {
                            sIndexSubAddition++
                        }

                    } while (true)

                    // additionValue is only replaced when at least one addition was written.
                    if (srtBuilderAddition.isNotEmpty()) {
                        this.additionValue = srtBuilderAddition.toString()
                    }
                }
            }
        }
    }

    /**
     * Returns the master ID, detail ID and addition ID that identify a detail. A booking detail
     * that has no order yet is keyed by booking IDs. Once it has an order ID, or when it was never
     * a booking, the order IDs are used. The casts throw when the chosen IDs are null.
     */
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

        return Triple(orderId as String, detailId as String, addition)
    }

    /**
     * True only for a paid order with an order ID while the model reports quick-service mode.
     * Without a model the answer is false.
     */
    override fun canOrderUpdateDetailStatusByServiceForQuickService(order : OrderItem): Boolean
    {
        val isQuickService = model?.isQuickService() ?: false
        return !order.orderID.isNullOrEmpty() && order.orderStatus == OrderStatus.PAID.status && isQuickService
    }

    /**
     * Only the composite disposable used by loadData is cleared. The request subscriptions are
     * added to disposables and stay active.
     */
    override fun clearDisposable() {
        compositeDisposable.clear()
    }



    /**
     * For an order shown on an all-kitchen or all-bar screen, marks the send reference of every
     * kitchen the order uses as recalled with a fresh serve-all time, one after another. Returns
     * early when no kitchen is selected, the selected one has no all-type scope, or the order has
     * no kitchens.
     */
    suspend fun updateMasterForAllKitchens(item: OrderItem) {
        // Captured before the loop, whose variable reuses the name item for each kitchen entry.
        val orderId = if(item.orderID.isNullOrEmpty()) item.bookingID else item.orderID

        val kitchenPrinted = model?.getKitchenSelected() ?: return
        if (kitchenPrinted.kitchenAllType == PrintScope.NONE) {
            return
        }

        val kitchensList = serveBusiness.getKitchenOrderItems(item)
        if (kitchensList.isEmpty()) {
            return
        }

        for (item in kitchensList) {

            updateMasterAfterServedAllAsync(orderId.nullToEmpty(), item.kitchenID.nullToEmpty(),
                item.areaServiceID.nullToEmpty(),true).await()
        }

    }

    //region public fun
    fun collectKitchenDetailItems(kitchen: Kitchen, item: OrderItem, orderDetailList: List<OrderDetailItem>): List<OrderDetailItem> {
        // Same selection as collectKitchenDetails, but keyed through getDetailKeys and with a
        // kitchen check on every detail. Top-level combos and dishes by material are included,
        // followed by their children, only if a child is made in this kitchen. Any other detail
        // made here is included together with its direct children, such as additions. Combo-type
        // details that have a parent are skipped.
        val childItems = arrayListOf<OrderDetailItem>()

        val kitchenId = kitchen.kitchenID
        // Mirrors getDetailKeys: a booking without an order is matched by booking ID, and
        // everything else by order ID.
        val orderDetailId = if(item.bookingID.orEmpty().isNotEmpty()) (if (item.orderID.isNullOrEmpty()) item.bookingID else item.orderID) else item.orderID

        for (detailItem in orderDetailList) {

            val keys = getDetailKeys(detailItem)

            if (orderDetailId == keys.first) {
                if (detailItem.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || detailItem.inventoryItemType == ProductType.COMBO.type) {

                    if(!detailItem.parentID.isNullOrEmpty())
                        continue

                    // region  // [start] PrintFullItem
                    val parent = detailItem // Item cha
                    val childItemList = findChildByMaster(kitchenId, (parent.orderDetailID ?: parent.bookingDetailID) as String, orderDetailList)
                    if (childItemList.isNotEmpty()) {
                        childItemList.add(0, parent)

                        if (!childItems.containsAll(childItemList)) {
                            childItems.addAll(childItemList)
                        }
                    }
                    // endregion   // [end] PrintFullItem
                } else if (isPrintedByKitchenBar(kitchenId, detailItem)) {
                    if (!childItems.contains(detailItem)) {

                        childItems.add(detailItem)

                        // region addChild
                        val childAdditions = filterChildren(detailItem, orderDetailList)
                        // Only the parent is checked for duplicates before its children are
                        // appended.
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
        // Delivery orders, bookings and orders created from a booking use dateDisplay; all others
        // use the time they were last sent to the kitchen.
        return if (orderItemSelected.orderType == OrderType.DELIVERY.type || orderItemSelected.orderType == OrderType.BOOKING.type || orderItemSelected.bookingID.orEmpty().isNotEmpty()) {
            orderItemSelected.dateDisplay
        } else orderItemSelected.latestSendKitchenBarDate
    }

    /**
     * Splits the new list into orders already shown and new ones, keyed by order ID or else
     * booking ID, and classifies the changes. For each order already shown, it finds the matching
     * old order. A fresh cancellation gives CANCEL_ORDER, a fresh payment only resets the marker,
     * and anything else is compared row by row. Any new order makes the result NEW_ORDER,
     * overriding what was found before.
     */
    override fun detectOrderListChanged(oldOrderList: MutableList<OrderItem>, newOrderList: List<OrderItem>): OrderOperation {
        var operation = OrderOperation.NONE

        val oldIDList = ArrayList<String?>(oldOrderList.size)
        for(oldItem in oldOrderList) {
            val orderIDValue = oldItem.orderID ?: oldItem.bookingID
            oldIDList.add(orderIDValue)
        }
        // distinct keeps one entry per ID; orders with neither ID share a single null entry.
        val oldIDSet = oldIDList.distinct()
        // find new orders
        val oList = ArrayList<OrderItem>()
        val nList = ArrayList<OrderItem>()
        for(newItem in newOrderList) {
            val orderIDValue = newItem.orderID ?: newItem.bookingID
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
                    // Old and new orders match on either ID, ignoring case; a null ID on the new
                    // order never matches.
                    if(newOrderItem.orderID?.equals(oldOrderItem.orderID, true) == true || newOrderItem.bookingID?.equals(oldOrderItem.bookingID, true) == true) {

                        if(newOrderItem.orderStatus == OrderStatus.CANCELED.status && oldOrderItem.orderStatus != OrderStatus.CANCELED.status) {
                            // Đơn hàng bị hủy
                            operation = OrderOperation.CANCEL_ORDER
                            // Removing the old order changes the caller's list, which no longer
                            // contains the canceled order after this call.
                            newOrderItem.eDataChangedType = ItemChangeType.CANCELED
                            // remove
                            indexer.remove()
                            break
                        } else if(newOrderItem.orderStatus == OrderStatus.PAID.status && oldOrderItem.orderStatus != OrderStatus.PAID.status) {
                            newOrderItem.eDataChangedType = ItemChangeType.NORMAL
                        } else {
                            // When the comparison finds nothing, the search goes on to other old
                            // orders with a matching ID.
                            val itemOperation = compareMappedItems(newOrderItem, oldOrderItem)
                            if(itemOperation != OrderOperation.NONE) {
                                // Cập nhật
                                operation = itemOperation
                                // Reported as a merge only when the order's change history differs
                                // from before and its last entry is a merge.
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
            operation = OrderOperation.NEW_ORDER
            for(newOrderItem in newList) {
                newOrderItem.eDataChangedType = ItemChangeType.NEW
            }

        }
        return operation
    }

    /**
     * Uses the kitchen's first send time from the stored reference. The order's latest send time
     * is used instead when the reference is missing, marked as recalled, or has no first send
     * time.
     */
    fun getKitchenSendDate(kitchen: Kitchen, orderItem: OrderItem): Date? {
        // Kiểm tra xem đã gửi bếp chưa
        val kitchenDateTimeSend = model?.fetchDateTimeSendKitchenBarByOrder(orderItem.orderID.orDefault(orderItem.bookingID.nullToEmpty()), kitchen.kitchenID, kitchen.areaServiceIDWithDefault)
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



    /**
     * Builds an order's groups for the selected kitchen. The header time is set first: dateDisplay
     * for deliveries, fromTime for bookings, waiting minutes for others. Details are then split by
     * send round when any item has a first send, or put into a single group without a header
     * otherwise. Both paths leave eMasterActionType as serve-all while unserved items remain, and
     * as close otherwise.
     */
    private fun addOrderDetailGroups(
        kitchen: Kitchen,
        item: OrderItem,
        list: List<OrderDetailItem>,
    ) {
        val hasFirstSend = FirstSendChecker.hasFirstSendItem(list)
        when (item.orderType) {
            OrderType.DELIVERY.type -> {
                item.remainOrderDate = item.dateDisplay.formatDate(DateFormats.timeFormatAmPm)
            }
            OrderType.BOOKING.type -> {
                item.remainOrderDate = item.fromTime.formatDate(DateFormats.timeFormatAmPm)
            }
            else -> {
                item.waittingMinutes = item.latestSendKitchenBarDate.minutesSince()
            }
        }
        if (hasFirstSend) {
            addGroupsByTimesSent(kitchen, item, list.toMutableList())
            item.eMasterActionType =
                if (serveBusiness.hasUnservedOrder(item)) {
                    MasterActionType.SERVER_ALL
                } else {
                    MasterActionType.CLOSE
                }
        } else {
            addDetailGroupForKitchen(false, kitchen, item, list.toMutableList())
        }
    }

    override fun fetchDateTimeSendKitchenBarRef(
        orderID: String,
        kitchenID: String,
        areaServiceID: String,
    ): DateTimeSendKitchenBarReference? = model?.fetchDateTimeSendKitchenBarByOrder(orderID, kitchenID, areaServiceID)

    /**
     * Returns the child details of a parent, comparing parent IDs while ignoring case, that are
     * made in the given kitchen. A new list is returned on each call, so callers may insert the
     * parent into it.
     */
    override fun findChildByMaster(
        kitchenID: String,
        parentID: String,
        orderDetailList: List<OrderDetailItem>,
    ): MutableList<OrderDetailItem> {
        val child = ArrayList<OrderDetailItem>()
        var detail: OrderDetailItem
        for (itemDetail in orderDetailList) {
            detail = itemDetail
            val itemParentId = detail.parentID
            if (itemParentId != null &&
                itemParentId.equals(parentID, ignoreCase = true) &&
                isPrintedByKitchenBar(kitchenID, detail)
            ) {
                child.add(detail)
            }
        }
        return child
    }

    /**
     * For an all-kitchen or all-bar screen, builds one headed group per branch kitchen that still
     * has uncompleted details for the order, and returns whether any group was added. The send
     * reference is loaded with the selected screen's kitchen and area IDs. When present, its first
     * send time replaces the order's latest send time and waiting minutes.
     */
    private fun addGroupsForKitchens(
        kitchen: Kitchen,
        kitchens: List<Kitchen>,
        orderItem: OrderItem,
        source: List<OrderDetailItem>,
    ): Boolean {
        var hasValue = false
        when (orderItem.orderType) {
            OrderType.DELIVERY.type -> {
                orderItem.remainOrderDate = orderItem.dateDisplay.formatDate(DateFormats.timeFormatAmPm)
            }
            OrderType.BOOKING.type -> {
                orderItem.remainOrderDate = orderItem.fromTime.formatDate(DateFormats.timeFormatAmPm)
            }
            else -> {
                orderItem.waittingMinutes = orderItem.latestSendKitchenBarDate.minutesSince()
            }
        }
        var detailDateTimeRef: DateTimeSendKitchenBarReference?
        var listRemoveItemWasServed: List<OrderDetailItem>
        for (kit in kitchens) {
            val isAddKitchen =
                kitchen.kitchenAllType == PrintScope.ALL_KITCHEN ||
                    kitchen.kitchenAllType == PrintScope.ALL_BAR
            val isAddAll =
                kit.kitchenAllType == PrintScope.ALL_KITCHEN ||
                    kit.kitchenAllType == PrintScope.ALL_BAR
            // Compares the screen's scope code with kit's kitchen type code. Example: on an
            // all-kitchen screen, a kit whose own scope is all-bar is skipped, and so is a kit
            // whose type code differs from the screen's unless its type is ALL. On a screen with
            // any other scope nothing is skipped.
            val notTheSameKitchenAllTyp =
                kitchen.kitchenAllType.type != kit.kitchenType
            // An all-kitchen or all-bar screen skips other all-type kitchens and kitchens of another type
            if (isAddKitchen &&
                (
                    isAddAll ||
                        (
                            notTheSameKitchenAllTyp &&
                                kit.kitchenType != PrintDestination.ALL.type
                        )
                )
            ) continue
            val refDetailListByOrder = collectKitchenDetailItems(kit, orderItem, source)
            val orderId = orderItem.orderID ?: orderItem.bookingID
            detailDateTimeRef =
                DLDateTimeSendKitchenBarReference.getInstance().loadByOrderID(
                    orderId.nullToEmpty(),
                    kitchen.kitchenID,
                    kitchen.areaServiceIDWithDefault,
                )
            if (detailDateTimeRef != null) {
                // Without a serve-all time nothing is dropped; otherwise items returned or paid
                // before it are removed.
                listRemoveItemWasServed =
                    if (null == detailDateTimeRef.lastServeAllDateTime) {
                        refDetailListByOrder
                    } else {
                        removeItemLastServed(
                            refDetailListByOrder,
                            detailDateTimeRef,
                        )
                    }
                orderItem.latestSendKitchenBarDate = detailDateTimeRef.firstSendDateTime
                orderItem.waittingMinutes = orderItem.latestSendKitchenBarDate.minutesSince()
            } else {
                listRemoveItemWasServed = refDetailListByOrder
            }
            // A kitchen whose remaining details are all completed gets no group and does not count
            // toward keeping the order.
            if (listRemoveItemWasServed.isNotEmpty() && !serveBusiness.areAllItemsCompleted(listRemoveItemWasServed)) {
                addDetailGroupForKitchen(true, kit, orderItem, listRemoveItemWasServed.toMutableList())
                hasValue = true
            }
        }
        return hasValue
    }

    /**
     * Maps a send round to a header style: -1 means serve now, 0 means no round, and a positive
     * value means a numbered round. Any other negative value falls back to no round.
     */
    override fun getGroupHeaderTypeByTimesSendKitchenbar(timesToSendKitchenInOrder: Int): KitchenSendMode =
        when {
            timesToSendKitchenInOrder == -1 -> KitchenSendMode.SERVE_NOW
            timesToSendKitchenInOrder == 0 ->
                KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
            timesToSendKitchenInOrder > 0 ->
                KitchenSendMode.TIMES_SEND_KITCHEN_BAR
            else -> KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
        }

    /**
     * Falls back to the normal portion size when there is no model.
     */
    override fun getOrderSize(): Int = model?.getOrderSize() ?: PortionSize.NORMAL.type

    /**
     * Sorts the details and buckets them by send round in sorted order. Each non-empty bucket has
     * its duplicates stacked and addition text built, and is appended as a headed group named
     * after the round number. Example: rounds 0, 1 and 2 give three groups, and round 0 is shown
     * as a numbered round because there is more than one group; a single round-0 group keeps the
     * plain style.
     */
    private fun addGroupsByTimesSent(
        kitchen: Kitchen,
        orderItem: OrderItem,
        source: MutableList<OrderDetailItem>,
    ) {
        OrderDetailSorter.sortKitchenItems(source)
        val groupedByTimes = LinkedHashMap<Int, MutableList<OrderDetailItem>>()
        for (detail in source) {
            var group = groupedByTimes[detail.timesToSendKitchenInOrder]
            if (null == group) {
                group = ArrayList()
                groupedByTimes[detail.timesToSendKitchenInOrder] = group
            }
            group.add(detail)
        }
        var wrappers: List<OrderDetailItemWrapper>
        var kitchenWrapperItem: DetailGroupByKitchen
        val mapSize = groupedByTimes.size
        for ((timeKey, value) in groupedByTimes) {
            wrappers =
                GroupItemBusiness.stackOrderDetails(
                    mutableListOf(*value.toTypedArray()),
                )
            if (wrappers.isEmpty()) continue
            buildAdditionListToValueOfDetailItem(wrappers)
            kitchenWrapperItem = DetailGroupByKitchen()
            kitchenWrapperItem.kitchenID = kitchen.kitchenID
            kitchenWrapperItem.areaServiceID = kitchen.areaServiceIDWithDefault
            kitchenWrapperItem.kitchenName = timeKey.toString()
            kitchenWrapperItem.detailList = value.toMutableList()
            kitchenWrapperItem.groupDetailList = wrappers
            kitchenWrapperItem.waitingMinutes = orderItem.waittingMinutes
            kitchenWrapperItem.dateDisplay = getOrderDisplayDate(orderItem)
            kitchenWrapperItem.isOrder =
                !orderItem.orderID.isNullOrEmpty()
            kitchenWrapperItem.isEnableServe = isEnableServe(value)
            var groupHeaderType = getGroupHeaderTypeByTimesSendKitchenbar(timeKey)
            // With several send rounds, every group shows its round number
            if (groupHeaderType ==
                KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR &&
                mapSize > 1
            ) {
                groupHeaderType = KitchenSendMode.TIMES_SEND_KITCHEN_BAR
            }
            kitchenWrapperItem.eDetailGroupHeaderType = groupHeaderType
            // The group list used by serve actions only receives groups when the serve-by-item
            // setting is on; the display rows are built either way.
            if (SettingManager.getInstance().isServeOrderByItem()) {
                orderItem.detailGroupByKitchenList.add(kitchenWrapperItem)
            }
            // Created on first use, since the row list can be null.
            if (orderItem.mappingViewItemDetailList == null) {
                orderItem.mappingViewItemDetailList = ArrayList()
            }
            orderItem.mappingViewItemDetailList?.addAll(
                buildKitchenRows(
                    true,
                    kitchenWrapperItem,
                    wrappers,
                ),
            )
        }
    }

    /**
     * Delegates the comparison of the two lists to compareObjectBusiness.
     */
    override fun isDifferentList(
        l1: List<*>?,
        l2: List<*>?,
    ): Boolean {
        return compareObjectBusiness.isChanged(l1, l2)
    }

    /**
     * True as soon as one detail can be served. A detail counts when either of its statuses is
     * sent, or when it is processing with getQuantityAvailableForServing above zero. Top-level
     * combo and dish-by-material details never count, only their children do, and an empty list
     * gives false. Example: a child in processing with 0 left is skipped, while a plain sent item
     * returns true.
     */
    override fun isEnableServe(itemDetailList: List<OrderDetailItem>): Boolean {
        for (detail in itemDetailList) {
            if (detail.inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.type ||
                detail.inventoryItemType == InventoryItemType.COMBO.type
            ) {
                val isCombo = detail.parentID.isNullOrEmpty()
                if (isCombo ||
                    (
                        detail.orderDetailStatus !=
                            SendState.SENT.type &&
                            detail.bookingDetailStatus !=
                            BookingDetailStatus.SENT.type &&
                            (
                                detail.orderDetailStatus !=
                                    SendState.PROCESSING.type &&
                                    detail.bookingDetailStatus !=
                                    BookingDetailStatus.PROCESSING.type ||
                                    !(detail.getQuantityAvailableForServing() > 0)
                            )
                    )
                ) {
                    continue
                }
            } else if (
                detail.orderDetailStatus != SendState.SENT.type &&
                detail.bookingDetailStatus != BookingDetailStatus.SENT.type &&
                (
                    detail.orderDetailStatus != SendState.PROCESSING.type &&
                        detail.bookingDetailStatus != BookingDetailStatus.PROCESSING.type ||
                        !(detail.getQuantityAvailableForServing() > 0)
                )
            ) {
                continue
            }
            return true
        }
        return false
    }

    /**
     * Builds one group for an order from the given details. With isByKitchen true, the group gets
     * a kitchen header row, the kitchen's own send date and the by-kitchen header style. With
     * false, it has no header row and uses the order's display date and the no-round style. Either
     * way the order's master action is recomputed after the group is added.
     */
    private fun addDetailGroupForKitchen(
        isByKitchen: Boolean,
        kitchen: Kitchen,
        orderItem: OrderItem,
        itemDetailList: MutableList<OrderDetailItem>,
    ) {
        OrderDetailSorter.sortOrderItems(itemDetailList)
        val groupDetailList: List<OrderDetailItemWrapper> =
            GroupItemBusiness.stackOrderDetails(mutableListOf(*itemDetailList.toTypedArray()))
        buildAdditionListToValueOfDetailItem(groupDetailList)
        val kitchenDetailGroup = DetailGroupByKitchen()
        kitchenDetailGroup.kitchenID = kitchen.kitchenID
        kitchenDetailGroup.areaServiceID = kitchen.areaServiceIDWithDefault
        kitchenDetailGroup.kitchenName = kitchen.kitchenNameLocalize
        kitchenDetailGroup.detailList = itemDetailList
        kitchenDetailGroup.groupDetailList = groupDetailList
        kitchenDetailGroup.waitingMinutes = orderItem.waittingMinutes
        kitchenDetailGroup.dateDisplay =
            if (isByKitchen) {
                getKitchenSendDate(kitchen, orderItem)
            } else {
                getOrderDisplayDate(orderItem)
            }
        kitchenDetailGroup.isOrder =
            !orderItem.orderID.isNullOrEmpty()
        kitchenDetailGroup.isEnableServe = isEnableServe(itemDetailList)
        kitchenDetailGroup.eDetailGroupHeaderType =
            if (isByKitchen) {
                KitchenSendMode.ITEMS_BY_KITCHEN_GROUP
            } else {
                KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR
            }
        if (SettingManager.getInstance().isServeOrderByItem()) {
            orderItem.detailGroupByKitchenList.add(kitchenDetailGroup)
        }
        orderItem.eMasterActionType =
            if (serveBusiness.hasUnservedOrder(orderItem)) {
                MasterActionType.SERVER_ALL
            } else {
                MasterActionType.CLOSE
            }
        if (orderItem.mappingViewItemDetailList == null) {
            orderItem.mappingViewItemDetailList = ArrayList()
        }
        orderItem.mappingViewItemDetailList?.addAll(buildKitchenRows(isByKitchen, kitchenDetailGroup, groupDetailList))
    }

    /**
     * Hides one detail row. Its details are hidden on the IO dispatcher, the row is taken out of
     * its kitchen group and the display rows, and notifications for its details are deleted. If
     * the whole order is completed, the send reference is marked recalled and the order's
     * notifications go too; otherwise the handler's second value reports the group check. Nothing
     * is reported when the row has no details or nothing was hidden.
     */
    override fun hideItem(
        item: OrderDetailItem,
        orderItem: OrderItem,
        handler: (Boolean, Boolean, Boolean) -> Unit,
    ) {
        launch(Dispatchers.Main) {
            val list = serveBusiness.flattenDetail(item)
            if (list.isEmpty()) {
                return@launch
            }
            val hasOrderId =
                !orderItem.orderID.isNullOrEmpty()
            val refId = if (hasOrderId) orderItem.orderID else orderItem.bookingID
            val hasUnserve = hideDetailItems(hasOrderId, list)
            if (!hasUnserve) {
                return@launch
            }
            val currentGroup =
                serveBusiness.findKitchenForItem(
                    orderItem.detailGroupByKitchenList,
                    item,
                )
            if (currentGroup != null) {
                removeDetailItem(orderItem, currentGroup, item)
            }
            val isServeable = isItemProcessable(orderItem)
            if (isServeable && refId != null) {
                updateMasterAfterServedAllAsync(refId, true).await()
                model?.deleteNotificationAsync(refId)
            }
            model?.deleteNotificationByItemDetailList(list)
            var isGroupUpdated = true
            if (!isServeable) {
                isGroupUpdated =
                    isDetailInKitchenValid(
                        orderItem.detailGroupByKitchenList,
                        item,
                    )
            }
            handler(hasUnserve, isGroupUpdated, isServeable)
        }
    }

    /**
     * Clears notifications for details handled from the total-item screen. Per order, these are
     * the details whose ID equals the total item's detail ID and that are sent or processing. For
     * a combo total item only top-level details qualify; for any other only dish-by-material
     * details do. A then completed order has its send reference marked recalled and switches to
     * the close action. No callback is made.
     */
    override fun hideItemForTotalItemProcessing(
        totalItemDetail: TotalInventoryItemDetail,
        orderItemList: List<OrderItem>,
    ) {
        launch(Dispatchers.Main) {
            for (orderItem in orderItemList) {
                val itemDetailList = serveBusiness.getAllDetailItems(orderItem)
                if (itemDetailList.isNullOrEmpty()) {
                    continue
                }
                val hasOrderId =
                    !orderItem.orderID.isNullOrEmpty()
                val refId = if (hasOrderId) orderItem.orderID else orderItem.bookingID
                // Details of this order that belong to the total item and are sent or in processing
                val listDetailProcessing =
                    itemDetailList.filter { itemDetail: OrderDetailItem ->
                        val enableHide =
                            (
                                if (totalItemDetail.inventoryItemType == InventoryItemType.COMBO.type) {
                                    itemDetail.parentID.isNullOrEmpty()
                                } else {
                                    itemDetail.inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.type
                                }
                                ) && (itemDetail.orderDetailID ?: itemDetail.bookingDetailID).orEmpty().equals(
                                totalItemDetail.detailID.orEmpty(),
                                ignoreCase = true,
                            )
                        val isProcessing =
                            itemDetail.orderDetailStatus == SendState.PROCESSING.type ||
                                itemDetail.bookingDetailStatus == BookingDetailStatus.PROCESSING.type ||
                                itemDetail.orderDetailStatus == SendState.SENT.type ||
                                itemDetail.bookingDetailStatus == BookingDetailStatus.SENT.type
                        enableHide && isProcessing
                    }
                if (listDetailProcessing.isEmpty()) {
                    continue
                }
                model?.deleteNotificationByItemDetailList(listDetailProcessing)
                if (isItemProcessable(orderItem) && refId != null) {
                    updateMasterAfterServedAllAsync(refId, true).await()
                    orderItem.eMasterActionType = MasterActionType.CLOSE
                }
            }
        }
    }


    override fun isNotifyOrderChanged(): Boolean {
        return model?.isNotifyOrderChanged() ?: false
    }

    /**
     * True when either cached printer setting is on or the model reports isUseSylaLinStorage;
     * without a model that last check counts as false.
     */
    override fun isPrepareDataForPrintOrSylaLin(): Boolean {
        var isEnablePrintOrderLabel = false
        val printInfo = PrinterManager.printInfoFromCache
        val labelPrintInfo = PrinterManager.getLabelPrintInfoFromCache()
        if (printInfo.isOn || model?.isUseSylaLinStorage() == true || labelPrintInfo.isOn) {
            isEnablePrintOrderLabel = true
        }
        return isEnablePrintOrderLabel
    }

    /**
     * Runs the hide helper on the IO dispatcher and returns its result; every caller stops early
     * when it is false.
     */
    suspend fun hideDetailItems(
        hasHideDataInKitchen: Boolean,
        selectedDetailList: List<OrderDetailItem>
    ) =
        withContext(Dispatchers.IO) {
            return@withContext hideDetailItemsCoroutine(
                hasHideDataInKitchen,
                this@OrderListPresenterImpl,
                selectedDetailList
            )
        }


    /**
     * Drops a whole kitchen group: its rows leave the display list, with change markers reset on
     * the remaining rows, and the group leaves the order's group list.
     */
    fun removeKitchenFromGroupDetail(item: OrderItem, kitchen: DetailGroupByKitchen) {
        item.mappingViewItemDetailList?.let {
            removeMatchingKitchenEntries(it, kitchen)
        }
        item.detailGroupByKitchenList.remove(kitchen)
    }

    /**
     * tìm detail group kitchen hiện tại
     * tìm parent trong detail group kitchen tương ứng
     * remove parent ra khỏi detail group kitchen
     * remove item trong all detail ra khỏi kitchen đang chế biến
     * remove item trong all detail trong order item ra khỏi order
     */
    fun removeDetailItemFromGroupDetailWrapper(
        item: OrderItem,
        itemWrapperRemove: OrderDetailItemWrapper
    ) {
        var currentKitchen: DetailGroupByKitchen? = null
        var currentParent: OrderDetailItemWrapper? = null
        // step 1: tìm detail group kitchen hiện tại
        // step 2: tìm parent trong detail group kitchen tương ứng
        for (k in item.detailGroupByKitchenList) {
            // Rows are matched with ==, so the first group holding an equal wrapper is taken.
            val wrapper = k.groupDetailList?.firstOrNull {
                it == itemWrapperRemove
            }
            if (wrapper != null) {
                currentKitchen = k
                currentParent = wrapper
                break
            }
        }

        if (currentKitchen != null) {
            currentKitchen.groupDetailList?.let {
                currentParent?.let { wrapper ->
                    (it as MutableList).remove(wrapper)
                }
            }
            // The parent detail and its children are removed from the group's detail list
            // together; that list is only changed when it is mutable.
            val itemsToRemove = mutableListOf(currentParent?.orderDetail)
            currentParent?.childList?.let {
                itemsToRemove.addAll(it)
            }
            (currentKitchen.detailList as? MutableList)?.removeAll(itemsToRemove.toSet())
            // Display rows are only updated when the wrapper was found in a group.
            item.mappingViewItemDetailList?.let {
                removeMappingViewIfNecessary(it, itemWrapperRemove)
            }
        }
    }

    /**
     * Tải order và detail của bếp đang chọn, sắp xếp rồi trả về qua result
     */
    override fun loadData(
        oldOrderItemList: MutableList<OrderItem>,
        result: (MutableList<OrderItem>) -> Unit,
        error: (mes: String) -> Unit
    ) {
        // model must be present and a kitchen selected; the assertions and the cast throw
        // otherwise. A null observable from the model ends the load with neither callback.
        val nationalOfBranch = model!!.getNationalOfBranch()
        val kitchenSelected = model!!.getKitchenSelected() as Kitchen
        val orderDataObservable = model?.fetchOrderData(nationalOfBranch, kitchenSelected) ?: return

        // Disposes any earlier load first, so only the newest request can deliver a result.
        compositeDisposable.clear()
        val disposable = orderDataObservable
            .subscribeOn(Schedulers.io())
            .flatMap { orderDataResult ->
                val listIdOrder = orderDataResult.orderList
                    ?.filter { it.orderID.isNullOrEmpty().not() }
                    ?.joinToString(",") { it.orderID.toString() }
                // IDs are joined with commas, skipping empty ones. Orders A and B give A,B, and a
                // missing list gives an empty string.
                val listIdOrderStr = listIdOrder.nullToEmpty()
                val listIdBooking = orderDataResult.bookingList
                    ?.filter { it.bookingID.isNullOrEmpty().not() }
                    ?.joinToString(",") { it.bookingID.toString() }
                val listIdBookingStr = listIdBooking.nullToEmpty()

                // Each fetched batch is filtered and turned into rows, then its orders are emitted
                // one by one so that toSortedList can collect and order them all.
                model!!.fetchOrderDetailData(
                    nationalOfBranch,
                    kitchenSelected,
                    listIdOrderStr,
                    listIdBookingStr
                ).flatMap { detailDataResult ->
                    Observable.fromIterable(mappingMasterWithDetail(
                        orderDataResult,
                        detailDataResult
                    ))
                }
            }.toSortedList(OrderItemComparator2::compare)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newOrderList ->
                Logger.tag("KDS_LOADING...").d("OrderList_subscribe")
                // Reorders by the previous list's positions and renumbers sortOrder before handing
                // the list to the caller.
                sortOrderItems(newOrderList, oldOrderItemList)
                result(newOrderList)
            }, {
                // The throwable's message is passed as text; it becomes the string null when there
                // is no message.
                error(it.message.toString())
            })

        compositeDisposable.add(disposable)
    }

    /**
     * remove item in detail
     * remove item in mappingViewItemDetailList if exists
     */
    fun removeDetailItem(
        item: OrderItem,
        kitchen: DetailGroupByKitchen,
        detailRemove: OrderDetailItem
    ) {
        // Nothing is removed when no wrapper in the group contains the detail.
        val parent = serveBusiness.findParentWrapper(kitchen.groupDetailList, detailRemove)
        if (parent != null) {
            val itemsToRemove: MutableList<OrderDetailItem?> = ArrayList()
            parent.childList?.let { children ->
                var location  = 0

                for (it in children) {
                    // A child matches when its order detail ID or its booking detail ID equals the
                    // removed detail's.
                    if (it.orderDetailID?.equals(detailRemove.orderDetailID) == true || it.bookingDetailID?.equals(detailRemove.bookingDetailID) == true) {
                        location++
                        itemsToRemove.add(it)
                    }
                }
                // When every child matched, the parent detail and its wrapper go too. Example: a
                // parent whose only child is removed loses its wrapper, while with three children
                // only the one child is dropped.
                if (location == children.size) {
                    itemsToRemove.add(0, parent.orderDetail)
                    (kitchen.groupDetailList as? MutableList)?.remove(parent)
                }
            }

            (kitchen.detailList as? MutableList)?.removeAll(itemsToRemove.toSet())
            // A parent without a child list removes nothing from detailList, but the display rows
            // are still updated.
            item.mappingViewItemDetailList?.let {
                removeMappingViewIfNecessary(
                    it,
                    detailRemove
                )
            }
        }
    }

    /**
     * Filters the fetched orders in place for the selected kitchen, building the rows of each kept
     * order, then returns bookings followed by regular orders. Quick-service offline mode with the
     * return-order role always uses the single-kitchen filter. Otherwise an all-type screen uses
     * the branch filter and any other kitchen uses the single-kitchen one.
     */
    override fun mappingMasterWithDetail(
        orderDetaResult: OrderDataResult,
        orderDetailDataResult: OrderDetailDataResult
    ): List<OrderItem> {
        // Throws when there is no model or no selected kitchen.
        val currentKitchen = model?.getKitchenSelected() as Kitchen
        val isQuickService = model?.isQuickService() ?: false
        val isOffline = model?.isOfflineMode() ?: false
        if (isQuickService && isOffline && PermissionManager.getInstance().hasRole(UserRole.RETURN_ORDER)) {
            filterOrdersForKitchen(
                currentKitchen,
                orderDetaResult,
                orderDetailDataResult
            )
        } else if (currentKitchen.kitchenAllType != PrintScope.NONE) {
            filterOrdersByBranchKitchen(
                currentKitchen,
                orderDetaResult,
                orderDetailDataResult
            )
        } else {
            filterOrdersForKitchen(
                currentKitchen,
                orderDetaResult,
                orderDetailDataResult
            )
        }

        val resultList = arrayListOf<OrderItem>()
        resultList.addAll(orderDetaResult.bookingList)
        resultList.addAll(orderDetaResult.orderList)
        return resultList
    }

    /**
     * Runs the group completion check for the hidden detail on the IO dispatcher.
     */
    suspend fun isDetailInKitchenValid(
        groupKitchens: MutableList<DetailGroupByKitchen>,
        odi: OrderDetailItem
    ) = withContext(Dispatchers.IO) {
        serveBusiness.isKitchenItemCompleted(groupKitchens, odi)
    }

    /**
     * Kiểm tra xem item có được chế biến tại bếp bar không
     * Check cả trường hợp chế biến tại bếp bar các món thuộc bếp khác
     * Và trường hợp chuyển bếp từ bếp khác thành bếp bar
     *
     * @param kitchenID bếp bar cần check
     * @param odi item cần check
     */
    fun isPrintedByKitchenBar(kitchenID: String, odi: OrderDetailItem): Boolean {
        val printKitchenBarID = odi.printKitchenBarID
        // True when neither print target is set; blank IDs count as unset.
        val noPrintBar = (printKitchenBarID == null || printKitchenBarID.isBlank())
                && odi.otherPrintKitchenBarID.isNullOrBlank()

        // trường hợp chế biến trong món gốc (cùng bếp bar)
        // trường hợp chế biến tạm (chế biến tại bếp bar trong món áp dụng)
        // trường hợp không có bếp chế biến
        val isPrintedByKitchenBar = (odi.printKitchenBarID == kitchenID) ||  // print at bar
                (odi.otherPrintKitchenBarID == kitchenID) ||  // print at bar
                (noPrintBar && odi.kitchenID == kitchenID) // print for kitchen has bar
        // Example: with printKitchenBarID K2, the detail counts for K2 whatever its own kitchenID
        // is. With no targets at all, it counts for its own kitchenID.
        return isPrintedByKitchenBar
    }

    /**
     * check detail group kitchens valid
     */
    fun isKitchenGroupValid(kitchen: DetailGroupByKitchen): Boolean {
        return serveBusiness.isKitchenCompleted(kitchen)
    }


    /**
     * In báo chế biến
     */
    override fun printServe(
        printDataList: List<Pair<OrderItem, List<OrderDetailItemWrapper>>>
    ) {
        try {
            // The receipt printer path shows a print dialog for the whole list, or a notice that
            // no address is set. Label printing does not depend on it and runs per order whenever
            // the label printer is on.
            val printInfo = PrinterManager.printInfoFromCache
            if (printInfo.isOn) {
                val ip = printInfo.ipMac
                if (ip.isNullOrEmpty() == false) {
                    if (printDataList.isNotEmpty()) {
                        view?.showPrintDialog(printInfo, printDataList)
                    }
                } else {
                    view?.showNotSetPrintIP()
                }
            }
            val labelPrintInfo = PrinterManager.getLabelPrintInfoFromCache()
            if (labelPrintInfo.isOn) {
                for (data in printDataList) {
                    // Each wrapper is expanded into its detail followed by its children for the
                    // label printer.
                    val orderDetailItems = data.second.flatMap { wrapper ->
                        listOf(wrapper.orderDetail) + (wrapper.childList ?: emptyList())
                    }
                    printOrderDetails(labelPrintInfo, data.first, orderDetailItems)
                }
            }
        } catch (e: Exception) {
            // Any exception is logged, and the remaining printing is skipped.
            SystemUtils.w(e)
        }
    }

    /**
     * Processes the chosen quantity of total items across orders; the business helper calls back
     * once per order with the details to save. The first onComplete value is true when any of
     * those saves succeeded, and the second lists the orders of the processed pairs.
     */
    override fun processDetailForTotalItemProcessing(
        quantityServe: Double,
        orderItemList: List<OrderItem>,
        totalInventoryItemDetail: List<TotalInventoryItemDetail>,
        onComplete: (Boolean, List<OrderItem>) -> Unit
    ) {
        launch {
            val hasHideDataInKitchen = Ref.BooleanRef()
            // Ref.BooleanRef lets the suspend lambda set a flag that is read after
            // collectOrderDetailsByOrder returns.
            val saveItemsCallback: suspend (OrderItem, List<OrderDetailItem>) -> Unit = { order, items ->
                if (saveProcessedItems(this@OrderListPresenterImpl, order, items)) {
                    hasHideDataInKitchen.element = true
                }
            }
            val processedList = processBusiness.collectOrderDetailsByOrder(
                quantityServe,
                orderItemList,
                totalInventoryItemDetail,
                saveItemsCallback
            )
            onComplete(hasHideDataInKitchen.element, processedList.map { it.first } as MutableList<OrderItem>)
        }
    }

    /**
     * Collects the details of a wrapper for the given quantity and saves them as processed. The
     * callback gets the save result, or false without a model.
     */
    override fun processItem(
        item: OrderDetailItemWrapper, orderItem: OrderItem, quantity: Double, onComplete:(Boolean) -> Unit
    ) {
        launch {
            val processDetailList = processBusiness.collectWrapperDetails(quantity, item)
            val processResult = (model?.saveProcessedItem(orderItem, processDetailList) ?: false)
            onComplete.invoke(processResult)
        }
    }

    /**
     * Parses lastChangeInfo as a JSON list of change entries and checks whether the last entry's
     * action type equals type. A null field, a JSON null or an empty list gives false. Example:
     * entries ending in a move make the MOVE_INVENTORY_ITEM check true and the CANCEL_ITEM check
     * false.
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
     * Order-level counterpart of hasLastChangeOfTypeDetail, reading the order's own
     * lastChangeInfo.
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

    /**
     * Drops items that were sent before the last serve-all and are already returned or paid.
     * Example: with a serve-all at 12:00, a returned item sent at 11:50 is dropped and one sent at
     * 12:10 stays. A top-level combo or dish-by-material item is kept only if at least one of its
     * children survives, and is then followed by those children.
     */
    override fun removeItemLastServed(
        refDetailListByOrder: List<OrderDetailItem>,
        dateTimeSendKitchenBarReferenceByKitchen: DateTimeSendKitchenBarReference,
    ): List<OrderDetailItem> {
        val finalList = mutableListOf<OrderDetailItem>().apply {
            for ((index, item) in refDetailListByOrder.withIndex()) {
                // Plain items and children take this branch; the contains check keeps children
                // already added under their parent from appearing twice.
                if (!item.parentID.isNullOrEmpty() || (item.inventoryItemType != ProductType.COMBO.type && item.inventoryItemType != ProductType.DISH_BY_MATERIAL.type)) {
                    //check nếu trả fulll bàn, trong list không hiển thị các item đã trả hết
                    if (item.sendKitchenBarDate?.before(dateTimeSendKitchenBarReferenceByKitchen.lastServeAllDateTime) == true && (item.orderDetailStatus == OrderDetailStatus.RETURNED.type || item.bookingDetailStatus == BookingDetailStatus.PAID.type)) {
                        continue
                    } else if (!contains(item)) add(item)
                } else {
                    //nếu item là combo hoặc kit thì đi tìm item con của chúng
                    val listChildItem: MutableList<OrderDetailItem> = mutableListOf()
                    // Children are only looked for after the parent's position, so the input must
                    // list children after their parent, as collectKitchenDetailItems does.
                    for (i in (index + 1) until refDetailListByOrder.size) {
                        val childItem = refDetailListByOrder[i]
                        if (!childItem.parentID.isNullOrEmpty() && (childItem.parentID == item.orderDetailID || childItem.parentID == item.bookingDetailID)) {
                            if (!(childItem.sendKitchenBarDate?.before(dateTimeSendKitchenBarReferenceByKitchen.lastServeAllDateTime) == true && (childItem.orderDetailStatus == OrderDetailStatus.RETURNED.type || childItem.bookingDetailStatus == BookingDetailStatus.PAID.type))) {
                                listChildItem.add(childItem)
                            }
                        }
                    }
                    if (listChildItem.isNotEmpty()) {
                        add(item)    //add combo, kit trước
                        addAll(listChildItem)    //add các món con sau
                    }
                }
            }
        }
        return finalList
    }

    /**
     * Removes a detail row from the display list together with any row that only existed for it.
     * Its combo parent row goes when no sibling with the same parentID remains, its guest header
     * when no other row of that guest remains, and its kitchen header when no other row of the
     * group remains. Every detail row scanned also has its change marker reset.
     */
    override fun removeMappingViewIfNecessary(
        mappingViewItemDetailList: MutableList<Any>,
        itemRemove: OrderDetailItem
    ) {
        val isHasGuestIndex = itemRemove.guestIndex > 0
        //Xoá các đối tượng mà chỉ có con đó được render trong các kitchen, khách hàng
        var headerKitchenNeedRemove: DetailGroupByKitchen? = null
        var headerGuestNeedRemove: OrderDetailItem? = null
        var parentItemRemove: OrderDetailItem? = null
        // The counters only include rows of the removed item's group, excluding the item itself,
        // its parent row and its guest header. countGuest only counts when the item has a guest
        // index above 0.
        var countMethod = 0
        var countKitchen = 0
        var countGuest = 0
        mappingViewItemDetailList.forEach {
            if (it is DetailGroupByKitchen) {
                // Kitchen headers are remembered but never counted as rows of the group.
                if (it.detailGroupByKitchenID == itemRemove.detailGroupByKitchenID) {
                    headerKitchenNeedRemove = it
                }
                return@forEach
            } else if (it is OrderDetailItem) {
                it.eDataChangedType = ItemChangeType.NORMAL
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
                if (it == itemRemove) {
                    return@forEach
                }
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
            countKitchen++
        }
        parentItemRemove?.let {
            if (countMethod == 0) {
                mappingViewItemDetailList.remove(it)
            }
        }
        headerGuestNeedRemove?.let {
            // For an item without a guest, countGuest stays 0, so a matching guest-0 header is
            // removed along with it.
            if (isHasGuestIndex || it.guestIndex == 0) {
                if (countGuest == 0) {
                    mappingViewItemDetailList.remove(it)
                }
            }
        }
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
        // The row itself is removed last; it was already excluded from the counts.
        mappingViewItemDetailList.remove(itemRemove)
    }

    /**
     * Sends one status for all details of an order and maps the server's isSuccess to the
     * callbacks on the main thread; a transport error also calls onFailed. Without a model, or
     * when the model returns no request, neither callback runs. The subscription goes to
     * disposables, which clearDisposable does not clear.
     */
    override fun requestUpdateAllOrderDetailByStatus(
        orderID: String,
        orderDetailStatusExpected: OrderDetailStatus,
        onSuccess:() -> Unit,
        onFailed:() -> Unit,
    ) {
        Logger2.tag("KDS-UpdateDetailStatus")
            .log("Gọi service cập nhật trạng thái món cho Order về $orderDetailStatusExpected")
        model?.requestUpdateAllOrderDetailInOrderByStatus(orderID, orderDetailStatusExpected)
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

    /**
     * Per-detail version of requestUpdateAllOrderDetailByStatus, with the same callback rules.
     */
    override fun requestUpdateOrderDetailByStatus(
        orderDetailID: String,
        orderDetailStatusExpected: OrderDetailStatus,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        model?.requestUpdateOrderDetailByStatus(orderDetailID, orderDetailStatusExpected)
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

    /**
     * Marks an online order as served in full. Loading is dismissed on both outcomes before the
     * callback, and errors are also logged.
     */
    override fun requestUpdateOrderOnlineStatusWhenServeAll(
        orderOnlineID: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        Logger2.tag("KDS-UpdateDetailStatus")
            .log("Gọi service cập nhật trạng thái Order Online sau khi bếp trả hết")
        view?.showLoading()
        model?.requestUpdateOrderOnlineWhenServeAll(orderOnlineID)?.let { single ->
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

    /**
     * Starts both updates at once. Each calls handler at most once, so handler can run zero, one
     * or two times, depending on which of the two apply to the order.
     */
    override fun returnOrder(order: OrderItem, handler:(Boolean) -> Unit) {
        requestUpdateAllDetailByStatus(OrderDetailStatus.SERVED, order, handler)
        requestUpdateOnlineOrderByStatus(order, handler)
    }

    /**
     * Delegates to serveBusiness.checkOrderCompleted.
     */
    fun isItemProcessable(item: OrderItem): Boolean {
        return serveBusiness.checkOrderCompleted(item)
    }

    override fun serveDetailForTotalItemProcessing(
        quantity: Double?,
        refMasterList: List<OrderItem>,
        totalInventoryItemDetail: List<TotalInventoryItemDetail>,
        printHandler: (PrintInfo, List<Pair<OrderItem, List<OrderDetailItemWrapper>>>) -> Unit,
    ) {
        launch(Dispatchers.Main) {
            // Each chosen detail is served as its card's serve action serves it (a null quantity
            // serves what is left of it); the served rows then go to the print callback.
            val served = mutableListOf<Pair<OrderItem, List<OrderDetailItemWrapper>>>()
            // A detail whose order is not in refMasterList, or which has no wrapper row on screen,
            // is skipped.
            totalInventoryItemDetail.forEach { detail ->
                val order = refMasterList.firstOrNull { it.orderID == detail.orderID || it.bookingID == detail.orderID } ?: return@forEach
                val wrapper = order.mappingViewItemDetailList?.filterIsInstance<OrderDetailItemWrapper>()?.firstOrNull {
                    it.orderDetail.orderDetailID == detail.detailID || it.orderDetail.bookingDetailID == detail.detailID
                } ?: return@forEach
                ServeOrderCoroutine(order, this@OrderListPresenterImpl, quantity ?: wrapper.orderDetail.getQuantityAvailableForServing(),
                    wrapper, { o, w -> served.add(o to listOf(w)) }, { _, _ -> })
            }
            // Printing is handed to the caller with the cached receipt printer settings, and only
            // if something was served.
            if (served.isNotEmpty()) printHandler(PrinterManager.printInfoFromCache, served)
        }
    }


    /**
     * Serves a whole order on the main dispatcher through the serveOrder helper that takes the
     * presenter.
     */
    override fun serveOrder(
        orderItem: OrderItem,
        preparePrintData: (OrderItem, List<OrderDetailItem>) -> Unit,
        handler:(Boolean) -> Unit,
    ) {
        launch(Dispatchers.Main) {
            serveOrder(orderItem, this@OrderListPresenterImpl, preparePrintData, handler)
        }
    }

    /**
     * Serves a child detail; the print callback only runs when the helper reports both an order
     * and a wrapper.
     */
    override fun serverChildItem(
        quantity: Double,
        item: OrderDetailItem,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, OrderDetailItemWrapper) -> Unit,
        handler: (Boolean, Boolean, Boolean) -> Unit,
    ) {
        launch(Dispatchers.Main) {
            serverChildItem(orderItem, quantity, item, handler) { order, wrapper ->
                if (order != null && wrapper != null) preparePrintData(order, wrapper)
            }
        }
    }

    /**
     * Serves a wrapper row for the given quantity through ServeOrderCoroutine on the main
     * dispatcher.
     */
    override fun serverItem(
        quantity: Double,
        item: OrderDetailItemWrapper,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, OrderDetailItemWrapper) -> Unit,
        handler: (Boolean, Boolean) -> Unit,
    ) {
        launch(Dispatchers.Main) {
            ServeOrderCoroutine(orderItem, this@OrderListPresenterImpl, quantity, item, preparePrintData, handler)
        }
    }



    /**
     * Builds spoken messages from the differences between the two lists only when voice
     * notification is on; nothing is spoken for an empty result.
     */
    override fun speakOrderDataChanged(oldOrderItemList: List<OrderItem>, orderItemList: List<OrderItem>) {
        if (model?.isNotifyOrderChangedByVoice() == true) {
            val messages = speakingSendKitchenBarBusiness.buildChangeMessages(oldOrderItemList, orderItemList)
            if (!messages.isNullOrEmpty())
                view?.onSpeakOrderDataMessageHandle(messages)
        }
    }

    /**
     * Compares remaining quantity first, then statuses. Example: a new quantity of 3 with 1 served
     * against an old 3 with none served leaves 2 against 3, so the result is CHANGED. With equal
     * remaining quantities, a status change to canceled gives CANCELED and copies the old send
     * date onto the new detail's lastSendKitchenBarDate. Any other status change gives CHANGED,
     * and no change gives NORMAL.
     */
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
        // Keeps each order at the position it had in the previous list and appends unseen orders
        // after the highest kept position. In the loop, oldItem walks the new list and newItem
        // walks the previous list. Example: previous A, B, C and new C, A, D give C 2, A 0 and D
        // 3, and after sorting and renumbering the list is A, C, D with 0, 1, 2.
        if (listOrderItemNew.isNotEmpty()) {
            if (listOrderItemOld.isNotEmpty()) {
                //Step 1: Giu thu tu cua request moi nhat
                val listNotFoundInOldList = mutableListOf<OrderItem>()
                var count = 0
                for (oldItem in listOrderItemNew) {
                    var isFindOrderIdOk = false
                    for ((index, newItem) in listOrderItemOld.withIndex()) {
                        //Old va new cung OrderID
                        if (oldItem.orderID?.equals(newItem.orderID) == true ||
                            oldItem.bookingID?.equals(newItem.bookingID) == true
                        ) {
                            // An order that became a booking or delivery is placed relative to
                            // another new-list order, searched from the end, that has the same or
                            // an earlier latest send time. Its sortOrder is that order's index in
                            // listNotFoundInOldList, which indexOf makes -1 when the order is not
                            // there.
                            val sortOrder = if (oldItem.orderType != newItem.orderType
                                && (newItem.orderType == OrderType.BOOKING.type
                                        || newItem.orderType == OrderType.DELIVERY.type)
                            ) {
                                //B1: Gan lai OrderType
                                oldItem.isOrderTypeChanged = true

                                var existingOrderItem: OrderItem? = null
                                val reversedListIteratorOfListOldOrder =
                                    listOrderItemNew.listIterator(listOrderItemNew.size)
                                while (reversedListIteratorOfListOldOrder.hasPrevious()) {
                                    val itemOldOrderItem = reversedListIteratorOfListOldOrder.previous()
                                    if (itemOldOrderItem != oldItem) {
                                        if (itemOldOrderItem.latestSendKitchenBarDate == oldItem.latestSendKitchenBarDate
                                        ) {
                                            existingOrderItem = itemOldOrderItem
                                            break
                                        } else {

                                            if (itemOldOrderItem.latestSendKitchenBarDate != null &&
                                                itemOldOrderItem.latestSendKitchenBarDate!!
                                                    .before(oldItem.latestSendKitchenBarDate)) {
                                                existingOrderItem = itemOldOrderItem
                                                break
                                            }
                                        }
                                    }
                                }

                                // Without such an order, it is queued with the unseen orders and
                                // the search through the previous list stops.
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
                            // count only grows when the matched index exceeds it, taking that
                            // order's sortOrder; unseen orders are then numbered from count + 1.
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
            // sortWith is stable, so equal sortOrder values keep the new list's order, and with no
            // previous list the existing values decide. Renumbering then gives consecutive values
            // from 0.
            listOrderItemNew.sortWith(Comparator(orderComparator))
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
        // The cast throws when model is null or no kitchen is selected.
        val masterData = model?.getKitchenSelected() as Kitchen
        return updateMasterAfterServedAllAsync(
            refID,
            masterData.kitchenID,
            masterData.areaServiceIDWithDefault, eOrderType
        )
    }

    /**
     * Clears the change markers on the order and on every detail row once the user has touched it.
     * This ends the highlighting that compareMappedItems would otherwise carry over.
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

    /**
     * Hides a wrapper row and its details. If nothing was hidden the handler is not called.
     * Otherwise the wrapper leaves its group and the display rows and notifications for its
     * details are deleted; when the order is complete, the send reference is first marked recalled
     * and the order's notifications deleted.
     */
    override fun hideItem(
        item: OrderDetailItemWrapper, orderItem: OrderItem,
        handler: (Boolean, Boolean) -> Unit
    ) {
        launch(Dispatchers.Main) {
            //Find remove list
            val mDetails = serveBusiness.getWrapperItems(item)

            if (mDetails.isNullOrEmpty())
                return@launch
            val isOrderType = !orderItem.orderID.isNullOrEmpty()

            val refOrderID :String? =  if (isOrderType) {
                orderItem.orderID
            }  else {
                orderItem.bookingID
            }

            val isHavePending = hideDetailItems(
                isOrderType,
                mDetails
            )
            if(isHavePending == false) {
                return@launch
            }

            //update data
            removeDetailItemFromGroupDetailWrapper(orderItem, item)

            val isItemServeable = isItemProcessable(orderItem)
            //update meta
            if (isItemServeable && refOrderID != null) {
                updateMasterAfterServedAllAsync(refOrderID, true).await()

                model?.deleteNotificationAsync(refOrderID)
                model?.deleteNotificationByItemDetailList(mDetails)
            }
            model?.deleteNotificationByItemDetailList(mDetails)
            handler.invoke(isHavePending,isItemServeable)
        }
    }

    /**
     * Collects the processable details of one detail for the given quantity and saves them as
     * processed; the callback is false without a model.
     */
    override fun processItem(
        item: OrderDetailItem,
        orderItem: OrderItem,
        currentQuantity: Double,
        onComplete: (Boolean) -> Unit,
    ) {
        launch {
            val listIds = processBusiness.collectProcessableDetails(currentQuantity, item, orderItem)

            // Save data
            onComplete(model?.saveProcessedItem(orderItem, listIds) ?: false)
        }
    }


    /**
     * Serves a whole kitchen group on the main dispatcher.
     */
    override fun serverItem(
        group: DetailGroupByKitchen, orderItem: OrderItem, preparePrintData: (OrderItem, List<OrderDetailItem>) -> Unit,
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

    /**
     * Serves the whole kitchen group through the serverItem extension in ServerItem.kt.
     */
    private suspend fun serverItemCoroutine(
        group: DetailGroupByKitchen,
        orderItem: OrderItem,
        preparePrintData: (OrderItem, List<OrderDetailItem>) -> Unit,
        handler: (Boolean, Boolean, Boolean) -> Unit,
    ) = serverItem(orderItem, group, preparePrintData, handler)

    /**
     * Hides every detail of the order. When anything was hidden, the send reference is marked
     * recalled, using an empty ID if the order has neither ID, and notifications are deleted. The
     * handler always receives the hide result unless the order has no details.
     */
    override fun hideItem(
        orderItem: OrderItem,
        handler: (Boolean) -> Unit
    ) {
        launch(Dispatchers.Main) {
            //Find remove list
            val mDetails = serveBusiness.getAllDetailItems(orderItem)
            if (mDetails.isEmpty())
                return@launch
            val isOrderType = !orderItem.orderID.isNullOrEmpty()
            val mData = hideDetailItems(
                isOrderType,
                mDetails
            )
            if (mData) {
                val refOrderID :String? =  if (isOrderType) {
                    orderItem.orderID
                }  else {
                    orderItem.bookingID
                }

                updateMasterAfterServedAllAsync(refOrderID.nullToEmpty(),
                true).await()

                model?.deleteNotificationAsync(refOrderID.nullToEmpty())
                model?.deleteNotificationByItemDetailList(mDetails)
            }
            handler.invoke(mData)
        }
    }

    /**
     * Processes every detail of one kitchen group; the callback is false without a model.
     */
    @Suppress("DuplicatedCode")
    override fun processItem(order: OrderItem, detailGroupByKitchen: DetailGroupByKitchen, onComplete: (isDone: Boolean) -> Unit) {
        launch {
            val datasource = processBusiness.collectKitchenDetails(detailGroupByKitchen)

            val isDone = model?.saveProcessedItem(order, datasource) ?: false

            onComplete(isDone == true)
        }
    }

    /**
     * Processes every detail of the order the same way; the callback is false without a model.
     */
    @Suppress("DuplicatedCode")
    override fun processItem(order: OrderItem, onComplete: (isDone: Boolean) -> Unit) {
        launch {
            val datasource = processBusiness.collectOrderDetails(order)

            val isDone = model?.saveProcessedItem(order, datasource) ?: false

            onComplete(isDone == true)
        }
    }

    /**
     * Hides a kitchen group's details. Unlike the wrapper variant, the handler is also called when
     * nothing was hidden, with whether the order is complete. Once something was hidden, the
     * group's notifications are deleted; when the order is complete, the send reference is also
     * marked recalled and the order's notifications go.
     */
    override fun hideItem(detailGroupByKitchen: DetailGroupByKitchen, orderItem: OrderItem, handler: (isProcess: Boolean, isFullyServe: Boolean) -> Unit) {
        launch(Dispatchers.Main) {
            val datasource = serveBusiness.getKitchenGroupDetails(detailGroupByKitchen)

            if(datasource.isNullOrEmpty()) return@launch
            val hasOrderID = !orderItem.orderID.isNullOrEmpty()
            val refID = if (hasOrderID) orderItem.orderID else orderItem.bookingID
            val isProcess = hideDetailItems(hasOrderID, datasource)
            val isFullyServe = isItemProcessable(orderItem)

            if(!isProcess) {
                handler(isProcess, isFullyServe)
                return@launch
            }

            if (isFullyServe && refID != null) {
                updateMasterAfterServedAllAsync(refID, true).await()
                model?.deleteNotificationAsync(refID)
            }

            model?.deleteNotificationByItemDetailList(datasource)

            handler(isProcess, isFullyServe)
        }
    }

    /**
     * Loads the send reference for the order, kitchen and area on the IO dispatcher. If one
     * exists, it stores isRecall, stamps lastServeAllDateTime with the device's current time when
     * recalling, and saves the reference in edit mode. removeItemLastServed later drops items
     * returned before that time, and getKitchenSendDate ignores recalled references. A missing
     * reference lets the Deferred complete with nothing saved.
     */
    override fun updateMasterAfterServedAllAsync(refID: String, kitchenID: String, areaServiceID: String, isRecall: Boolean): Deferred<Unit> = async(Dispatchers.IO) {
        val reference = fetchDateTimeSendKitchenBarRef(refID, kitchenID, areaServiceID)
        if (reference != null) {
            reference.isRecall = isRecall
            if (isRecall) {
                reference.lastServeAllDateTime = Date()
            }

            reference.editMode = EditMode.EDIT.value

            saveKitchenBarReference(reference)
        }
    }

    /**
     * Prints served details. The receipt printer gets a dialog with the details stacked into
     * wrappers, skipped when stacking yields nothing, and the label printer gets the details as
     * given. Exceptions are logged and stop the rest.
     */
    override fun printServe(orderItem: OrderItem, itemDetailServeList: List<OrderDetailItem>) {
        try {
            PrinterManager.printInfoFromCache.run {
                if (isOn) {
                    if (!ipMac.isNullOrEmpty()) {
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

            PrinterManager.getLabelPrintInfoFromCache().run {
                if (isOn) {
                    printOrderDetails(this@run, orderItem, itemDetailServeList)
                }
            }
        } catch (ex: java.lang.Exception) {
            SystemUtils.warning(ex)
        }
    }

    /**
     * Single-wrapper version: the receipt dialog gets the wrapper, and the label printer gets its
     * detail followed by its children.
     */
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
            PrinterManager.getLabelPrintInfoFromCache().run {
                if (isOn) {
                    val detailList = arrayListOf<OrderDetailItem>()
                    detailList.add(orderDetailItemWrapper.orderDetail)
                    detailList.addAll(orderDetailItemWrapper.childList.orEmpty())
                    printOrderDetails(this@run, orderItem, detailList)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.warning(ex)
        }
    }


    /**
     * Removes a wrapper row and, when nothing else remains for them, its guest header and its
     * kitchen header; every detail row scanned has its change marker reset. countNormal counts
     * every other row of the same group except the guest header for the removed row's guest.
     * countGuest counts those rows with the same guest index, guest 0 included.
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
                    // This row is the guest header for the removed row's guest, recognised by the
                    // placeholder IDs that buildKitchenRows sets.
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
            mappingViewItemDetailList.remove(itemNotGuest!!)
        }
        // With a guest index, countGuest counts a subset of the rows in countNormal, so the
        // kitchen header goes exactly when no other row of the group remains.
        if (itemKitchen != null) {
            if (hasGuest) {
                if (countGuest == 0 && countNormal == 0) {
                    mappingViewItemDetailList.remove(itemKitchen!!)
                }
            } else {
                if (countNormal == 0) {
                    mappingViewItemDetailList.remove(itemKitchen!!)
                }
            }
        }
        mappingViewItemDetailList.remove(itemWrapperRemove)
    }

}
