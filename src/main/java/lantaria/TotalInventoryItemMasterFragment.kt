/*
 * Master list of a two-pane screen. It loads total inventory items through the presenter, filters
 * and sorts them by the search text and sort type, and drives the detail fragment in the right
 * pane. It keeps two lists: the full loaded list, which every filter starts from, and the filtered
 * list shown in the recycler view. All loads go through loadData2, which defers while the view or
 * the parent is not visible, and onResume retries the deferred load. After each load the previous
 * selection is found again or a default row is chosen, and showItemDetail both fills the detail
 * pane and marks that row selected.
 */
package lantaria

import app.core.FirebaseTracker
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerFragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.RxBus
import app.util.hide
import app.util.nullToEmpty
import app.util.show
import app.ui.inventory2.InventoryHeaderViewHolder
import app.ui.inventory2.InventoryItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.loader.content.Loader
import app.resources.LayoutRes2
import app.resources.ViewIds
import com.jakewharton.rxbinding2.widget.RxTextView as RxViewUtils
import totalinventoryitem.TotalInventoryItemFragment
import bradedor.TotalInventoryItemDetailFragment
import java.util.concurrent.TimeUnit
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.event.OnKitchenBarChange
import vn.com.cyretro.qlnh.kdsbarcom.event.OnReloadTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.popup.selectsorttype.SelectSortTypePopup
import vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.ITotalInventoryItemMasterContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.impl.TotalInventoryItemMasterModelImpl
import vn.com.cyretro.qlnh.kdsbarcom.ui.lantaria.impl.TotalInventoryItemMasterPresenterImpl
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TotalInventoryItemMasterFragment : BaseRecyclerFragment<ITotalInventoryItemMasterContract.IView, ITotalInventoryItemMasterContract.IPresenter>(), ITotalInventoryItemMasterContract.IView {
    /**
     * Full list from the last load, after the presenter's comparison. It is the source for every
     * search filter and local re-sort.
     */
    private var listAllTotalInventoryItem: MutableList<TotalInventoryItem>? = null
    /**
     * Filtered and sorted rows currently handed to the adapter. Selection flags are set on these
     * objects.
     */
    private var listTotalInventoryItem: MutableList<TotalInventoryItem>? = null
    /**
     * The selection keys, together with the two fields below. They are kept so that
     * autoSelectTotalInventoryItem can find the same row again after the list is rebuilt.
     */
    private var itemID: String? = null
    private var printKitchenBarID: String? = null
    private var otherPrintKitchenBarID: String? = null
    // Set when a load was skipped because the parent fragment was not visible; the load is retried on resume.
    private var isLoadPending: Boolean = false

    private companion object {
        const val KITCHEN_VIEW_TYPE = 1
    }

    override fun createPresenter(): ITotalInventoryItemMasterContract.IPresenter = TotalInventoryItemMasterPresenterImpl(TotalInventoryItemMasterModelImpl())

    override fun getLoaderId(): Int = 10012

    override fun getLayoutId(): Int = LayoutRes2.fragment_total_inventory_item_master

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun hasFixedSize(): Boolean = true

    override fun getRecyclerViewId(): Int = ViewIds.rvInventoryItemMaster

    @SuppressLint("CheckResult")
    override fun initView(view: View?) {
        val tempText = requireView().findViewById<CCEditText>(ViewIds.edSearch)
        val tempEditText = tempText.findViewById<EditText>(ViewIds.edContent)
        // distinctUntilChanged drops repeated text, and debounce waits until 500 ms pass with no
        // change. skip(1) drops the first debounced value, the text present at subscription, so no
        // filter runs before the first load. Typing "ab" quickly filters once, for "ab".
        RxViewUtils
            .textChanges(tempEditText)
            .map { it.toString() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .skip(1)
            .subscribe { searchText ->
                presenter?.filterListOriginal(
                    listAllTotalInventoryItem,
                    searchText.nullToEmpty(),
                    sortTempSort,
                    {
                        // Only the filtered list changes here. The full list and the selection
                        // keys are left as they are.
                        listTotalInventoryItem = it.toMutableList()
                        // A null result falls back to an empty list, which shows the empty state.
                        updateListView(listTotalInventoryItem ?: ArrayList())
                    },
                    {

                    }
                )
            }
        this.view?.findViewById<AppCompatImageView>(ViewIds.ivOrderBy)?.run {
            setOnClickListener {
                onSortClick(it)
            }
        }
    }

    private fun onSortClick(view: android.view.View) {
        FirebaseTracker.getInstance().logEvent2("TOTALINVENTORYITEM_Chon kieu sort", Bundle())
        showSortPopup()
    }

    override fun initData() {

    }

    override fun getDiffCallback(): DiffCallback? =
        object : DiffCallback {
            override fun areItemsTheSame(o: Any?, o1: Any?): Boolean {
                return if (o is TotalInventoryItem) {
                    // Compares row content field by field. A change to any of these, including
                    // isSelected or isNew, makes the two rows count as different items.
                    o1 is TotalInventoryItem
                            && o.itemName == o1.itemName
                            && o.refID == o1.refID
                            && o.refNo == o1.refNo
                            && o.itemID == o1.itemID
                            && o.total == o1.total
                            && o.parentID == o1.parentID
                            && o.unitName == o1.unitName
                            && o.inventoryItemType == o1.inventoryItemType
                            && o.areaServiceID == o1.areaServiceID
                            && o.kitchenID == o1.kitchenID
                            && o.inventoryItemNameForKitchen == o1.inventoryItemNameForKitchen
                            && o.itemNameGroup == o1.itemNameGroup
                            && o.isSelected == o1.isSelected
                            && o.isNew == o1.isNew
                } else {
                    // Any other pair falls back to equals.
                    o?.equals(o1) == true
                }
            }

            override fun areContentsTheSame(o: Any?, o1: Any?): Boolean {
                // Uses equals on the whole object, so the result follows TotalInventoryItem's own
                // definition of equality.
                return o?.equals(o1) == true
            }
        }

    override fun getTypeFactory(): TypeFactory? = TypeFactory {
        // Anything that is not a TotalInventoryItem gets -1. The view holder factory below maps
        // that to null.
        when (it) {
            is TotalInventoryItem -> {
                when {
                    // Rows that carry detailGroupByKitchen render as kitchen headers. This value
                    // must differ from the detail fragment's item view type, because the view
                    // holder factory checks that type first.
                    it.detailGroupByKitchen != null -> KITCHEN_VIEW_TYPE
                    else -> TotalInventoryItemDetailFragment.VIEW_TYPE_ITEM
                }
            }
            else -> -1
        }
    }

    override fun getViewHolderFactory(): ViewHolderFactory =
        ViewHolderFactory { parent, viewType ->
            when (viewType) {
                TotalInventoryItemDetailFragment.VIEW_TYPE_ITEM -> {
                    // Item rows get two callbacks. listener runs the removal flow from
                    // createItemClickCallback, and processListener hands the row to the parent's
                    // processItem.
                    InventoryItemViewHolder.create(parent).apply {
                        listener = createItemClickCallback()
                        // The parent fragment must be a TotalInventoryItemFragment.
                        processListener = { (parentFragment as TotalInventoryItemFragment).processItem(it) }
                    }
                }
                KITCHEN_VIEW_TYPE -> {
                    InventoryHeaderViewHolder.create(parent)
                }
                else -> null
            }
        }

    /**
     * The type argument is not used. Only the row object decides what happens.
     */
    private fun onItemClick(v: View?, o: Any?, type: Int) {
        if (o is TotalInventoryItem && o.detailGroupByKitchen == null) {
            // A click on the row already selected does nothing, and header rows never open the
            // detail.
            if (o.isSelected == true)
                return
            showItemDetail(o)
        }
    }

    override fun getOnItemClickListener(): OnItemClickListener? = OnItemClickListener(::onItemClick)

    /**
     * Long clicks are accepted and ignored.
     */
    override fun getOnItemLongClickListener(): OnItemLongClickListener? = OnItemLongClickListener { _, _, _ -> }

    override fun getOnItemBindListener(): OnItemBindListener? = null

    override fun onPresenterLoaded(loader: Loader<ITotalInventoryItemMasterContract.IPresenter>, p1: ITotalInventoryItemMasterContract.IPresenter?) {
        // Any exception from the first load is passed to SystemUtils.handleException rather than
        // thrown.
        try {
            loadData2()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun getMvpView(): ITotalInventoryItemMasterContract.IView {
        return this
    }

    /**
     * Runs from onResume. A load starts only if an earlier loadData2 call set the pending flag.
     */
    private fun reloadIfPending() {
        if (isLoadPending) {
            loadData2()
        }
    }

    /**
     * setData hands the list to the base fragment. The whole adapter is then redrawn rather than
     * diffed.
     */
    private fun updateListView(list: List<TotalInventoryItem>) {
        setData(list)
        adapter?.notifyDataSetChanged()
        // An empty list hides the recycler view and shows the empty-state layout in its place.
        if (list.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(ViewIds.rvInventoryItemMaster).show()
            requireView().findViewById<LinearLayout>(ViewIds.llEmpty).hide()
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.rvInventoryItemMaster).hide()
            requireView().findViewById<LinearLayout>(ViewIds.llEmpty).show()
        }
    }

    private fun loadData2(isRefresh: Boolean = false) {
        // Loading is deferred while the parent fragment is not visible: the flag is set and
        // onResume retries. A parent fragment is required here.
        if (view == null) {
            isLoadPending = true
            return
        }
        val canLoad = parentFragment?.userVisibleHint
        if (!canLoad!!) {
            isLoadPending = true
            return
        }
        Log.e("KDS_LOADING...", "ItemMaster")
        // Cleared before the asynchronous load starts, so a resume during the load does not start
        // a second one.
        isLoadPending = false
        // On success the steps run in a fixed order: compare, filter, show, then auto-select. The
        // failure callback does nothing.
        presenter?.loadData(sortTempSort,
            {
                // The previous full list is passed in, or an empty one on the first load, so the
                // presenter can compare it with the fresh result. isRefresh is forwarded
                // unchanged.
                listAllTotalInventoryItem = presenter?.compareDifferent(listAllTotalInventoryItem ?: ArrayList(), it, isRefresh)
                // Filters with the text now in the search box, so a reload keeps the user's
                // current filter.
                presenter?.filterListOriginal(
                    listAllTotalInventoryItem,
                    view?.findViewById<CCEditText>(ViewIds.edSearch)?.text.nullToEmpty(),
                    sortTempSort,
                    {
                        listTotalInventoryItem = it.toMutableList()
                        updateListView(it)
                        // Runs after the filtered list is shown, so the selection is chosen from
                        // the rows currently visible.
                        autoSelectTotalInventoryItem()
                    },
                    {

                    }
                )
            },
            {

            })
    }

    /**
     * The current sort type is passed to every load and filter and to the sort popup as its
     * preselected value.
     */
    private var sortTempSort = 1
    /**
     * Anchors the popup on ivOrderBy. Any exception while building or showing it, or while
     * applying a choice, goes to SystemUtils.handleException.
     */
    private fun showSortPopup() {
        try {
            SelectSortTypePopup(
                context,
                view?.findViewById<AppCompatImageView>(ViewIds.ivOrderBy)!!,
                sortTempSort,
                object : SelectSortTypePopup.IItemOptionPopupListener {
                    override fun onSortTypeSelected(sortType: Int) {
                        try {
                            // Stored before the branch, so both the reload and the local re-sort
                            // use the new sort type.
                            sortTempSort = sortType
                            // A kitchen manager reloads from the presenter, which takes the sort
                            // type. Others re-sort the list already held.
                            if (presenter?.isKitchenManager() == true) {
                                loadData2()
                                return
                            }
                            presenter?.filterListOriginal(
                                listAllTotalInventoryItem,
                                view?.findViewById<CCEditText>(ViewIds.edSearch)?.text.nullToEmpty(),
                                sortTempSort,
                                {
                                    listTotalInventoryItem = it.toMutableList()
                                    updateListView(listTotalInventoryItem ?: ArrayList())
                                }, {

                                }
                            )
                        } catch (e: Exception) {
                            SystemUtils.handleException(e)
                        }
                    }
                }
            ).show()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Stores the selection keys first, so a later autoSelectTotalInventoryItem can find this row
     * again. Then it sets the selection flags on the filtered list only.
     */
    private fun selectItem(o: TotalInventoryItem?) {
        itemID = o?.itemID
        printKitchenBarID = o?.printKitchenBarID
        otherPrintKitchenBarID = o?.otherPrintKitchenBarID
        listTotalInventoryItem?.forEach {
            // A row counts as selected only if itemID, both print kitchen/bar IDs and refDetailID
            // all match. The selected row also loses its isNew flag, and every other row is
            // deselected.
            if (it.itemID == o?.itemID && it.printKitchenBarID == o?.printKitchenBarID && it.otherPrintKitchenBarID == o?.otherPrintKitchenBarID && it.refDetailID == o?.refDetailID) {
                it.isSelected = true
                it.isNew = false
            } else
                it.isSelected = false
        }
        // Full redraw, so both the old and the new selected rows repaint.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Picks the row for the detail pane. That is the previous selection if it is still present;
     * otherwise it is the first item row. An empty or null list clears the pane.
     */
    private fun autoSelectTotalInventoryItem() {
        if (!listTotalInventoryItem.isNullOrEmpty()) {
            // The previous selection is found again by itemID plus both print kitchen/bar IDs, so
            // it survives a reload or re-sort. This match ignores refDetailID, unlike selectItem.
            var listTotalInventoryItemCurrent = if (!itemID.isNullOrEmpty()) {
                listTotalInventoryItem?.filter {
                    TextUtils.equals(it.itemID, itemID) && TextUtils.equals(it.printKitchenBarID, printKitchenBarID) && TextUtils.equals(it.otherPrintKitchenBarID, otherPrintKitchenBarID)
                }
            } else {
                listOf()
            }
            // When the first row is a kitchen header (detailGroupByKitchen set), the fallback
            // picks index 1, the first item under it. For example, [header, itemA, itemB] selects
            // itemA. A list holding only a header selects nothing.
            if (listTotalInventoryItem?.get(0)?.detailGroupByKitchen == null) {
                // If the previous itemID was "A" and the list is [itemB, itemC] with no header, no
                // row matches, so itemB is shown.
                if (!listTotalInventoryItemCurrent.isNullOrEmpty())
                    showItemDetail(listTotalInventoryItemCurrent[0])
                else if ((listTotalInventoryItem?.size ?: 0) > 0)
                    showItemDetail(listTotalInventoryItem?.get(0))
            } else {
                if (!listTotalInventoryItemCurrent.isNullOrEmpty())
                    showItemDetail(listTotalInventoryItemCurrent[0])
                else if ((listTotalInventoryItem?.size ?: 0) > 1)
                    showItemDetail(listTotalInventoryItem?.get(1))
            }
        } else {
            clearDetailFragment()
        }
    }

    /**
     * frmRight must hold a TotalInventoryItemDetailFragment, otherwise the cast throws. The detail
     * is bound before the row is marked selected.
     */
    private fun showItemDetail(o: TotalInventoryItem?) {
        (fragmentManager?.findFragmentById(ViewIds.frmRight) as TotalInventoryItemDetailFragment).bindSelectedItem(o)
        selectItem(o)
    }

    /**
     * Same precondition on frmRight as showItemDetail.
     */
    private fun clearDetailFragment() {
        (fragmentManager?.findFragmentById(ViewIds.frmRight) as TotalInventoryItemDetailFragment).clearDetails()
    }

    /**
     * Rows are removed by equals. Only the adapter is redrawn; the selection and empty-state views
     * are left as they are.
     */
    fun removeItem(item: TotalInventoryItem?) {
        // The row is removed from both lists so a later filter does not bring it back.
        listAllTotalInventoryItem?.remove(item)
        listTotalInventoryItem?.remove(item)
        adapter?.notifyDataSetChanged()
    }

    private fun createItemClickCallback(): ((TotalInventoryItem) -> Unit) {
        return {
            // The parent's loadItemChildren receives the row, and its callback returns the row to
            // drop. That row is looked up by equals in the filtered list, and a row not found
            // there stays in both lists.
            FirebaseTracker.getInstance().logEvent2("TOTALINVENTORYITEM_Tra mon master", Bundle())
            (parentFragment as TotalInventoryItemFragment).loadItemChildren(it) { totalInventoryItem ->
                val itemIndex = listTotalInventoryItem?.indexOf(totalInventoryItem) ?: -1
                // Both lists lose the row here. The selection is then recomputed and
                // moves to a neighbour or clears the detail.
                if (itemIndex != -1) {
                    listAllTotalInventoryItem?.remove(totalInventoryItem)
                    // Removed by index from the filtered list. The full list above removes by
                    // equals.
                    listTotalInventoryItem?.removeAt(itemIndex)
                    updateListView(listTotalInventoryItem ?: ArrayList())
                    autoSelectTotalInventoryItem()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered from attach to detach, so bus events are delivered for that whole span.
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Presenter subscriptions are disposed with the view.
        presenter?.clearDisposable()
    }

    override fun onDetach() {
        // Unregisters before super.onDetach, the reverse of onAttach, which registers after
        // super.onAttach.
        RxBus.get().unregister(this)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Retries a load that was skipped while the parent fragment was hidden.
        reloadIfPending()
    }

    @Subscribe
    fun onKitchenChange(o: OnKitchenBarChange) {
        // Both lists are emptied so the next load is compared against nothing. isRefresh stays
        // false for a kitchen/bar change.
        listAllTotalInventoryItem?.clear()
        listTotalInventoryItem?.clear()
        loadData2(false)
    }

    @Subscribe
    fun onReloadData(reloadTotalInventoryItem: OnReloadTotalInventoryItem) {
        // Reload requests are passed on with isRefresh set to true.
        loadData2(true)
    }

    override fun playRing() {
        // The ringtone plays only when the host activity is MainActivity.
        if (activity is MainActivity) {
            (activity as MainActivity).playRemindRingtone()
        }
    }
}
