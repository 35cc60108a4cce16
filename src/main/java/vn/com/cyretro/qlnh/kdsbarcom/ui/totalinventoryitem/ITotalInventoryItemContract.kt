/*
 * Defines the MVP contract for the total-inventory-item screen as view, presenter and model
 * interfaces built on the base MVP types. The presenter reports results through plain callbacks.
 * The model offers an RxJava Observable for fetching details, synchronous lookups by detail ID,
 * and suspend functions for serving, which must be called from a coroutine.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.totalinventoryitem

import io.reactivex.Observable

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

interface ITotalInventoryItemContract {

    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun showNotSetPrintIP()
        fun showPrintDialog(printInfo: PrintInfo, orderItem: OrderItem, listOrderItemDetailWrapper: List<OrderDetailItemWrapper>)
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * Returns nothing: the detail list or an error message reaches the caller only through
         * onSuccess or onError.
         */
        fun loadDetailData(
            item: TotalInventoryItem?,
            isBooking: Boolean,
            onSuccess: (List<TotalInventoryItemDetail>) -> Unit,
            onError: (String) -> Unit
        )
        fun serveListDetail(details: List<TotalInventoryItemDetail>, callback: (Boolean) -> Unit)
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        /**
         * Both the item and the returned Observable are nullable, so callers must handle a null
         * stream before subscribing.
         */
        fun fetchDetailTotalInventoryItem(item: TotalInventoryItem?): Observable<List<TotalInventoryItemDetail>>?

        fun getOrderDetailByOrderDetailID(orderDetailID: String?): OrderDetailItem?

        fun getBookingDetailByBookingDetailID(bookingDetailID: String?): OrderDetailItem?

        suspend fun serveOrderDetailItemList(orderDetailItems: List<OrderDetailItem>): Boolean?

        suspend fun serveBookingDetailItemList(orderDetailItems: List<OrderDetailItem>): Boolean?
    }
}
