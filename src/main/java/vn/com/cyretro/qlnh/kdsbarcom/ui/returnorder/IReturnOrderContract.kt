/*
 * Declares the three contracts of a model-view-presenter return-order screen, each extending the
 * project's base MVP interface of the same name. The presenter loads orders and sends return
 * requests, reporting back through callbacks. The view redraws order cards, shows or hides loading
 * and removes one order by position. The model exposes order and detail fetches as RxJava streams,
 * a status update as a Single, and a served update as a suspend function.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.returnorder

import app.api.Country
import app.api.SendState
import app.orderstate.ItemState
import io.reactivex.Observable
import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

interface IReturnOrderContract {
    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {

        fun clearDisposable()
        fun loadData(onSuccess: (List<OrderItem>)->Unit, onGetOrderFailed: (String)->Unit)
        fun getOrderSize(): Int
        /**
         * The result reaches the caller only through onReturnOrderResult, as a success flag.
         */
        fun requestReturnOrder(orderPosition: Int, order: OrderItem, onReturnOrderResult: (Boolean)->Unit)
    }

    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {

        fun changeOrderLayout(onCallbackResult: (Boolean)->Unit)

        fun renewOrderCardLayoutManager()

        fun changeSizeOrderCardAdapter()

        fun loadOrderData(isGetOrderSuccess: Boolean, isLoadMoreSuccess: Boolean)

        fun showLoading()

        fun dismissLoading()

        fun removeOrderAndNotifyData(orderPosition: Int)

        fun onReturnOrderResult(result: ItemState)
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {

        fun fetchOrderData(marketingBranchId: Country, kitchen: Kitchen): Observable<List<OrderItem>>

        fun fetchOrderDetailData(marketingBranchId: Country, orderID: String): Observable<List<OrderDetailItem>>

        /**
         * The only suspend member here, so callers need a coroutine, unlike the Rx-based fetches.
         */
        suspend fun updateOrderDetailServedByOrderID(orderID: String) : Boolean

        fun requestUpdateOrderDetailByStatus(orderID: String, sendState: SendState): Single<MISAServiceResponse>

        fun getOrderSize(): Int

        fun getKitchenSelected(): Kitchen?

        fun getNationalOfBranch(): Country
    }
}
