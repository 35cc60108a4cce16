/*
 * Declares the MVP roles for the detail view of one item's returned quantities. The presenter
 * loads the rows for a given parameter object. It then drives the loading, retry and empty states
 * and passes each total to the view as a string. The model exposes only the login mode.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn

import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchenDetail

interface IQuantityProcessReturnDetailContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun showLoading()
        fun hideLoading()
        fun showAllViewTotalNone()
        fun showRetryLoadingGetData()
        fun showEmptyDataView()
        fun showData(itemReturnDetail: MutableList<QuantityInventoryItemFromKitchenDetail>)

        fun updateViewTotalQuantity(totalQuantity: String)
        fun updateViewTotalRealityQuantity(totalRealityQuantity: String)
        fun updateViewVallaBex(vallaBex: String)
        fun updateViewVallaBexSAInvoice(vallaBexSAInvoice: String)
        fun updateViewTotalCancel(totalCancel: String)
        fun updateViewTotal(total: String)

    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * Unlike the list contract, the caller supplies the full request parameter here.
         */
        fun loadDataFromService(param: GetQuantityInventoryItemDetailFromKitchenParam)
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        /**
         * Nullable here, whereas the list contract's model returns a non-null Int.
         */
        fun getLoginMode(): Int?
    }
}
