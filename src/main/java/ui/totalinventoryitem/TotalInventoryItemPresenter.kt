/*
 * Loads item detail rows through the model and marks chosen rows as served. Loading fetches on the
 * IO scheduler, can group rows, delivers on the main thread and keeps the subscription in
 * disposables. Serving looks up each row's booking or order detail, updates it through
 * KitchenOrderDetailHelper, then saves bookings before orders. Callbacks fire only while a view is
 * attached.
 */
package ui.totalinventoryitem

import app.api.OrderType
import app.config.KitchenOrderDetailHelper
import app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.business.GroupItemBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.totalinventoryitem.ITotalInventoryItemContract

class TotalInventoryItemPresenter(
    model: ITotalInventoryItemContract.IModel?,
    val serveBusiness: KitchenOrderDetailHelper
) : BasePresenter<ITotalInventoryItemContract.IView, ITotalInventoryItemContract.IModel>(model),
    ITotalInventoryItemContract.IPresenter {
    override fun loadDetailData(
        inventoryItem: TotalInventoryItem?,
        shouldGroup: Boolean,
        result: (items: List<TotalInventoryItemDetail>) -> Unit,
        error: (string: String) -> Unit
    ) {
        // Because map comes after observeOn, grouping runs on the main thread.
        val groupMapper: (List<TotalInventoryItemDetail>) -> List<TotalInventoryItemDetail> = {
            if (shouldGroup) {
                GroupItemBusiness.groupTotalInventoryDetails(it)
            } else {
                it
            }
        }

        // If the model is null or returns a null Observable, nothing is subscribed and neither
        // callback fires.
        model?.fetchDetailTotalInventoryItem(inventoryItem)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.map(groupMapper)
            ?.subscribe({
                if (view != null) {
                    result(it)
                }
            }, {
                if (view != null) {
                    // A throwable without a message reaches the error callback as an empty string.
                    error(it.message ?: "")
                }
            })
            ?.let {
                // Kept in disposables so the subscription can be disposed along with the
                // presenter.
                disposables.add(it)
            }
    }


    override fun serveListDetail(
        totalInventoryItemDetailList: List<TotalInventoryItemDetail>,
        success: (isSuccess: Boolean) -> Unit
    ) {
        // The coroutine starts on Main so the callback runs there, while saveDetailItems switches
        // to IO for the lookups and saves.
        launch(Dispatchers.Main) {
            val serveSuccess = saveDetailItems(totalInventoryItemDetailList)
            if (view != null) {
                success(serveSuccess)
            }
        }
    }

    /**
     * Booking rows go through serveAvailable and every other order type through returnAvailable;
     * rows whose detail lookup returns null are skipped.
     */
    private suspend fun saveDetailItems(list: List<TotalInventoryItemDetail>) =
        withContext((Dispatchers.IO)) {
            val bookingItemList = arrayListOf<OrderDetailItem>()
            val orderItemList = arrayListOf<OrderDetailItem>()

            list.forEach {
                if (it.orderType == OrderType.BOOKING.type) {
                    val orderItem = model?.getBookingDetailByBookingDetailID(it.detailID)
                    orderItem?.let {
                        serveBusiness.serveAvailable(orderItem)
                        bookingItemList.add(orderItem)
                    }
                } else {
                    val orderItem = model?.getOrderDetailByOrderDetailID(it.detailID)
                    orderItem?.let {
                        serveBusiness.returnAvailable(orderItem)
                        orderItemList.add(orderItem)
                    }
                }
            }
            // Starting at true means an empty list, or one where no detail is found, reports
            // success. Orders are saved only if the booking save succeeded; a null model or null
            // save result counts as false, e.g. a failed booking save leaves the orders unsaved
            // and returns false.
            var result = true
            if (bookingItemList.isNotEmpty()) {
                result = model?.serveBookingDetailItemList(bookingItemList) ?: false
            }
            if (result && orderItemList.isNotEmpty()) {
                result = model?.serveOrderDetailItemList(orderItemList) ?: false
            }
            return@withContext result
        }

}
