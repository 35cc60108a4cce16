/*
 * Defines the roles for the screen that lists inventory totals for a kitchen. The presenter loads,
 * filters and diffs lists of TotalInventoryItem and reports results through onSuccess and onError
 * callbacks. The model supplies the totals, the selected kitchen and the branch's kitchens, the
 * branch country, and the detail lines behind one item. Several model results are nullable, so
 * callers must handle a missing Observable or list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria

import io.reactivex.Observable

import app.api.Country

import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail

interface ITotalInventoryItemMasterContract {

    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun playRing()
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        fun clearDisposable()
        /**
         * filterType is a plain Int, and filterListOriginal takes the same kind of value.
         */
        fun loadData(
            filterType: Int,
            onSuccess: (List<TotalInventoryItem>) -> Unit,
            onError: (String) -> Unit
        )

        /**
         * Answers synchronously, unlike loadData and filterListOriginal.
         */
        fun isKitchenManager(): Boolean
        /**
         * list may be null. Results arrive only through onSuccess or onError.
         */
        fun filterListOriginal(
            list: List<TotalInventoryItem>?,
            keyword: String,
            filterType: Int,
            onSuccess: (List<TotalInventoryItem>) -> Unit,
            onError: (String) -> Unit
        )
        /**
         * The result may be null, so callers must check it before use.
         */
        fun compareDifferent(
            callApis: List<TotalInventoryItem>,
            beforeApis: List<TotalInventoryItem>,
            isApplyFilter: Boolean
        ): MutableList<TotalInventoryItem>?
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        /**
         * The Observable itself may be null, so callers must check it before subscribing.
         */
        fun fetchTotalInventoryItemData(): Observable<List<TotalInventoryItem>>?

        fun getKitchenSelected(): Kitchen?

        fun getChildInventoryMaterialList(itemID: String?, kitchen: Kitchen): List<TotalInventoryItemDetail>?

        fun getNationalOfBranch(): Country

        /**
         * Takes a non-null TotalInventoryItem, unlike getChildInventoryMaterialList, which takes
         * only an item ID and a kitchen.
         */
        fun getParentInventoryMaterialList(totalInventoryItem: TotalInventoryItem): List<TotalInventoryItemDetail>?

        fun getKitchenList(): List<Kitchen>?
    }
}
