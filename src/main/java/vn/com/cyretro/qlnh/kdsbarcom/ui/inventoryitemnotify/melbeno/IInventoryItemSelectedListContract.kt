/*
 * Declares the MVP contract for the selected-items pane. The presenter adds, removes and saves
 * selections. The model fetches each item's unit conversions and posts the save. The view shows
 * wrapped items, loading, the save outcome and a cleared state.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno

import ui.inventoryitem.InventoryItemWrapper
import io.reactivex.Observable
import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel as IBaseModel
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter as IBasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView as IBaseView
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostDataParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse

interface IInventoryItemSelectedListContract {
    interface IView : IBaseView {
        fun addInventoryItemSelected(inventoryItemWrapper: InventoryItemWrapper)

        fun onEmpty()

        fun onSaveInventoryItemNotifySuccess()
        fun onSaveInventoryItemNotifyFail()
        fun showLoading()
        fun hideLoading()
        fun clearUI()
    }

    interface IPresenter : IBasePresenter<IView> {
        /**
         * Removal is keyed by item id, while adding takes the whole item.
         */
        fun removeInventoryItemSelected(inventoryItemId: String)

        fun addInventoryItemSelected(inventoryItem: InventoryItem)

        fun saveData()

    }

    interface IModel : IBaseModel {

        fun getInventoryItemUnitConvertList(inventoryItemId: String): Observable<List<InventoryItemUnitConvert>>
        /**
         * The returned Single is nullable, so callers must handle the case where no request is
         * produced.
         */
        fun saveInventoryItemNotify(
            postData: PUPostDataParam
        ): Single<MISAServiceResponse>?

    }
}
