/*
 * Loads per-item quantity and return figures for one branch and one chosen day, fills the view's
 * filter spinners, and shows the items with summed totals. loadData builds a request parameter
 * from the model's domain, branch and token and a booking time range from calculateDate. It calls
 * MobileClient off the main thread, parses the JSON reply on the main thread, and stores the kept
 * items in quantityItems after removeEmptyItems. filterData works only from that stored list, so
 * it depends on a prior successful load; on refresh, loadData hands off to it so current
 * selections stay applied. updateTotals sums whatever list is shown into the footer fields, and
 * each Rx subscription goes into the inherited compositeDisposable.
 */
package app.vallabex

import app.api.DayPeriod
import app.remote.MobileClient
import app.ui.base.BasePresenter
import app.util.formatDateAmPm
import app.util.formatGrouped
import app.util.removeDiacritics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParam
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParamWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListCashier
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListShift
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ResponseQuantityInventoryItemFromKitchen
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.IQuantityProcessReturnContract
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class QuantityProcessReturnPresenter(model: IQuantityProcessReturnContract.IModel) :
    BasePresenter<IQuantityProcessReturnContract.IView, IQuantityProcessReturnContract.IModel>(
        model
    ), IQuantityProcessReturnContract.IPresenter {

    /**
     * Rebuilt from scratch on every loadData call, so it holds the parameters of the most recent
     * request.
     */
    override var paramForService: GetQuantityProcessReturnItemParam? = null

    /**
     * Source list for filterData: null before the first load, an empty list when the reply has no
     * items, and replaced as a whole on each successful load.
     */
    var quantityItems: MutableList<QuantityInventoryItemFromKitchen>? = null


    /**
     * Narrows quantityItems by the unit, category and type spinner selections and the search text,
     * then shows the matches and their totals; it returns without touching the view if any spinner
     * has no selection yet.
     */
    override fun filterData() {
        try {
            val unitSelected = view?.getUnitFilterSelected()
            val itemCategorySelected = view?.getItemCategoryFilterSelected()
            val itemTypeSimpleSelected = view?.getInventoryItemTypeSimpleFilterSelected()

            if (unitSelected == null || itemCategorySelected == null || itemTypeSimpleSelected == null) {
                return
            }

            val currentUnitIdSelected = unitSelected.unitID
            val currentItemCategorySelected = itemCategorySelected.inventoryItemCategoryID
            val currentTypeSimpleSelected = itemTypeSimpleSelected.inventoryItemTypeSimple
            // The search text is lower-cased with the default locale and passed through
            // removeDiacritics, and cond4 applies the same two steps to item code and name, so
            // both sides are compared in the same form.
            val inputSearch = view?.getInputForSearchString()?.toLowerCase(Locale.getDefault())
            val keyword = inputSearch?.removeDiacritics()

            // In RxJava 2, fromIterable rejects a null source at assembly, so a call while
            // quantityItems is still null throws here and is logged by the catch block below.
            compositeDisposable.add(
                Observable.fromIterable(quantityItems).subscribeOn(Schedulers.io())
                    .filter { item ->
                        // "-1" / -1 means "all" for the filter
                        val cond1 = (currentUnitIdSelected == "-1" ||
                                currentUnitIdSelected == item.unitID)
                        val cond2 = (currentItemCategorySelected == "-1" ||
                                currentItemCategorySelected == item.inventoryItemCategoryID)
                        // Type is compared as an Int, unlike unit and category, which are compared
                        // as strings against "-1".
                        val cond3 = (currentTypeSimpleSelected == -1 ||
                                currentTypeSimpleSelected == item.inventoryItemTypeSimple)
                        // A null or empty keyword lets every item through; otherwise a match in
                        // either code or name is enough, and a null code or name counts as no
                        // match through the == true check. Example: keyword "ab", code null, name
                        // "Tab" becomes "tab", which contains "ab", so the item passes.
                        val cond4 =
                            if (keyword.isNullOrEmpty()) true else (item.inventoryItemCode?.toLowerCase(
                                Locale.getDefault()
                            )?.removeDiacritics()?.contains(keyword) == true || item.inventoryItemName?.toLowerCase(
                                Locale.getDefault()
                            )?.removeDiacritics()?.contains(keyword) == true)
                        return@filter cond1 && cond2 && cond3 && cond4
                    }.toList().observeOn(AndroidSchedulers.mainThread()).subscribe({

                        // Filtering runs on the io scheduler, so the view may have detached before
                        // the result reaches the main thread.
                        if (view == null) {
                            return@subscribe
                        }

                        // An empty result clears the totals with showAllTotalNone instead of
                        // showing sums of zero.
                        if (it == null || it.size <= 0) {
                            view?.showViewDataEmpty()
                            view?.showAllTotalNone()
                        } else {
                            view?.showData(it)
                            updateTotals(it)
                        }

                    }) {

                    }
            )


        } catch (e: Exception) {

            SystemUtils.w(e)
        }
    }

    /**
     * Sums six numeric fields over the given list and sends each, formatted with formatGrouped, to
     * its own view setter. Example: two items with quantity 2.5 and 1.5 give QuantityTotal 4.0.
     * TotalQuantityCancel goes to updateTotal, not to updateTotalCancel.
     */
    private fun updateTotals(it: MutableList<QuantityInventoryItemFromKitchen>) {
        try {
            var QuantityTotal: Double = 0.0
            var QuantityCancel: Double = 0.0
            var VallaBex: Double = 0.0
            var VallaBexSAInvoice: Double = 0.0
            var TotalQuantityCancel: Double = 0.0
            var RealityQuantity = 0.0

            it.forEach { it ->

                QuantityTotal += it.quantity
                QuantityCancel += it.quantityCancel
                VallaBex += it.vallaBex
                VallaBexSAInvoice += it.vallaBexSAInvoice
                TotalQuantityCancel += it.totalQuantityCancel
                RealityQuantity += it.realityQuantity
            }

            view?.updateTotalQuantity(QuantityTotal.formatGrouped())
            view?.updateTotalCancel(QuantityCancel.formatGrouped())
            view?.updateTotalVallaBex(VallaBex.formatGrouped())
            view?.updateTotalVallaBexSAInvoice(VallaBexSAInvoice.formatGrouped())
            view?.updateTotal(TotalQuantityCancel.formatGrouped())

            view?.updateTotalRealityQuantity(RealityQuantity.formatGrouped())

        } catch (e: Exception) {

            SystemUtils.w(e)
        }
    }

    /**
     * Shows loading, builds and sends the request, then on the main thread either shows data or
     * offers a retry. The empty-reply, unsuccessful-reply and Rx error paths each hide loading,
     * call showRetryLoadingGetData(isRefresh) and clear the totals.
     */
    override fun loadData(enumDayPeriod: DayPeriod, isRefresh: Boolean) {
        try {


            view?.showLoading()

            // A new parameter object each call, so no field from an earlier request carries over.
            paramForService = GetQuantityProcessReturnItemParam()
            paramForService?.companyCode = model?.getDomain()
            paramForService?.branchID = model?.getDataMemory()?.branchSelected?.branchID
            paramForService?.token = model?.getToken()


            // listDate[0] and listDate[1] are read directly, so getBookingTimeRange must return at
            // least two entries; they become fromDate and toDate in the US date-time format.
            val listDate = SystemUtils.getBookingTimeRange(calculateDate(enumDayPeriod))

            paramForService?.fromDate = listDate[0]?.formatDateAmPm(DateFormats.usDateTimeFormat)
            paramForService?.toDate = listDate[1]?.formatDateAmPm(DateFormats.usDateTimeFormat)

            paramForService?.resetVersion = DLDBOption.getInstance().getResetVersion()

            // The request parameter travels as a JSON string in wrapper.data, and the reply also
            // arrives as a JSON string that is parsed below.
            val wrapper = GetQuantityProcessReturnItemParamWrapper()
            wrapper.data = paramForService?.let {
                GsonHelper.getInstance().toJson(
                    it,
                    GetQuantityProcessReturnItemParam::class.java
                )
            }
            compositeDisposable.add(
                MobileClient.getInstance().getQuantityProcessReturnItem(wrapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // A null or empty body is handled the same way as a failed request.
                        if (it.isNullOrEmpty()) {

                            view?.hideLoading()
                            view?.showRetryLoadingGetData(isRefresh)


                            view?.showAllTotalNone()
                            return@subscribe
                        } else {
                            // This wrapper is the parsed response and shadows the request wrapper
                            // built above.
                            val wrapper = GsonHelper.getInstance().fromJson(
                                it,
                                ResponseQuantityInventoryItemFromKitchen::class.java
                            )
                            if (wrapper.isSuccess) {
                                view?.hideLoading()
                                // With no data block, items are cleared and the spinners are left
                                // as they were.
                                if (wrapper.data == null) {
                                    quantityItems = mutableListOf()
                                    view?.showViewDataEmpty()

                                    view?.showAllTotalNone()
                                    return@subscribe
                                }


                                // The spinners are filled before the item list is checked, so they
                                // update even when no items come back; null entries are dropped
                                // from the unit and type lists but not from the category list.
                                view?.setSpinnerUnitDataToView(
                                    wrapper.data?.lstUnit?.filterNotNull()?.toMutableList(),
                                    isRefresh
                                )
                                view?.setSpinnerItemCategoryDataToView(
                                    wrapper.data?.lstItemCategory?.toMutableList(),
                                    isRefresh
                                )
                                view?.setSpinnerItemTypeDataToView(
                                    wrapper.data?.lstItemType?.filterNotNull()?.toMutableList(),
                                    isRefresh
                                )

                                // The shift list from the response is not used; default shifts are shown
                                val listShift = wrapper.data?.lstShift

                                var listShiftData = ArrayList<ListShift>()

                                if (listShiftData.isNullOrEmpty()) {

                                    listShiftData.add(ListShift("1", "Ca sáng"))
                                    listShiftData.add(ListShift("2", "Ca Chiều"))
                                }

                                view?.setSpinnerItemShiftDataToView(
                                    listShiftData,
                                    isRefresh
                                )

                                var lstCashierData = ArrayList<ListCashier>()

                                if(lstCashierData.isNullOrEmpty()){
                                    lstCashierData.add(ListCashier("11","Nhân viên A"))
                                    lstCashierData.add(ListCashier("22","Nhân viên B"))
                                }

                                view?.setSpinnerItemCashierDataToView(
                                    lstCashierData,
                                    isRefresh
                                )





                                // quantityItems is cleared before returning, so later filtering
                                // does not show the items from the previous load.
                                if (wrapper.data?.lstQuantityItemFromKitchen == null || wrapper.data?.lstQuantityItemFromKitchen?.isEmpty()!!) {
                                    quantityItems = mutableListOf()
                                    view?.showViewDataEmpty()

                                    view?.showAllTotalNone()
                                    return@subscribe
                                }

                                // Null entries are removed first, then removeEmptyItems drops rows
                                // whose quantity and vallaBex are both zero.
                                quantityItems =
                                    wrapper.data?.lstQuantityItemFromKitchen?.let { removeEmptyItems(it.filterNotNull()) }


                                if (quantityItems != null) {
                                    // On refresh, filterData reapplies the current spinner and
                                    // search state to the new list; on a first load, the full list
                                    // is shown unfiltered. If a spinner has no selection during a
                                    // refresh, filterData returns early and the view keeps its
                                    // previous rows.
                                    if (isRefresh) {
                                        filterData()
                                    } else {

                                        quantityItems?.let {
                                            view?.showData(it)
                                            updateTotals(it)
                                        }
                                    }


                                } else {
                                    view?.showViewDataEmpty()

                                    view?.showAllTotalNone()
                                    return@subscribe
                                }
                            } else {
                                // The server answered but isSuccess is false, which is handled
                                // like an empty reply.
                                view?.hideLoading()
                                view?.showRetryLoadingGetData(isRefresh)


                                view?.showAllTotalNone()
                                return@subscribe
                            }

                        }
                    }) {

                        // Request errors land here, and so do exceptions thrown inside the success
                        // handler, such as a Gson parse failure, because RxJava 2 routes those to
                        // onError.
                        view?.hideLoading()
                        view?.showRetryLoadingGetData(isRefresh)


                        view?.showAllTotalNone()
                    }
            )
        } catch (e: Exception) {

            // Catches exceptions thrown while building the request, such as from
            // getBookingTimeRange or toJson, before any network call is made.
            view?.hideLoading()
            view?.showRetryLoadingGetData(isRefresh)

            SystemUtils.w(e)
        }
    }

    /**
     * Starts from SystemUtils.getGmtCalendar and moves DAY_OF_YEAR back 2 days for TwodayAgo or 1
     * day for Yesterday; any other period keeps the current day. With Calendar's default lenient
     * mode, day 1 minus 1 gives 0, which rolls over to the last day of the previous year.
     */
    private fun calculateDate(period: DayPeriod): Date {
        val date = SystemUtils.getGmtCalendar()

        try {
            if (period == DayPeriod.TwodayAgo) {
                date.set(
                    Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR) - 2
                )
            } else if (period == DayPeriod.Yesterday) {
                date.set(
                    Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR) - 1
                )
            }
        } catch (e: Exception) {
            SystemUtils.w(e)
        }

        return date.time
    }

    /**
     * Drops items whose quantity and vallaBex are both exactly 0.0, even if other fields
     * such as quantityCancel are non-zero. Order is kept, and an empty input gives an empty list.
     */
    fun removeEmptyItems(list: List<QuantityInventoryItemFromKitchen>): MutableList<QuantityInventoryItemFromKitchen> {
        val result = mutableListOf<QuantityInventoryItemFromKitchen>()
        if (list.isNotEmpty()) {
            list.forEach {
                // The comparison is exact, so an item with quantity 0.0001 and vallaBex 0.0 is
                // kept.
                if (it.quantity == 0.0 && it.vallaBex == 0.0) {
                    // Skip items with neither quantity nor returns
                } else {

                    result.add(it)
                }
            }

        }
        return result
    }

}
