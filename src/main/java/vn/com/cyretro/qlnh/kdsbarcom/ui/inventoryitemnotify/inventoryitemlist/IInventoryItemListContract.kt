/*
 * Declares the MVP contract for the inventory item list. The model emits items as an Observable,
 * the presenter loads, filters and sorts them, and the view receives either the list or an
 * empty-data signal.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.inventoryitemlist

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel as IBaseModel
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter as IBasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView as IBaseView
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem

interface IInventoryItemListContract {

    interface IView : IBaseView {
        fun setInventoryItemList(inventoryItemList: List<InventoryItem>)

        fun onEmptyData()
    }

    interface IPresenter : IBasePresenter<IView> {
        fun onLoadInventoryItemList()
        /**
         * The filtered list is delivered through the result callback rather than returned.
         */
        fun filterItem(list: List<InventoryItem>, text: String, result: (List<InventoryItem>) -> Unit)

        fun sortInventoryItem(list: List<InventoryItem>)
    }

    interface IModel : IBaseModel {
        fun getInventoryItemList(): Observable<List<InventoryItem>>
    }
}
