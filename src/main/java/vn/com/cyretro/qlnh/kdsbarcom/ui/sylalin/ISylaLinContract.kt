/*
 * Declares the MVP contract for the action history screen: the model supplies history for a date
 * range and kitchen, the presenter loads and search-filters it, and the view shows the result.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.sylalin

import io.reactivex.Observable
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.DataMemoryStore

interface ISylaLinContract {
    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        val dataMemory: DataMemoryStore
        /**
         * Results arrive as an Observable that emits whole lists, not single items.
         */
        fun getActionHistoryFromDate(fromDate: String, toDate: String, kitchenCode: String): Observable<List<ActionHistory>>
    }

    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        /**
         * Takes a nullable list, so the view decides what an absent result means.
         */
        fun displayListActionHistory(data: List<ActionHistory>?)
    }

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<ISylaLinContract.IView> {
        fun getListSylaLin()
        /**
         * Filtered results come back through the callback, not as a return value.
         */
        fun filterList(list: List<ActionHistory>, search: String, callback: Function1<List<ActionHistory>, Unit>)
    }
}
