/*
 * Shows inventory items in a RecyclerView, filters them by typed search text, and passes a tapped
 * item to the hosting InventoryItemNotifyActivity while dropping it from the list. Once the
 * presenter is loaded it is asked to load the list, which arrives through setInventoryItemList.
 * That call fills mOriginalList, kept as loaded, and mCurrentDataInAdapter, the working list that
 * taps and out-of-stock removal shrink. Search results go only to the adapter and leave the
 * working list as it is. The click handler, search, resetItems, removeOutOfStockItems,
 * outOfStockItems and restoreItemById all read these lateinit lists, so setInventoryItemList must
 * run first.
 */
package inventoryitemlist

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerFragment
import ui.divider.DividerViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.inventory.list.InventoryItemListPresenter
import app.inventory.list.InventoryItemRepository
import app.inventory.view.InventoryItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.util.ListUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.InventoryItemNotifyActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.inventoryitemlist.IInventoryItemListContract

class InventoryItemListFragment : BaseRecyclerFragment<IInventoryItemListContract.IView, IInventoryItemListContract.IPresenter>(),
    IInventoryItemListContract.IView {
    /**
     * Assigned in initView and holds the search-text subscription.
     */
    lateinit var searchDisposable: Disposable

    /**
     * Danh sách item sau khi hoặc chưa qua tìm kiếm
     */
    private lateinit var mCurrentDataInAdapter: MutableList<InventoryItem>

    /**
     * Danh sách item ban đầu
     */
    private lateinit var mOriginalList: MutableList<InventoryItem>

    override fun getMvpView(): IInventoryItemListContract.IView {
        return this
    }

    override fun createPresenter(): IInventoryItemListContract.IPresenter {
        return InventoryItemListPresenter(InventoryItemRepository())
    }

    override fun initData() {}
    override fun onEmptyData() {}
    /**
     * Inventory items count as the same row when their inventoryItemID matches; any other data is
     * compared by equality, and a null old item never matches.
     */
    override fun getDiffCallback(): DiffCallback {
        return object : DiffCallback {
            override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
                return oldItem != null && oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
                if (oldItem is InventoryItem) {
                    return newItem is InventoryItem && oldItem.inventoryItemID == newItem.inventoryItemID
                }
                return oldItem != null && oldItem == newItem
            }
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.fragment_inventory_item_list
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getRecyclerViewId(): Int {
        return ViewIds.rcvData
    }

    override fun hasFixedSize(): Boolean {
        return true
    }

    override fun getOnItemClickListener(): OnItemClickListener {
        return OnItemClickListener { view: View?, data: Any?, position: Int ->
            if (data is InventoryItem && activity is InventoryItemNotifyActivity) {
                (activity as InventoryItemNotifyActivity).selectInventoryItem(data)
                // The backing list and the adapter must drop the same item to stay aligned.
                mCurrentDataInAdapter.remove(data)
                // Removing by position assumes the adapter's items are in the same order as the
                // working list.
                adapter?.getItems()?.removeAt(position)
                // Only the one row is notified as removed, so the other rows keep their views.
                adapter?.notifyItemRangeRemoved(position, 1)
            }
        }
    }

    override fun getOnItemBindListener(): OnItemBindListener? {
        return null
    }

    override fun getOnItemLongClickListener(): OnItemLongClickListener? {
        return null
    }

    override fun getViewHolderFactory(): ViewHolderFactory {
        return ViewHolderFactory { parent, viewType -> createViewHolder(parent, viewType) }
    }

    /**
     * View type TYPE_OTHER gets a divider holder; any other type, including TYPE_INVENTORY_ITEM,
     * gets an inventory item row.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_OTHER) {
            DividerViewHolder.create(parent)
        } else {
            InventoryItemViewHolder.inflate2(parent)
        }
    }

    override fun getTypeFactory(): TypeFactory {
        return TypeFactory { data: Any? -> itemViewType(data) }
    }

    private fun itemViewType(data: Any?): Int {
        // Any data that is not an InventoryItem, null included, is typed as TYPE_OTHER and so is
        // drawn as a divider.
        return if (data is InventoryItem) {
            TYPE_INVENTORY_ITEM
        } else {
            TYPE_OTHER
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setInventoryItemList(dataList: List<InventoryItem>) {
        // Both lists are copies of dataList, so later removals from the working list leave
        // mOriginalList and the caller's list unchanged.
        mCurrentDataInAdapter = ArrayList()
        mOriginalList = ArrayList()
        mCurrentDataInAdapter.addAll(dataList)
        mOriginalList.addAll(dataList)
        adapter?.updateItems(dataList)
        adapter?.notifyDataSetChanged()
    }

    override fun onPresenterLoaded(
        presenterLoader: Loader<IInventoryItemListContract.IPresenter>,
        presenter: IInventoryItemListContract.IPresenter?
    ) {
        // With no presenter, nothing is loaded and the list stays empty.
        presenter?.onLoadInventoryItemList()
    }

    override fun getLoaderId(): Int {
        return 1007
    }

    /**
     * The search field is the edContent EditText inside the ccEditSearch view; getView()!! throws
     * if the fragment view does not exist yet.
     */
    override fun initView(view: View?) {
        val disposable = RxTextView.textChanges(
            getView()!!.findViewById<CCEditText>(ViewIds.ccEditSearch).findViewById<EditText>(
                ViewIds.edContent
            )
        )
        // Repeated identical text is dropped, then a value passes only after 500 ms without a
        // newer one, so typing "ab" quickly yields just "ab". skip(1) discards the first value to
        // get through, which is the field's current text that RxTextView emits on subscribe.
        searchDisposable = disposable.map { charSequence: CharSequence -> charSequence.toString() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .skip(1).subscribe { keySearch ->
                if (keySearch.isEmpty()) {
                    // An empty query shows the whole working list again.
                    adapter?.updateItems(mCurrentDataInAdapter)
                } else {
                    val presenter = presenter
                    // The working list is filtered by the presenter and the result is passed to
                    // the adapter through the callback; mCurrentDataInAdapter itself is not
                    // changed.
                    presenter?.filterItem(mCurrentDataInAdapter, ListUtils.nullToEmpty(keySearch)) {
                        adapter?.updateItems(it)
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the soft keyboard hidden each time the fragment resumes.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Refills the working list from mOriginalList, so tapped or removed items come back, then
     * scrolls to the top.
     */
    fun resetItems() {
        mCurrentDataInAdapter.clear()
        mCurrentDataInAdapter.addAll(mOriginalList)
        adapter?.clearItems()
        adapter?.updateItems(mOriginalList)
        adapter?.notifyDataSetChanged()
        recyclerView?.smoothScrollToPosition(0)
    }

    fun removeOutOfStockItems() {
        // Walking from the end means removeAt(i) only shifts items already visited; with three
        // items, removing index 1 leaves index 0 still valid. The same index is removed from the
        // adapter's items, which assumes both lists are in the same order.
        for (i in mCurrentDataInAdapter.indices.reversed()) {
            val inventoryItem = mCurrentDataInAdapter[i]
            if (inventoryItem.isOutOfStock) {
                mCurrentDataInAdapter.removeAt(i)
                adapter?.getItems()?.removeAt(i)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    val outOfStockItems: List<InventoryItem>
        get() {
            // Returns a new list holding the out-of-stock items that are still in the working
            // list.
            return mCurrentDataInAdapter.filter { item -> item.isOutOfStock }
        }

    /**
     * Finds the first item in mOriginalList with the given ID (TextUtils.equals also matches two
     * nulls), appends it to the working list, has the presenter sort that list and redraws. If no
     * ID matches, nothing changes.
     */
    fun restoreItemById(inventoryItemID: String?) {
        for (i in mOriginalList.indices) {
            val item = mOriginalList[i]
            if (TextUtils.equals(item.inventoryItemID, inventoryItemID)) {
                mCurrentDataInAdapter.add(mOriginalList[i])
                presenter?.sortInventoryItem(mCurrentDataInAdapter)
                adapter?.updateItems(mCurrentDataInAdapter)
                adapter?.notifyDataSetChanged()
                break
            }
        }
    }

    companion object {
        private const val TYPE_INVENTORY_ITEM = 1
        private const val TYPE_OTHER = 2
    }
}
