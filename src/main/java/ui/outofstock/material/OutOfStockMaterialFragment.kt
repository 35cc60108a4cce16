/*
 * Shows two inventory lists side by side in RecyclerViews, one for available items and one for
 * run-out items, each with its own search box. The presenter loads both lists, and the fragment
 * keeps each full list in mAvailableList or mRunOutList. It passes that list and the current
 * search text to presenter.filterList, which returns the matches used to replace the adapter's
 * content. Tapping a row asks the presenter to change the item's stock state, and on success the
 * item moves between the two backing lists. Both lists reload when the presenter becomes
 * available, on reloadAll, and when an RxBus sync event names an inventory table.
 */
package ui.outofstock.material

import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AppController
import androidx.loader.content.Loader
import app.outofstock.data.OutOfStockMaterialModel
import app.outofstock.data.OutOfStockMaterialPresenter
import ui.outofstock.InStockItemViewHolder
import ui.outofstock.OutOfStockItemViewHolder
import app.ui.base.BasePresenterFragment
import app.util.ListUtils
import app.util.ViewTextExtensions
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_out_of_stock_material.*
import kotlinx.android.synthetic.main.view_cc_edit_text.view.*
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventShowHideFilter
import vn.com.cyretro.qlnh.kdsbarcom.model.EventSyncDataCompleted
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.DataChangeHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.outofstockmaterial.IOutOfStockMaterialContract
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast

class OutOfStockMaterialFragment : BasePresenterFragment<IOutOfStockMaterialContract.IView, IOutOfStockMaterialContract.IPresenter>(), IOutOfStockMaterialContract.IView {
    /**
     * Stays null until setDataChangeListener is called, and while it is null, reload notifications
     * after a move are silently dropped.
     */
    private var reloadHandler: DataChangeHandler? = null

    /**
     * Only the first listener is kept, because later calls find reloadHandler already set and
     * change nothing.
     */
    fun setDataChangeListener(dataChangeListener: () -> Unit) {
        if (reloadHandler == null) {
            reloadHandler = DataChangeHandler(dataChangeListener)
        }
    }

    override fun initView(view: View?) {
    }

    lateinit var mAvailableAdapter: OnlyAdapter
    lateinit var mRunOutAdapter: OnlyAdapter

    /**
     * These hold the full, unfiltered lists. The adapters only ever receive the filtered and
     * sorted output of presenter.filterList.
     */
    lateinit var mAvailableList: MutableList<InventoryItem>
    lateinit var mRunOutList: MutableList<InventoryItem>

    /**
     * The presenter gets a model built on the application's shared data store.
     */
    override fun createPresenter(): IOutOfStockMaterialContract.IPresenter {
        return OutOfStockMaterialPresenter(OutOfStockMaterialModel(AppController.getInstance().getDataStore()))
    }

    /**
     * Order matters here: setupRecyclerViews attaches the adapters, so setupAdapters must run
     * first.
     */
    override fun initData() {
        setupAdapters()
        setupRecyclerViews()
        initTextSearch()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_out_of_stock_material
    }

    /**
     * Both are assigned in initTextSearch and disposed in onDestroy.
     */
    lateinit var disposableEdSearchAvailable: Disposable
    lateinit var disposableedSearchRunOut: Disposable
    private fun setupRecyclerViews() {
        // Thiết lập RecyclerView cho itemAvailable
        rcvItemAvailable.layoutManager = LinearLayoutManager(context)
        rcvItemAvailable.adapter = mAvailableAdapter

        // Thiết lập RecyclerView cho itemRunOut
        rcvItemRunOut.layoutManager = LinearLayoutManager(context)
        rcvItemRunOut.adapter = mRunOutAdapter
    }

    private fun initTextSearch() {
        // skip(1) drops the initial text emission
        disposableEdSearchAvailable = RxTextView.textChanges(edSearchAvailable.edContent)
            .map { it.toString() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .debounce(
                500L,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
            )
            .skip(1)
            .subscribe {
                // The filter runs on the full backing list, so clearing the search text brings
                // back every item. The results are given to the adapter without the name sort used
                // elsewhere.
                presenter?.filterList(mAvailableList, ListUtils.nullToEmpty(it)) { items ->
                    mAvailableAdapter.updateData(items)
                }
            }

        disposableedSearchRunOut = RxTextView.textChanges(edSearchRunOut.edContent)
            .map { it.toString() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .debounce(
                500L,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
            )
            .skip(1)
            .subscribe {
                presenter?.filterList(mRunOutList, ListUtils.nullToEmpty(it)) { items ->
                    mRunOutAdapter.updateData(items)
                }
            }
    }

    private fun setupAdapters() {
        // Rows in the available list use OutOfStockItemViewHolder, and tapping one marks that item
        // as run out.
        mAvailableAdapter = OnlyAdapter.builder()
            .viewHolderFactory { parent, _ ->
                OutOfStockItemViewHolder.Factory.create(parent).apply {
                    listener = {
                        markItemRunOut(it)
                    }
                }
            }
            .diffCallback(createDiffCallback())
            .build()

        // Rows in the run-out list use InStockItemViewHolder, and tapping one marks that item as
        // available again.
        mRunOutAdapter = OnlyAdapter.builder()
            .viewHolderFactory { parent, _ ->
                InStockItemViewHolder.Factory.create(parent).apply {
                    listener = {
                        markAvailable(it)
                    }
                }
            }
            .diffCallback(createDiffCallback())
            .build()
    }

    // Notifies the data change listener after a short delay, replacing any pending notification
    private fun performReloadViewRelativeMessage() {
        // Removing any pending message with what = 1 before sending a new one merges a burst of
        // moves into one notification. For example, moves at 0 ms and 300 ms produce a single
        // callback at about 850 ms.
        reloadHandler?.removeMessages(1)
        reloadHandler?.sendMessageDelayed(Message().apply {
            what = 1
        }, 550)
    }
    /**
     * Both adapters use this callback, so a diff can compare rows from either list.
     */
    fun createDiffCallback() = object : DiffCallback {
        override fun areItemsTheSame(oldData: Any?, newData: Any?): Boolean {
            // InventoryItems count as the same row when their IDs match, so an edited item is
            // diffed as a change rather than a removal plus an insert. Any other type falls back
            // to equality, and null never matches.
            return if (oldData is InventoryItem) {
                newData is InventoryItem && oldData.inventoryItemID == newData.inventoryItemID
            } else {
                oldData != null && oldData == newData
            }
        }

        override fun areContentsTheSame(oldData: Any?, newData: Any?): Boolean {
            // Content equality relies on InventoryItem's equals, and a null old value never
            // matches.
            return oldData != null && oldData == newData
        }
    }

    /**
     * The item is appended to the end, but the list is then re-filtered with the current search
     * text and sorted by name. Its final position depends only on its name, and items with a null
     * name sort first.
     */
    private fun addToAvailable(model: InventoryItem) {
        // Thêm mục vào danh sách Available
        mAvailableList.add(model)
        presenter?.filterList(mAvailableList, ListUtils.nullToEmpty(edSearchAvailable.text)) { items ->
            mAvailableAdapter.updateData(items.sortedBy { it?.inventoryItemName })
        }
    }

    private fun removeFromAvailable(model: InventoryItem) {
        // Xóa mục khỏi danh sách Available
        mAvailableList.remove(model)
        presenter?.filterList(mAvailableList, ListUtils.nullToEmpty(edSearchAvailable.text)) { items ->
            mAvailableAdapter.updateData(items.sortedBy { it?.inventoryItemName })
        }
    }

    private fun addToRunOut(model: InventoryItem) {
        // Thêm mục vào danh sách Run Out
        mRunOutList.add(model)
        presenter?.filterList(mRunOutList, ListUtils.nullToEmpty(edSearchRunOut.text)) { items ->
            mRunOutAdapter.updateData(items.sortedBy { it?.inventoryItemName })
        }
    }

    private fun removeFromRunOut(model: InventoryItem) {
        // Xóa mục khỏi danh sách Run Out
        mRunOutList.remove(model)
        presenter?.filterList(mRunOutList, ListUtils.nullToEmpty(edSearchRunOut.text)) { items ->
            mRunOutAdapter.updateData(items.sortedBy { it?.inventoryItemName })
        }
    }

    fun markItemRunOut(model: InventoryItem) {
        try {
            // The presenter reports success as a Boolean. On true, the fragment shows a toast,
            // moves the item from the available list to the run-out list, and schedules the
            // delayed reload. Any exception thrown from this call is only logged.
            presenter?.addInventoryItemOutOfStock({
                if (it) {
                    InfoToast(App.getContext(), getString(R.string.mess_alert_inventory_run_out_success))
                    removeFromAvailable(model)
                    addToRunOut(model)
                    performReloadViewRelativeMessage()
                } else {
                    // The failure toast here uses the same message as a failed markAvailable.
                    showAvailableFailure(model)
                }
            }, model)
        } catch (ex: java.lang.Exception) {
            AppLogger.w(ex)
        }
    }

    private fun markAvailable(model: InventoryItem) {
        try {
            // This mirrors markItemRunOut: on success the item moves from the run-out list back to
            // the available list.
            presenter?.deleteInventoryItemOutOfStock({
                if (it) {
                    InfoToast(App.getContext(), getString(R.string.mess_alert_inventory_available_success))
                    removeFromRunOut(model)
                    addToAvailable(model)
                    performReloadViewRelativeMessage()
                } else {
                    showAvailableFailure(model)
                }
            }, model)
        } catch (ex: java.lang.Exception) {
            AppLogger.w(ex)
        }
    }

    fun showAvailableFailure(model: InventoryItem) {
        // The format string receives the item's name as its only argument.
        InfoToast(
            App.getContext(), String.format(
                getString(R.string.mess_alert_inventory_available_fail),
                model.inventoryItemName
            )
        )
    }

    fun loadAvailableItems() {
        try {
            presenter?.loadInventoryItemAvailableList({
                // The cast list becomes the backing list itself, so later add and remove calls
                // change that same instance. The error callback is empty, so a failed load leaves
                // the previous list and adapter as they were.
                mAvailableList = it as MutableList<InventoryItem>
                presenter?.filterList(
                    mAvailableList,
                    ListUtils.nullToEmpty(edSearchAvailable.text)
                ) { items -> mAvailableAdapter.updateData(items.sortedBy { item -> item?.inventoryItemName }) }
            }, {
            })

        } catch (ex: java.lang.Exception) {
            AppLogger.w(ex)
        }
    }

    fun loadRunOutItems() {
        try {
            presenter?.loadInventoryItemOutOfStockList({
                // This works the same way as loadAvailableItems, but for the run-out list and its
                // search box.
                mRunOutList = it as MutableList<InventoryItem>
                presenter?.filterList(
                    mRunOutList,
                    ListUtils.nullToEmpty(edSearchRunOut.text)
                ) { items -> mRunOutAdapter.updateData(items.sortedBy { item -> item?.inventoryItemName }) }

            }, {
            })

        } catch (ex: java.lang.Exception) {
            AppLogger.w(ex)
        }
    }

    override fun onPresenterLoaded(
        loader: Loader<IOutOfStockMaterialContract.IPresenter>,
        presenter: IOutOfStockMaterialContract.IPresenter?
    ) {
        // The first load of both lists waits until the loader has delivered a presenter.
        refreshLists()
    }

    override fun getMvpView(): IOutOfStockMaterialContract.IView {
        return this
    }

    override fun getLoaderId(): Int {
        // This ID keys the presenter's loader, so it must not clash with other loaders in the same
        // LoaderManager.
        return 10014
    }

    private fun refreshLists() {
        loadAvailableItems()
        loadRunOutItems()
    }

    override fun onDestroy() {
        // These subscriptions were created in initTextSearch during initData, and they are only
        // released here.
        disposableEdSearchAvailable.dispose()
        disposableedSearchRunOut.dispose()
        super.onDestroy()
    }

    fun reloadAll() {
        refreshLists()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in onViewCreated, so the fragment is subscribed only
        // while its view exists.
        RxBus.get().unregister(this)
    }

    /**
     * RxBus delivers this event on the main thread, so refreshLists can touch the views directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: EventSyncDataCompleted) {
        try {
            val tableChangedList = event.mTableChangedList
            // Syncs that touched only other tables are ignored, and one matching table name is
            // enough to reload both lists.
            val tables = tableChangedList.filter {
                "InventoryItem" == it || "InventoryItemMaterial" == it
            }
            if (tables.isNotEmpty()) {
                refreshLists()
            }
        } catch (e: Exception) {
            AppLogger.w(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here means the bus can call onEvent, which reads the search boxes, only
        // while the view exists.
        RxBus.get().register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        try {
            // When the page is hidden, the keyboard is closed for both search boxes. When it is
            // shown, an OnEventShowHideFilter(false) event is posted on the bus. Any exception is
            // logged rather than thrown.
            if (!isVisibleToUser) {
                ViewTextExtensions.hideKeyboard(edSearchAvailable)
                ViewTextExtensions.hideKeyboard(edSearchRunOut)
            } else {
                RxBus.get().post(OnEventShowHideFilter(false))
            }
        } catch (ex: java.lang.Exception) {
            AppLogger.w(ex)
        }
    }
}
