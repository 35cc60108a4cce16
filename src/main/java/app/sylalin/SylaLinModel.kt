/*
 * Gives the service history screen its model. It shares the in-memory store and wraps the
 * action-history lookup for a kitchen, service area and start date in an Observable.
 */
package app.sylalin

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore
import vn.com.cyretro.qlnh.kdsbarcom.ui.sylalin.ISylaLinContract

/**
 * Model cho màn hình lịch sử phục vụ
 */
class SylaLinModel(
    dataMemoryStore: DataMemoryStore
) : ISylaLinContract.IModel {

    override val dataMemory: DataMemoryStore = dataMemoryStore

    override fun getActionHistoryFromDate(
        kitchenID: String, areaServiceID: String, date: String
    ): Observable<List<ActionHistory>> {
        // fromCallable waits until subscription to run the query, so the query runs on whatever
        // scheduler the subscriber picks. An exception from the lookup goes to onError and is not
        // thrown to the caller.
        return Observable.fromCallable {
            val list = DLActionHistory.getInstance().getActionHistoryFromDate(
                kitchenID, areaServiceID, date
            )
            return@fromCallable list
        }
    }
}
