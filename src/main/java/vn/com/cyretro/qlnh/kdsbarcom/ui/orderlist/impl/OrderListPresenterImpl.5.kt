package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.api.PrintScope
import app.api.UserRole
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.config.KitchenOrderDetailHelper
import app.config.OrderChangeMessages
import app.config.OrderProcessor
import app.core.PermissionManager
import app.ui.base.BasePresenter
import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.BradeDor
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

// Declared elsewhere in OrderListPresenterImpl and used here:
//   fun filterOrdersByBranchKitchen(kitchen: Kitchen, result: OrderDataResult, result1: OrderDetailDataResult)
//   fun filterOrdersForKitchen(kitchen: Kitchen, result: OrderDataResult, result1: OrderDetailDataResult)
//   fun printOrderDetails(info: PrintInfo, item: OrderItem, list: List<OrderDetailItem>)
//   fun removeMatchingKitchenEntries(list: List<Any>, kitchen: DetailGroupByKitchen)
//   fun removeMappingViewIfNecessary(mappingViewItemDetailList: List<Any>, itemRemove: OrderDetailItem)
//   fun removeMappingViewIfNecessary(mappingViewItemDetailList: List<Any>, itemWrapperRemove: OrderDetailItemWrapper)
//   fun replaceOrderItems(newOrderList: List<OrderItem>, oldOrderItemList: List<OrderItem>)
class OrderListPresenterImpl constructor(
    private val mappingOrderDataBusiness: MappingOrderDataBusiness,
    private val kitchenRepository: KitchenOrderDetailHelper,
    private val detailRepository: OrderProcessor,
    private val groupRepository: OrderChangeMessages
) : BasePresenter<OrderListContract.IView, OrderListContract.IModel>(), OrderListContract.IPresenter {

    private var compositeDisposable = CompositeDisposable()

    override fun isNotifyOrderChanged(): Boolean {
        return model?.isNotifyOrderChanged ?: false
    }

    override fun isPrepareDataForPrintOrSylaLin(): Boolean {
        var isEnablePrintOrderLabel = false
        val printInfo = PrinterManager.getPrintInfoFromCache()
        val labelPrintInfo = PrinterManager.getLabelPrintInfoFromCache()
        // Data is prepared if any one of ticket printing, serve history or label printing is on.
        if (printInfo.isOn || model?.isUseSylaLinStorage == true || labelPrintInfo.isOn) {
            isEnablePrintOrderLabel = true
        }
        return isEnablePrintOrderLabel
    }

    suspend fun hideDetailItems(
        hasHideDataInKitchen: Boolean,
        selectedDetailList: MutableList<OrderDetailItem>
    ) =
        withContext(Dispatchers.IO) {
            // Hiding runs on the IO dispatcher, and the caller suspends until it finishes.
            return@withContext HideDetailItemsCoroutine(
                hasHideDataInKitchen,
                this@OrderListPresenterImpl,
                selectedDetailList
            ).invoke()
        }


    fun removeKitchenFromGroupDetail(item: OrderItem, kitchen: DetailGroupByKitchen) {
        item.mappingViewItemDetailList?.let {
            removeMatchingKitchenEntries(it, kitchen)
        }
        // The mapping view entries are removed before the group itself.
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
            // The first kitchen whose group list contains an equal wrapper wins; later kitchens
            // are not searched.
            val wrapper = k.groupDetailList?.firstOrNull {
                it == itemWrapperRemove
            }
            if (wrapper != null) {
                currentKitchen = k
                currentParent = wrapper
                break
            }
        }

        // If no kitchen holds the wrapper, nothing is removed.
        if (currentKitchen != null) {
            currentKitchen.groupDetailList?.let {
                currentParent?.let { wrapper ->
                    it.remove(wrapper)
                }
            }
            // The parent detail goes first, followed by its children; all of them leave the
            // kitchen's detailList.
            val itemsToRemove = mutableListOf(currentParent?.orderDetail)
            currentParent?.childList?.let {
                itemsToRemove.addAll(it)
            }
            // removeAll drops every occurrence of each collected item.
            currentKitchen.detailList?.removeAll(itemsToRemove.toSet())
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
        // This throws if no model is attached, and the cast throws unless the selected kitchen is
        // a Kitchen.
        val nationalOfBranch = model!!.getNationalOfBranch()
        val kitchenSelected = model!!.getKitchenSelected() as Kitchen
        val orderDataObservable = model?.fetchOrderData(nationalOfBranch, kitchenSelected) ?: return

        // Clearing first cancels any load still in flight, so an older response cannot overwrite
        // the list after a newer load starts.
        compositeDisposable.clear()
        // Each order is mapped through its detail request, then toSortedList gathers every emitted
        // OrderItem into one list sorted by OrderItemComparator2. That list is delivered once, on
        // the main thread, after all requests finish.
        val disposable = orderDataObservable
            .subscribeOn(Schedulers.io())
            .flatMap { orderDataResult ->
                val listIdOrder = orderDataResult.orderList
                    ?.filter { it.orderID.isNullOrEmpty().not() }
                    ?.joinToString(",") { it.orderID.toString() }
                // listIdOrder is null when orderList is null; a list with no usable IDs joins to
                // an empty string.
                val listIdOrderStr = ListUtils.nullToEmpty(listIdOrder)
                val listIdBooking = orderDataResult.bookingList
                    ?.filter { it.bookingID.isNullOrEmpty().not() }
                    ?.joinToString(",") { it.bookingID.toString() }
                val listIdBookingStr = ListUtils.nullToEmpty(listIdBooking)

                model!!.fetchOrderDetailData(
                    nationalOfBranch,
                    kitchenSelected,
                    listIdOrderStr,
                    listIdBookingStr
                ).flatMap { detailDataResult ->
                    mapDetailsToOrderItemsFlow(
                        orderDataResult,
                        detailDataResult
                    )
                }
            }.toSortedList(OrderItemComparator2::compare)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newOrderList ->
                Logger.tag("KDS_LOADING...").d("OrderList_subscribe")
                replaceOrderItems(newOrderList, oldOrderItemList)
                result(newOrderList)
            }, {
                // If the throwable has no message, the callback receives the text "null".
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
        val parent = kitchenRepository.findParentWrapper(kitchen.groupDetailList, detailRemove)
        // Without a parent wrapper nothing is removed, not even the mapping view entry.
        if (parent != null) {
            val itemsToRemove: MutableList<OrderDetailItem?> = ArrayList()
            parent.childList?.let { children ->
                var location  = 0

                for (it in children) {
                    // A null ID on the child never matches, because ?.equals yields null rather
                    // than true.
                    if (it.orderDetailID?.equals(detailRemove.orderDetailID) == true || it.bookingDetailID?.equals(detailRemove.bookingDetailID) == true) {
                        location++
                        itemsToRemove.add(it)
                    }
                }
                // When every child matches, the parent's own detail and its wrapper go too. For
                // example, if 3 of 3 children match, 4 details are removed; if 2 of 3 match, only
                // those 2 are. An empty childList also counts as all matched (0 == 0).
                if (location == children.size) {
                    itemsToRemove.add(0, parent.orderDetail)
                    kitchen.groupDetailList?.remove(parent)
                }
            }

            kitchen.detailList?.removeAll(itemsToRemove.toSet())
            item.mappingViewItemDetailList?.let {
                removeMappingViewIfNecessary(
                    it,
                    detailRemove
                )
            }
        }
    }

    override fun mappingMasterWithDetail(
        orderDetaResult: OrderDataResult,
        orderDetailDataResult: OrderDetailDataResult
    ): MutableList<OrderItem> {
        // If there is no model, casting null to Kitchen throws.
        val currentKitchen = model?.getKitchenSelected() as Kitchen
        val isQuickService = model?.isQuickService ?: false
        val isOffline = model?.isOfflineMode ?: false
        // Quick-service, offline mode with the RETURN_ORDER role always uses the per-kitchen
        // filter, whatever kitchenAllType is.
        if (isQuickService && isOffline && PermissionManager.getInstance().hasRole(UserRole.RETURN_ORDER)) {
            filterOrdersForKitchen(
                currentKitchen,
                orderDetaResult,
                orderDetailDataResult
            )
        } else if (currentKitchen.kitchenAllType != PrintScope.NONE) {
            // Any kitchenAllType other than NONE filters across the branch's kitchens.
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

        // Bookings come before orders in the returned list.
        val resultList = arrayListOf<OrderItem>()
        resultList.addAll(orderDetaResult.bookingList)
        resultList.addAll(orderDetaResult.orderList)
        return resultList
    }

    suspend fun isDetailInKitchenValid(
        groupKitchens: MutableList<DetailGroupByKitchen>,
        odi: OrderDetailItem
    ) = withContext(Dispatchers.IO) {
        kitchenRepository.isKitchenItemCompleted(groupKitchens, odi)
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
        // This is true only when both printKitchenBarID and otherPrintKitchenBarID are null or
        // blank.
        val noPrintBar = (printKitchenBarID == null || printKitchenBarID.isBlank())
                && odi.otherPrintKitchenBarID.isNullOrBlank()

        // trường hợp chế biến trong món gốc (cùng bếp bar)
        // trường hợp chế biến tạm (chế biến tại bếp bar trong món áp dụng)
        // trường hợp không có bếp chế biến
        val isPrintedByKitchenBar = (odi.printKitchenBarID == kitchenID) ||  // print at bar
                (odi.otherPrintKitchenBarID == kitchenID) ||  // print at bar
                (noPrintBar && odi.kitchenID == kitchenID) // print for kitchen has bar
        return isPrintedByKitchenBar
    }

    /**
     * check detail group kitchens valid
     */
    fun isKitchenGroupValid(kitchen: DetailGroupByKitchen): Boolean {
        return kitchenRepository.isKitchenCompleted(kitchen)
    }


    /**
     * In báo chế biến
     */
    override fun printServe(
        printDataList: MutableList<Pair<OrderItem, MutableList<OrderDetailItemWrapper>>>
    ) {
        // Any printing failure is logged and swallowed. If the ticket printer path throws, label
        // printing is skipped.
        try {
            val printInfo = PrinterManager.getPrintInfoFromCache()
            if (printInfo.isOn) {
                val ip = printInfo.getIpMac()
                // A missing IP is reported even when there is nothing to print; the dialog needs
                // both an IP and data.
                if (ip.isNullOrEmpty() == false) {
                    if (printDataList.isNotEmpty()) {
                        view?.showPrintDialog(printInfo, printDataList)
                    }
                } else {
                    view?.showNotSetPrintIP()
                }
            }
            val labelPrintInfo = PrinterManager.getLabelPrintInfoFromCache()
            // Label printing runs independently of the ticket printer setting.
            if (labelPrintInfo.isOn) {
                for (data in printDataList) {
                    // Each wrapper expands to its parent detail followed by its children.
                    val orderDetailItems = data.second.flatMap { wrapper ->
                        listOf(wrapper.orderDetail) + (wrapper.childList ?: emptyList())
                    }
                    printOrderDetails(labelPrintInfo, data.first, orderDetailItems)
                }
            }
        } catch (e: Exception) {
            SystemUtils.w(e)
        }
    }

    override fun processDetailForTotalItemProcessing(
        quantityServe: Double,
        orderItemList: MutableList<OrderItem>,
        bradeDor: MutableList<BradeDor>,
        onComplete: (Boolean, MutableList<OrderItem>) -> Unit
    ) {
        launch {
            // The save callback sets this flag while items are processed, and it is read only
            // after processTotalItems returns. It starts as false.
            val hasHideDataInKitchen = Ref.BooleanRef()
            val saveItemsCallback = SaveProcessedItemsCoroutine(
                hasHideDataInKitchen,
                this@OrderListPresenterImpl
            )
            val processedList = detailRepository.processTotalItems(
                quantityServe,
                orderItemList,
                bradeDor,
                saveItemsCallback
            )
            // onComplete receives only the OrderItem half of each processed pair.
            onComplete(hasHideDataInKitchen.element, processedList.map { it.first } as MutableList<OrderItem>)
        }
    }
}
