/*
 * Declares the view, presenter and model roles for a screen that lists quantities of returned or
 * processed items. The presenter loads data for a DayPeriod and reads the current filters through
 * the view's getters. It then pushes the spinner data, the item list or an empty state, and the
 * totals back to the view. The model supplies session values such as domain, sub-domain, login
 * mode and token.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn

import app.api.DayPeriod
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.InventoryItemTypeSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ItemCategory
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListCashier
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListShift
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListUnit
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchen

interface IQuantityProcessReturnContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        /**
         * Each spinner setter takes a nullable list together with an isLoadMore flag.
         */
        fun setSpinnerItemTypeDataToView(
            listItemType: MutableList<InventoryItemTypeSimple>?,
            isLoadMore: Boolean
        )

        fun setSpinnerItemCategoryDataToView(
            listItemCategory: MutableList<ItemCategory>?,
            isLoadMore: Boolean
        )

        fun setSpinnerUnitDataToView(listUnit: MutableList<ListUnit>?, isLoadMore: Boolean)
        fun setSpinnerItemCashierDataToView(
            listCashier: MutableList<ListCashier>?,
            isLoadMore: Boolean
        )

        fun setSpinnerItemShiftDataToView(listShift: MutableList<ListShift>?, isLoadMore: Boolean)
        fun showLoading()
        fun hideLoading()
        /**
         * Unlike the detail contract, this variant takes a flag, so one call can either show or
         * hide the retry view.
         */
        fun showRetryLoadingGetData(isVisible: Boolean)
        fun showViewDataEmpty()
        fun showData(itemReturns: MutableList<QuantityInventoryItemFromKitchen>)
        fun showAllTotalNone()
        /**
         * These getters let the presenter pull the current search text and filter choices; each
         * one is nullable.
         */
        fun getInputForSearchString(): String?
        fun getItemCategoryFilterSelected(): ItemCategory?
        fun getInventoryItemTypeSimpleFilterSelected(): InventoryItemTypeSimple?
        fun getUnitFilterSelected(): ListUnit?
        fun getCashierFilterSelected(): ListCashier?
        fun getShiftFilterSelected(): ListShift?
        fun updateTotalQuantity(totalQuantity: String)
        /**
         * All totals are passed as ready-made strings, so the view does no number formatting.
         */
        fun updateTotalRealityQuantity(totalRealityQuantity: String)
        fun updateTotalVallaBex(totalVallaBex: String)
        fun updateTotalVallaBexSAInvoice(totalVallaBexSAInvoice: String)
        fun updateTotalCancel(totalCancel: String)
        fun updateTotal(total: String)
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        /**
         * Nullable, so the service parameter may not yet exist before any load.
         */
        val paramForService: GetQuantityProcessReturnItemParam?
        fun loadData(dayPeriod: DayPeriod, isOffset: Boolean)
        fun filterData()
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        fun getDataMemory(): DataMemoryStore
        fun getDomain(): String
        fun getLoginMode(): Int
        fun getSubDomain(): String
        fun getToken(): String?
    }
}
