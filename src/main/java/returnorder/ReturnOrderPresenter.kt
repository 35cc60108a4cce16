/*
 * Drives the return-order screen. loadData checks the model and selected kitchen, then chains a
 * fetch of recent orders, a single details fetch keyed by their joined IDs, and mapping through
 * MappingOrderDataBusiness into separate order emissions. The orders are then sorted and delivered
 * on the main thread, tagged RETURN_ORDER. requestReturnOrder sends the served status to the
 * server, then in a main-thread coroutine updates the local store and informs the view. Load
 * subscriptions live in disposables2, which is cleared before each load so only the latest load
 * delivers. Return requests go to the base class's disposables instead.
 */
package returnorder

import android.util.Log
import app.api.Country
import app.api.MasterActionType
import app.api.PortionSize
import app.api.SendState
import app.orderstate.ItemState
import app.ui.base.BasePresenter
import app.util.ListUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.lang3.builder.CompareToBuilder
import vn.com.cyretro.qlnh.kdsbarcom.business.MappingOrderDataBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getGroupOrderType
import vn.com.cyretro.qlnh.kdsbarcom.model.getTimeToSort
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.returnorder.IReturnOrderContract

class ReturnOrderPresenter(
        model: IReturnOrderContract.IModel,
        private val mappingOrderDataBusiness: MappingOrderDataBusiness
) : BasePresenter<IReturnOrderContract.IView, IReturnOrderContract.IModel>(model), IReturnOrderContract.IPresenter {

    /**
     * Holds only load subscriptions, so clearDisposable and a new loadData cancel loads without
     * touching return requests in progress.
     */
    var disposables2: CompositeDisposable = CompositeDisposable()

    override fun clearDisposable() {
        disposables2.clear()
    }

    override fun getOrderSize(): Int {
        // With no model, falls back to PortionSize.NORMAL.type.
        return model?.getOrderSize() ?: PortionSize.NORMAL.type
    }

    fun getMappingOrderDataBusiness(): MappingOrderDataBusiness {
        return mappingOrderDataBusiness
    }

    /**
     * Orders by sortOrder, then group order type, then sort time, then latestSendKitchenBarDate;
     * each later key only breaks ties of the earlier ones.
     */
    class SortOrderComparator : Function2<OrderItem, OrderItem, Int> {
        companion object {
            /**
             * Holds no state, so one lazily built instance is shared by every load.
             */
            val instance by lazy { SortOrderComparator() }
        }

        override operator fun invoke(l: OrderItem, r: OrderItem): Int {
            return CompareToBuilder()
                    .append(l.sortOrder, r.sortOrder)
                    .append(l.getGroupOrderType(), r.getGroupOrderType())
                    .append(l.getTimeToSort(), r.getTimeToSort())
                    .append(l.latestSendKitchenBarDate, r.latestSendKitchenBarDate)
                    .toComparison()
        }
    }

    object OrderIdJoiner : Function1<OrderItem, CharSequence> {
        /**
         * Gọi khi ánh xạ đơn hàng để cho ra danh sách các mã đơn
         */
        override operator fun invoke(order: OrderItem): CharSequence {
            // Maps a null orderID to an empty string; the caller already filters out null and
            // empty IDs before joining.
            return ListUtils.orDefault(order.orderID, "")
        }
    }

    class ReturnOrderListHandler(private val result: (orderList: List<OrderItem>) -> Unit)
        : Function1<List<OrderItem>, Unit> {
        /**
         * Gọi khi danh sách đơn trả về
         */
        override operator fun invoke(orderItemList: List<OrderItem>) {
            onOrderListLoaded(orderItemList)
            return
        }

        /**
         * Sets eMasterActionType on each item in place, then passes that same list to the
         * callback.
         */
        fun onOrderListLoaded(orderItemList: List<OrderItem>) {
            Log.e("KDS_LOADING...", "ReturnOrder_subscribe")
            val it: Iterator<*> = orderItemList.iterator()
            while (it.hasNext()) {
                (it.next() as OrderItem).eMasterActionType = MasterActionType.RETURN_ORDER
            }

            result.invoke(orderItemList)
        }
    }

    class ReturnOrderErrorHandler(private val error: (String) -> Unit) : Function1<Throwable, Unit> {
        /**
         * Gọi khi có lỗi load đơn
         */
        override operator fun invoke(t: Throwable) {
            // The throwable is only printed; the callback always receives the fixed text "Error".
            t.printStackTrace()
            error.invoke("Error")
        }
    }

    /**
     * fetchOrderData emits one list, so this runs once and issues one details query covering all
     * orders.
     */
    class OrderDetailFetchMapper(
            private val model: IReturnOrderContract.IModel,
            private val nationalOfBranch: Country,
            private val presenter: ReturnOrderPresenter
    ) : Function1<List<OrderItem>, ObservableSource<out OrderItem>> {
        /**
         * Đã lấy được danh sách đơn
         */
        override operator fun invoke(orderItemList: List<OrderItem>): ObservableSource<out OrderItem> {
            // For IDs "A", null and "B" this sends "A,B"; with no usable IDs it sends an empty
            // string.
            return model.fetchOrderDetailData(
                    nationalOfBranch,
                    ListUtils.nullToEmpty(
                            orderItemList
                                    .asSequence()
                                    .filter { o: OrderItem -> o.orderID.isNullOrEmpty().not() }
                                    .joinToString(",", transform = ReturnOrderPresenter.OrderIdJoiner)
                    )
            ).flatMap { OrderDetailListMapper(presenter, orderItemList).invoke(it) }
        }
    }

    class OrderDetailListMapper(
            private val presenter: ReturnOrderPresenter,
            private val orderItemList: List<OrderItem>
    ) : Function1<List<OrderDetailItem>, ObservableSource<out OrderItem>> {
        // Load xong và cập nhật chi tiết
        override operator fun invoke(orderDetailList: List<OrderDetailItem>): ObservableSource<out OrderItem> {
            // The mapped orders are re-emitted one by one so that toSortedList downstream can
            // collect and sort them.
            return Observable.fromIterable(presenter.mappingOrderDataBusiness.mapOrders(
                    OrderDataResult(orderItemList),
                    OrderDetailDataResult(orderDetailList, arrayListOf())
            ))
        }
    }

    /**
     * Lấy dữ liệu màn hình trả lại đơn
     */
    override fun loadData(result: (orderItemList: List<OrderItem>) -> Unit, error: (msg: String) -> Unit) {
        // A local copy of the nullable property lets the null check smart-cast for the rest of the
        // method.
        val model = this.model

        if (model == null) {
            error.invoke("Error")
            return
        }

        // load data
        val nationalOfBranch = model.getNationalOfBranch()

        // Without a selected kitchen the error callback gets "Error" and nothing is fetched.
        val kitchenSelected = model.getKitchenSelected()
        if (kitchenSelected == null) {
            error.invoke("Error")
            return
        }

        // Disposing any load in progress ensures its callbacks never fire after this new load
        // starts.
        disposables2.clear() // clear current disposables

        // Queries run on the io scheduler. toSortedList gathers all orders into one Single, so
        // result is called once on the main thread, with an empty list if there are no orders. A
        // failure at any stage goes to the error handler instead.
        val subscribe = model.fetchOrderData(nationalOfBranch, kitchenSelected).subscribeOn(Schedulers.io())
                .flatMap(OrderDetailFetchMapper(model, nationalOfBranch, this))
                .toSortedList { l, r -> SortOrderComparator.instance(l, r) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ReturnOrderListHandler(result),
                        ReturnOrderErrorHandler(error)
                )

        disposables2.add(subscribe)

        return
    }

    /**
     * Yêu cầu gửi server và database báo đã trả món
     */
    override fun requestReturnOrder(pos: Int, order: OrderItem, handler: (Boolean) -> Unit) {
        Log.d("KDS-UpdateDetailStatus", "Gọi service cập nhật trạng thái món cho Order về Served")
        this.view?.showLoading()
        // A null order ID is sent to the server as an empty string.
        val strOrderID: String = ListUtils.nullToEmpty(order.orderID)

        // The subscription is added to the base disposables, not disposables2, so a reload does
        // not cancel it.
        this.model?.requestUpdateOrderDetailByStatus(strOrderID, SendState.SERVED)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        { res: MISAServiceResponse ->
                            launch(Dispatchers.Main) {
                                // The local update needs a coroutine because it is suspending. It
                                // runs whatever res.isSuccess says, and handler receives the local
                                // result, not the server's.
                                Log.d("KDS-UpdateDetailStatus", "Update Order: " + strOrderID + " " + res.isSuccess)
                                // The == true check yields false when the model is null.
                                val blnUpdateLocalData: Boolean = this@ReturnOrderPresenter.model?.updateOrderDetailServedByOrderID(strOrderID) == true
                                this@ReturnOrderPresenter.view?.dismissLoading()
                                handler.invoke(blnUpdateLocalData)
                                // The view gets Loaded(order) whether or not the local update
                                // succeeded.
                                this@ReturnOrderPresenter.view?.onReturnOrderResult(ItemState.Loaded(order))
                                Log.d("KDS-UpdateDetailStatus", "Update Order Local: " + strOrderID + " : " + blnUpdateLocalData)
                            }
                            }) { it: Throwable ->
                            this@ReturnOrderPresenter.view?.dismissLoading()

                            // On a server failure the view gets Empty and handler is never called.
                            this@ReturnOrderPresenter.view?.onReturnOrderResult(ItemState.Empty())
                            it.printStackTrace()
                            Log.d("KDS-UpdateDetailStatus", "Error : " + it)
                        }?.let { this.disposables.add(it) }
    }
}
