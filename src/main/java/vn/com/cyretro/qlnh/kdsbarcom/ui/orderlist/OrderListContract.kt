/*
 * Declares the view, presenter and model contracts for listing, processing, serving and hiding
 * order items, each extending its base MVP interface. The view renders data and forwards user
 * actions. Several of those actions carry an onServed lambda that the presenter's serverItem and
 * serverChildItem also accept. The presenter reports results through update or finished lambdas
 * whose Boolean arguments differ per overload, and it returns Deferred values for master updates.
 * The model mixes RxJava Observable and Single streams, suspend functions, and plain synchronous
 * getters and Boolean-returning writes.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import kotlinx.coroutines.Deferred

import order.display.DisplayRow

import app.api.Country
import app.api.KitchenSendMode
import app.api.OrderOperation
import app.api.SendState

import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

interface OrderListContract {

    /**
     * Every method here returns Unit; only changeOrderLayout answers back, through a Boolean
     * callback.
     */
    interface IView: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {

        fun changeOrderLayout(callback: (Boolean) -> Unit)
        fun dismissLoading()
        fun loadOrderData(isRefresh: Boolean, isShowLoading: Boolean, isNotify: Boolean)
        fun notifyViewByOrder(order: OrderItem)
        fun onPerformHideChildItem(item: OrderDetailItem, order: OrderItem)
        fun onPerformHideItem(position: Int, item: OrderDetailItemWrapper, order: OrderItem)
        /**
         * quantity is nullable here, but the presenter's serverChildItem requires a non-null
         * Double, so a null must be resolved before it gets there.
         */
        fun onPerformServerChildItem(quantity: Double?, item: OrderDetailItem, order: OrderItem, onServed: (order: OrderItem, item: OrderDetailItemWrapper) -> Unit)
        /**
         * As with the child form, quantity is nullable here while the presenter's serverItem takes
         * a non-null Double.
         */
        fun onPerformServerItem(quantity: Double?, item: OrderDetailItemWrapper, order: OrderItem, onServed: (order: OrderItem, item: OrderDetailItemWrapper) -> Unit)
        fun onSpeakOrderDataMessageHandle(messages: List<String>)
        fun performReloadViewRelativeMessage()
        fun showLoading()
        fun showNotSetPrintIP()
        /**
         * This form takes several orders, each paired with its item wrappers, while the next form
         * takes one order and its items; the presenter's printServe has matching overloads.
         */
        fun showPrintDialog(printInfo: PrintInfo, list: List<Pair<OrderItem, List<OrderDetailItemWrapper>>>)
        fun showPrintDialog(printInfo: PrintInfo, order: OrderItem, items: List<OrderDetailItemWrapper>)
        fun showProcessMessage(message: DisplayRow)
        fun showServeMessage(message: DisplayRow)
    }

    interface IPresenter: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {

        fun updateUserTouchOrderView(order: OrderItem)
        fun removeMappingViewIfNecessary(view: MutableList<Any>, item: OrderDetailItemWrapper)
        fun removeMappingViewIfNecessary(view: MutableList<Any>, item: OrderDetailItem)
        /**
         * Both overloads return a Deferred<Unit>, so a caller must await it to learn of
         * completion; an exception from the work is rethrown from await. This form takes branch
         * and kitchen IDs, and the next takes only the order ID.
         */
        fun updateMasterAfterServedAllAsync(branchID: String, orderID: String, kitchenID: String, isBooking: Boolean): Deferred<Unit>
        fun updateMasterAfterServedAllAsync(orderID: String, isBooking: Boolean): Deferred<Unit>
        fun returnOrder(order: OrderItem, update: (Boolean) -> Unit)

        /**
         * hideItem has four overloads with different update lambdas. This one reports isUpdated
         * and shouldSpeak, and the order form reports only isUpdated. The group form reports
         * isUpdated and hideParent, and the OrderDetailItem form adds needRefresh.
         */
        fun hideItem(item: OrderDetailItemWrapper, orderWrapper: OrderItem, update: (isUpdated: Boolean, shouldSpeak: Boolean) -> Unit)

        fun getOrderSize(): Int

        fun clearDisposable()

        /**
         * Of the processItem overloads, the order and group forms report one Boolean. The wrapper
         * and OrderDetailItem forms also take a non-null quantity and report isNeedNotify.
         */
        fun processItem(order: OrderItem, update: (Boolean) -> Unit)

        fun hideItem(order: OrderItem, update: (isUpdated: Boolean) -> Unit)

        /**
         * old is mutable while new is read-only; the whole comparison yields a single
         * OrderOperation value.
         */
        fun detectOrderListChanged(old: MutableList<OrderItem>, new: List<OrderItem>): OrderOperation
        fun speakOrderDataChanged(old: List<OrderItem>, new: List<OrderItem>)
        /**
         * The caller passes result in and receives a MutableList back in onSuccess; a failure
         * yields only a message string.
         */
        fun loadData(result: MutableList<OrderItem>, onSuccess: (result: MutableList<OrderItem>) -> Unit, onFailed: (message: String) -> Unit)
        /**
         * Uses two lambdas: update receives the order with its detail items, and finished receives
         * shouldEnable.
         */
        fun serveOrder(orderWrapper: OrderItem, update: (order: OrderItem, details: List<OrderDetailItem>) -> Unit, finished: (shouldEnable: Boolean) -> Unit)

        fun isEnableServe(mapDetailItemForProcess: List<OrderDetailItem>): Boolean


        fun isNotifyOrderChanged(): Boolean
        /**
         * Takes aggregateData plus an order ID and an id; the returned list is mutable.
         */
        fun findChildByMaster(orderID: String, id: String, aggregateData: List<OrderDetailItem>): MutableList<OrderDetailItem>
        fun mappingMasterWithDetail(orderResult: OrderDataResult, detailsResult: OrderDetailDataResult): List<OrderItem>
        fun isPrepareDataForPrintOrSylaLin(): Boolean
        fun buildAdditionListToValueOfDetailItem(mappingDetailItem: List<OrderDetailItemWrapper>)
        /**
         * Both arguments are nullable lists of any element type, so a null on either side is valid
         * input.
         */
        fun isDifferentList(itemSpeak: List<*>?, speakItemWrapper: List<*>?): Boolean
        /**
         * Synchronous with a nullable result, and takes the same three strings as the model's
         * fetchDateTimeSendKitchenBarByOrder.
         */
        fun fetchDateTimeSendKitchenBarRef(orderID: String, kitchenID: String, sendKitchenBarTime: String): DateTimeSendKitchenBarReference?
        fun getGroupHeaderTypeByTimesSendKitchenbar(timesSendKitchenbar: Int): KitchenSendMode

        fun processItem(item: OrderDetailItemWrapper, orderWrapper: OrderItem, quantity: Double, update: (isNeedNotify: Boolean) -> Unit)

        fun processItem(item: OrderDetailItem, orderWrapper: OrderItem, quantity: Double, update: (isNeedNotify: Boolean) -> Unit)

        fun printServe(orderWrapper: OrderItem, details: List<OrderDetailItem>)
        fun printServe(list: List<Pair<OrderItem, List<OrderDetailItemWrapper>>>)
        /**
         * These three report only success or failure, through argument-free lambdas. Their model
         * counterparts return a Single of the service response, whose content is not passed on
         * through these lambdas.
         */
        fun requestUpdateOrderOnlineStatusWhenServeAll(orderID: String, onSuccessed: () -> Unit, onFailed: () -> Unit)
        fun requestUpdateAllOrderDetailByStatus(orderID: String, orderStatus: SendState, onSuccessed: () -> Unit, onFailed: () -> Unit)
        fun requestUpdateOrderDetailByStatus(orderID: String, sendState: SendState, onSuccessed: () -> Unit, onFailed: () -> Unit)
        /**
         * items is a read-only List, so the result comes back as a returned list rather than
         * through changes to items.
         */
        fun removeItemLastServed(items: List<OrderDetailItem>, dateTimeSendKitchenBarRef: DateTimeSendKitchenBarReference): List<OrderDetailItem>

        fun canOrderUpdateDetailStatusByServiceForQuickService(order: OrderItem): Boolean

        fun processItem(orderWrapper: OrderItem, group: DetailGroupByKitchen, update: (Boolean) -> Unit)

        fun hideItem(group: DetailGroupByKitchen, orderWrapper: OrderItem, update: (isUpdated: Boolean, hideParent: Boolean) -> Unit)

        fun hideItem(item: OrderDetailItem, orderWrapper: OrderItem, update: (isUpdated: Boolean, shouldSpeak: Boolean, needRefresh: Boolean) -> Unit)

        /**
         * The OrderDetailItem variant of serverItem: onServed gets a single wrapper, and update
         * reports isUpdated, shouldSpeak and needRefresh.
         */
        fun serverChildItem(quantity: Double, item: OrderDetailItem, orderWrapper: OrderItem, onServed: (order: OrderItem, item: OrderDetailItemWrapper) -> Unit, update: (isUpdated: Boolean, shouldSpeak: Boolean, needRefresh: Boolean) -> Unit)
        fun serverItem(quantity: Double, item: OrderDetailItemWrapper, orderWrapper: OrderItem, onServed: (order: OrderItem, item: OrderDetailItemWrapper) -> Unit, update: (isUpdated: Boolean, shouldSpeak: Boolean) -> Unit)
        /**
         * In the group form, onServed receives the list of served details rather than one wrapper,
         * and update adds needRefresh.
         */
        fun serverItem(group: DetailGroupByKitchen, orderWrapper: OrderItem, onServed: (order: OrderItem, details: List<OrderDetailItem>) -> Unit, update: (isUpdated: Boolean, shouldSpeak: Boolean, needRefresh: Boolean) -> Unit)

        /**
         * quantity is non-null here; update returns shouldSpeak together with the orders that
         * changed.
         */
        fun processDetailForTotalItemProcessing(quantity: Double, allOrders: List<OrderItem>, details: List<TotalInventoryItemDetail>, update: (shouldSpeak: Boolean, updatedOrders: List<OrderItem>) -> Unit)
        fun hideItemForTotalItemProcessing(item: TotalInventoryItemDetail, changedItems: List<OrderItem>)
        /**
         * quantity may be null here, unlike processDetailForTotalItemProcessing. The callback
         * receives a PrintInfo plus order/wrapper pairs in the shape that the list form of
         * showPrintDialog accepts.
         */
        fun serveDetailForTotalItemProcessing(quantity: Double?, orders: List<OrderItem>, infoModel: List<TotalInventoryItemDetail>, callback: (infoModel: PrintInfo, unchangedList: List<Pair<OrderItem, List<OrderDetailItemWrapper>>>) -> Unit)

        fun printServe(order: OrderItem, item: OrderDetailItemWrapper)
    }

    /**
     * Reads and writes are split by style: Observable for order loading, Single for remote status
     * updates, and suspend functions for most saves and deletes. Plain methods handle settings and
     * the remaining writes.
     */
    interface IModel: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {

        fun isDisplayModifierMultiline(): Boolean

        fun isDisplayModifierPrice(): Boolean

        fun isHideItemAfterServed(): Boolean

        /**
         * The map is nullable, so a missing map must be handled separately from an empty one.
         */
        fun getBranchKitchenHashMap(): MutableMap<String, List<Kitchen>>?

        fun getBranchSelected(): Branch?

        fun getKitchenSelected(): Kitchen?

        fun getNationalOfBranch(): Country

        /**
         * There are four loadOrderData overloads: two take a Date and two do not, and only the
         * four-argument form takes isBooking.
         */
        fun loadOrderData(branchID: String, kitchenID: String): Observable<OrderDataResult>

        fun loadOrderData(branchID: String): Observable<OrderDataResult>

        fun loadOrderData(branchId: String, kitchenID: String, date: Date, isBooking: Boolean): Observable<OrderDataResult>

        fun loadOrderData(branchId: String, date: Date): Observable<OrderDataResult>

        fun loadOrderDataForKitchenManager(branchID: String, isBooking: Boolean, date: Date): Observable<OrderDataResult>

        /**
         * The Germany queries return ready-made OrderItem lists, while loadOrderData emits
         * OrderDataResult.
         */
        fun getOrderListByKitchenForGermany(branchID: String, date: Date): Observable<List<OrderItem>>
        fun getOrderListByKitchenManagerForGermany(branchID: String, isBooking: Boolean, date: Date): Observable<List<OrderItem>>

        fun getOrderListByKitchenForGermany(branchID: String, kitchenID: String, date: Date, isBooking: Boolean): Observable<List<OrderItem>>

        fun getOrderListByKitchen(branchID: String): Observable<List<OrderItem>>

        fun getOrderDetailItemListForKitchenManager(branchID: String): Observable<List<OrderDetailItem>>

        fun getOrderListByKitchen(branchID: String, kitchenID: String): Observable<List<OrderItem>>

        fun getBookingListByKitchen(branchID: String): Observable<List<OrderItem>>

        fun getBookingListByKitchen(branchID: String, kitchenID: String): Observable<List<OrderItem>>

        fun getBookingListByKitchenManager(branchID: String): Observable<List<OrderItem>>

        fun getOrderDetailItemListByKitchen(branchID: String, kitchenID: String): Observable<List<OrderDetailItem>>

        fun getBookingDetailItemListByKitchen(branchID: String, kitchenID: String): Observable<List<OrderDetailItem>>

        /**
         * Here the date is a String, whereas loadOrderData and the Germany queries take
         * java.util.Date, so callers must format it first.
         */
        fun getBookingDetailItemListByKitchen(branchID: String, kitchenID: String, date: String): Observable<List<OrderDetailItem>>

        fun getBookingDetailItemListForKitchenManager(branchID: String): Observable<List<OrderDetailItem>>

        fun getOrderDetailItemListByKitchen(branchID: String, kitchenID: String, date: String): Observable<List<OrderDetailItem>>
        /**
         * Takes a Country of the type getNationalOfBranch returns, together with a Kitchen.
         */
        fun fetchOrderData(country: Country, kitchen: Kitchen): Observable<OrderDataResult>
        fun fetchOrderDetailData(country: Country, kitchen: Kitchen, orderID: String, sendKitchenbar: String): Observable<OrderDetailDataResult>
        /**
         * Synchronous, and reports success only as a Boolean.
         */
        fun saveDateTimeSendKitchenBar(data: List<DateTimeSendKitchenBarReference>): Boolean
        /**
         * serveBookingDetailItemList has the same signature, so order and booking detail lists are
         * served through separate methods.
         */
        fun serveOrderDetailItemList(orders: List<OrderDetailItem>, multiService: Boolean): Boolean

        fun hideOrderDetailItemList(orders: List<OrderDetailItem>): Boolean

        fun hideBookingDetailItemList(orders: List<OrderDetailItem>): Boolean

        fun fetchDateTimeSendKitchenBarByOrder(orderID: String, kitchenID: String, sendKitchenBarTime: String): DateTimeSendKitchenBarReference?

        fun requestUpdateOrderDetailByStatus(
            orderID: String,
            sendState: SendState
        ): Single<MISAServiceResponse>

        /**
         * The parameter is named orderStatus but typed SendState, like the single-detail request
         * above.
         */
        fun requestUpdateAllOrderDetailInOrderByStatus(
            orderID: String,
            orderStatus: SendState
        ): Single<MISAServiceResponse>

        /**
         * Returns a Single, which emits exactly one response or an error.
         */
        fun requestUpdateOrderOnlineWhenServeAll(orderID: String): Single<MISAServiceResponse>
        fun isOfflineMode(): Boolean
        fun isQuickService(): Boolean

        suspend fun updateOrderDetailWithStatusByOrderID(status: SendState, orderID: String): Boolean

        suspend fun saveProcessedItem(
            orderWrapper: OrderItem,
            mapDetailItemForProcess: List<OrderDetailItem>
        ): Boolean

        /**
         * Takes isOffline as an argument even though isOfflineMode exists, and takes forServeAll
         * as a separate flag.
         */
        suspend fun serveDetailItemListAsync(isOffline: Boolean, orders: List<OrderDetailItem>, forServeAll: Boolean): Boolean

        fun serveBookingDetailItemList(orders: List<OrderDetailItem>, multiService: Boolean): Boolean

        suspend fun updateOrderDetailServedByOrderID(orderID: String): Boolean

        suspend fun saveSylaLin(list: List<ActionHistory>): Boolean

        /**
         * Deletes notifications by order ID; the next method deletes them by a list of detail
         * items, and both report a Boolean.
         */
        suspend fun deleteNotificationAsync(orderID: String): Boolean

        suspend fun deleteNotificationByItemDetailList(orders: List<OrderDetailItem>): Boolean

        fun isUseSylaLinStorage(): Boolean

        /**
         * There are two separate notify settings, a general one and a voice one; the presenter
         * exposes only the general one.
         */
        fun isNotifyOrderChanged(): Boolean

        fun isNotifyOrderChangedByVoice(): Boolean

        /**
         * The presenter declares a getOrderSize with the same signature.
         */
        fun getOrderSize(): Int
    }
}
