/*
 * Loads the selected kitchen's recent action history through the model and filters a held list by
 * search text. Both results go back on the main thread. getListSylaLin reads the kitchen from the
 * model's shared memory store, asks for entries from four hours ago onward and hands them to the
 * view. filterList runs SylaLinFilter over a list the caller already has. Both subscriptions are
 * added to disposables, and both drop errors without reporting them.
 */
package app.sylalin

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.ui.base.BasePresenter
import app.util.formatDate
import app.util.removeDiacritics
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.ActionHistoryData
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapperSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.ui.sylalin.ISylaLinContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Presenter cho màn hình lịch sử phục vụ
 */
class SylaLinPresenter : BasePresenter<ISylaLinContract.IView, ISylaLinContract.IModel>, ISylaLinContract.IPresenter {

    //region Constructors
    constructor(model: ISylaLinContract.IModel) : super(model)
    //endregion Constructors

    override fun getListSylaLin() {
        // With no kitchen selected, nothing is requested and the view gets no call.
        val kitchenSelected = model?.dataMemory?.kitchenSelected
        if (kitchenSelected != null) {
            val historyList = model?.getActionHistoryFromDate(
                kitchenSelected.kitchenID,
                kitchenSelected.areaServiceIDWithDefault,
                getRecentStartDate()
            )
            historyList?.apply {
                disposables.add(
                    subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // This runs on the main thread because of observeOn. If the view has
                            // gone, the list is dropped.
                            view?.displayListActionHistory(it)
                        }, { /* Do Nothing */ })
                )

            }
        }
    }

    /**
     * Entries are parsed and tested on the io scheduler. The matches, kept in source order, reach
     * result on the main thread, and only while a view is attached. An empty mData gives an empty
     * list.
     */
    override fun filterList(mData: List<ActionHistory>, filter: String, result: (List<ActionHistory>) -> Unit) {
        disposables.add(
            Observable.fromIterable(mData)
                .subscribeOn(Schedulers.io())
                .filter(SylaLinFilter(filter))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list -> if (view != null) { result.invoke(list) } },
                    { /* Do Nothing */ }
                )
        )
    }

    /**
     * Returns local time minus four hours, formatted with the yyyy-MM-dd HH:mm:ss pattern. For
     * example, at 02:15:00 it gives 22:15:00 of the previous day, because Calendar.add carries the
     * change into the date.
     */
    fun getRecentStartDate(): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.HOUR_OF_DAY, -4)
        val dateFormat = "yyyy-MM-dd HH:mm:ss"
        return calendar.time.formatDate(dateFormat)
    }

    /**
     * This is the predicate that filterList applies. Its query is fixed for each instance.
     */
    class SylaLinFilter(private val query: String) : (ActionHistory) -> Boolean {

        override fun invoke(it: ActionHistory): Boolean {
            // dataContent holds JSON for ActionHistoryData, whose refMaster and refDetail are
            // themselves JSON strings, parsed in turn. A missing layer leaves the later ones null.
            // Malformed JSON makes Gson throw, which ends the whole filterList stream in its empty
            // error handler.
            val actionHistory = it.dataContent?.let { content ->
                GsonHelper.getInstance().fromJson(content, ActionHistoryData::class.java)
            }
            val refMaster = actionHistory?.refMaster?.let { master ->
                GsonHelper.getInstance().fromJson(master, OrderItemSimple::class.java)
            }
            val refDetail = actionHistory?.refDetail?.let { detail ->
                GsonHelper.getInstance().fromJson(detail, OrderDetailItemWrapperSimple::class.java)
            }

            // Matches when the order number, the table name or the item name contains the query
            val input = query.lowercase(Locale.getDefault()).removeDiacritics().toString()
            // The query and each field are lowercased with the default locale and passed through
            // removeDiacritics, so both sides are compared in the same form. A null field never
            // matches.
            return refMaster?.orderNo?.lowercase(Locale.getDefault())?.removeDiacritics()?.contains(input) == true ||
                refMaster?.tableName?.lowercase(Locale.getDefault())?.removeDiacritics()?.contains(input) == true ||
                refDetail?.orderDetail?.itemName?.lowercase(Locale.getDefault())?.removeDiacritics()?.contains(input) == true
        }
    }
}
