/*
 * Fetches per-item return-quantity details for one set of parameters and shows them with column
 * totals. The request runs on an IO thread and the JSON reply is handled on the main thread.
 * Depending on the reply, the view shows a retry state, an empty state, or the rows, and for rows
 * the six totals are then computed.
 */
package app.vallabex

import app.remote.MobileClient
import app.ui.base.BasePresenter
import app.util.formatGrouped
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParam
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchenDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ResponseDataDetailQuantityInventoryItemFromKitchen
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.IQuantityProcessReturnDetailContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger as LogHelper

class VallaBexDetailPresenter (model: IQuantityProcessReturnDetailContract.IModel) : BasePresenter<IQuantityProcessReturnDetailContract.IView, IQuantityProcessReturnDetailContract.IModel>(model), IQuantityProcessReturnDetailContract.IPresenter {

    override fun loadDataFromService(quantityInventoryItemDetailFromKitchenParam: GetQuantityInventoryItemDetailFromKitchenParam) {
        try {
            view?.showLoading()
            // The service expects the parameter as a JSON string in the wrapper's data field.
            val request = GetQuantityInventoryItemDetailFromKitchenParamWrapper().also {
                val jsonParam = GsonHelper.getInstance().toJson(quantityInventoryItemDetailFromKitchenParam, GetQuantityInventoryItemDetailFromKitchenParam::class.java)
                it.data = jsonParam
            }
            val disposable = disposables
            // The subscription is kept in the inherited disposables; once it is disposed, neither
            // callback below runs.
            disposable.add(
                MobileClient.getInstance().getQuantityProcessReturnItemDetail(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Loading is hidden first on every path, before any other view state
                            // is shown.
                            view?.hideLoading()
                            // A null or empty body is treated as a failure and offers a retry.
                            if (it.isNullOrEmpty()) {
                                view?.showRetryLoadingGetData()
                                return@subscribe
                            }
                            val data = GsonHelper.getInstance().fromJson(it, ResponseDataDetailQuantityInventoryItemFromKitchen::class.java)
                            // A reply that parses but has isSuccess false also leads to retry.
                            if (data.isSuccess) {
                                val dataResponse = data.quantityInventoryItemFromKitchenDetails
                                // A successful reply whose detail list is null or empty shows the
                                // empty state, and calculateTotals is skipped.
                                if (dataResponse.isNullOrEmpty()) {
                                    view?.showEmptyDataView()
                                    view?.showAllViewTotalNone()  // Update Total View
                                } else {
                                    view?.showData(dataResponse)
                                    calculateTotals(dataResponse)
                                }
                            } else {
                                view?.showRetryLoadingGetData()
                            }
                        },
                        {
                            // Any error from the request ends in the same retry view as an
                            // unsuccessful reply.
                            view?.hideLoading()
                            view?.showRetryLoadingGetData()
                        }
                    )
            )
        } catch (ex: Exception) {
            // Only failures while building or subscribing the request are caught here; errors from
            // the request itself go to the error callback.
            LogHelper.logError(ex)
        }
    }


    /**
     * Sums six fields over all rows in one pass and formats each total with formatGrouped. For
     * example, rows with quantity 2.5 and 1.5 give totalQuantity 4.0. If an exception occurs, it
     * is logged and the remaining view updates are skipped.
     */
    private fun calculateTotals(data: List<QuantityInventoryItemFromKitchenDetail>) {
        try {
            var totalQuantity = 0.0
            var totalQuantityCancel = 0.0
            var totalVallaBex = 0.0
            var totalVallaBexSAInvoice = 0.0
            var totalQuantityCancelForReturn = 0.0
            var totalQuantityReality = 0.0
            data.forEach {
                totalQuantity += it.quantity
                totalQuantityCancel += it.quantityCancel
                totalVallaBex += it.vallaBex
                totalVallaBexSAInvoice += it.vallaBexSAInvoice
                // The row field totalQuantityCancel feeds totalQuantityCancelForReturn. The local
                // totalQuantityCancel is a separate sum, built from quantityCancel.
                totalQuantityCancelForReturn += it.totalQuantityCancel
                totalQuantityReality += it.realityQuantity
            }
            view?.updateViewTotalQuantity(totalQuantity.formatGrouped())
            view?.updateViewTotalCancel(totalQuantityCancel.formatGrouped())
            view?.updateViewVallaBex(totalVallaBex.formatGrouped())
            view?.updateViewVallaBexSAInvoice(totalVallaBexSAInvoice.formatGrouped())
            // updateViewTotal receives the sum of the rows' totalQuantityCancel values.
            view?.updateViewTotal(totalQuantityCancelForReturn.formatGrouped())
            view?.updateViewTotalRealityQuantity(totalQuantityReality.formatGrouped())
        } catch (ex: Exception) {
            LogHelper.logError(ex)
        }
    }

}
