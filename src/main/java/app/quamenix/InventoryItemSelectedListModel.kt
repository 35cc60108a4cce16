/*
 * Supplies data for the selected-items screen: it reads an item's unit conversions from the local
 * data service and hands the built request to the remote client, returning that client's Single
 * unchanged.
 */
package app.quamenix

import app.kitchen.data.DataService
import app.remote.MobileClient
import io.reactivex.Observable
import io.reactivex.Single
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert
import vn.com.cyretro.qlnh.kdsbarcom.model.PUPostDataParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno.IInventoryItemSelectedListContract

class InventoryItemSelectedListModel : IInventoryItemSelectedListContract.IModel {
    override fun getInventoryItemUnitConvertList(itemId: String): Observable<List<InventoryItemUnitConvert>> {
        // fromCallable defers the lookup until subscription, so it runs on whichever scheduler the
        // caller subscribes on.
        return Observable.fromCallable {
            DataService.getInstance().getUnitConvertList(
                itemId
            )
        }
    }

    override fun saveInventoryItemNotify(param: PUPostDataParam): Single<MISAServiceResponse>? {
        return MobileClient.getInstance().postDataPURequest(param)
    }
}
