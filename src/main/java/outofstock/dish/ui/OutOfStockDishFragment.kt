/*
 * Shows two searchable lists of inventory items, one still available and one reported as run out,
 * and lets a tap on a row move that item to the other list. A load starts when the presenter is
 * ready, when reloadData is called, and on sync events that touch inventory tables. Each load
 * copies the presenter's result into a backing list, filters it with that list's search text, and
 * hands the name-sorted result to the adapter. A tap asks the presenter to save or delete an
 * out-of-stock record. Only on success is the item moved between the backing lists and a delayed
 * change message scheduled for the registered listener. initData must build the adapters before
 * the views use them, and a load must finish before searching or moving items touches the backing
 * lists.
 */
package outofstock.dish.ui

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import app.ui.base.BasePresenterFragment
import app.core.AppController
import app.core.FirebaseTracker
import app.util.hideKeyboard
import app.util.nullToEmpty

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_out_of_stock_dish.*

import androidx.loader.content.Loader

import ui.outofstock.InStockItemViewHolder
import ui.outofstock.OutOfStockItemViewHolder

import welrozo.presenter.OutOfStockDishPresenter

import vn.com.cyretro.qlnh.kdsbarcom.R

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventShowHideFilter
import vn.com.cyretro.qlnh.kdsbarcom.model.EventSyncDataCompleted
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.DataChangeHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.IOutOfStockDishContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.welrozo.impl.OutOfStockDishModelImpl
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Acts as its own MVP view: getMvpView returns this, so the presenter calls back into this
 * fragment.
 */
class OutOfStockDishFragment : BasePresenterFragment<IOutOfStockDishContract.IView, IOutOfStockDishContract.IPresenter>(),
    IOutOfStockDishContract.IView {

    /**
     * Built in initAdapters and attached in initRecyclerViews; every change to what is shown goes
     * through setItems on one of these two.
     */
    lateinit var mAvailableAdapter: OnlyAdapter
    lateinit var mRunOutAdapter: OnlyAdapter

    /**
     * These are assigned only when a load callback runs. The add and remove helpers require that
     * to have happened first, or the lateinit access throws.
     */
    lateinit var mAvailableList: MutableList<InventoryItem>
    lateinit var mRunOutList: MutableList<InventoryItem>

    /**
     * Hold the two search-box subscriptions created in initTextSearch so that onDestroy can
     * dispose them.
     */
    lateinit var disposableEdSearchAvailable: Disposable
    lateinit var disposableedSearchRunOut: Disposable

    /**
     * Stays null until setDataChangeListener is called; while it is null the delayed change
     * message is never sent.
     */
    private var reloadHandler: DataChangeHandler? = null

    /**
     * Only the first listener is kept. Later calls are ignored while a handler exists.
     */
    fun setDataChangeListener(dataChangeListener: () -> Unit) {
        if (reloadHandler == null) {
            reloadHandler = DataChangeHandler(dataChangeListener)
        }
    }

    /**
     * Runs the same full reload as the first load, so both lists are fetched again and refiltered
     * with their current search text.
     */
    fun reloadData() {
        loadInventoryLists()
    }

    override fun getLoaderId(): Int = 10013

    override fun getLayoutId() = R.layout.fragment_out_of_stock_dish

    /**
     * Nothing is set up here; all view setup runs in initData.
     */
    override fun initView(view: View?) {
    }

    /**
     * Order matters: initRecyclerViews attaches the adapters that initAdapters creates, so
     * swapping the two calls would read an unassigned lateinit.
     */
    override fun initData() {
        initAdapters()
        initRecyclerViews()
        initTextSearch()
    }

    override fun getMvpView(): IOutOfStockDishContract.IView = this

    /**
     * The first load waits for the presenter; the presenter argument is not used because
     * loadInventoryLists reads the presenter property.
     */
    override fun onPresenterLoaded(loader: Loader<IOutOfStockDishContract.IPresenter>, presenter: IOutOfStockDishContract.IPresenter?) {
        loadInventoryLists()
    }

    /**
     * Both lists are rebuilt from the presenter, and each keeps the text already typed in its
     * search box, so a reload does not clear an active filter. The kitchen-only flag is read from
     * the cache on every call, so a changed setting takes effect on the next reload.
     */
    private fun loadInventoryLists() {
        // The same flag is passed to both loads, so both lists follow the same kitchen-only
        // setting.
        val isShowOnlyKitchenInventory =
            MISACache.getCache().getBoolean("FILTER_SHOW_ONLY_KITCHEN")
        // The error callback is empty, so a failed load leaves the backing list and the adapter as
        // they were.
        presenter?.loadInventoryItemAvailableList(
            isShowOnlyKitchenInventory,
            { inventoryItems ->
                mAvailableList = inventoryItems.toMutableList()
                // The filtered result is sorted by inventoryItemName before display, so the order
                // does not depend on the order the presenter returns.
                presenter?.filterList(
                    mAvailableList,
                    edSearchAvailable.text ?: "",
                    { filteredList ->
                        mAvailableAdapter.setItems(filteredList.sortedWith { o1, o2 ->
                            compareValues(
                                o1.inventoryItemName,
                                o2.inventoryItemName
                            )
                        })

                    })
            },
            { _ ->
            })
        // Nothing here orders this load after the available one; each callback touches only its
        // own backing list and adapter.
        presenter?.loadInventoryItemRunOut(
            isShowOnlyKitchenInventory,
            { inventoryItems ->
                mRunOutList = inventoryItems.toMutableList()
                // Filtered with the run-out search text and sorted by name, the same way as the
                // available list.
                presenter?.filterList(mRunOutList,
                    edSearchRunOut.text ?: "",
                    { filteredList ->
                        mRunOutAdapter.setItems(filteredList.sortedWith { o1, o2 ->
                            compareValues(
                                o1.inventoryItemName,
                                o2.inventoryItemName
                            )
                        })

                    })
            },
            { _ ->
            })
    }

    /**
     * Example: moves at 0 ms and 300 ms first post a message at 0 ms, then remove it at 300 ms and
     * post another, so a single message is delivered at 850 ms. With no handler set, both calls
     * are skipped.
     */
    private fun performReloadViewRelativeMessage() {
        // Replace any pending reload so rapid changes trigger a single delayed notification
        reloadHandler?.removeMessages(1)
        // The message code 1 must match the removeMessages argument above, or earlier messages
        // would not be replaced.
        reloadHandler?.sendMessageDelayed(
            Message().apply { this.what = 1 },
            550L
        )
    }

    /**
     * Sorting is repeated on every change because the filtered list is rebuilt from the unsorted
     * backing list.
     */
    private fun addToAvailableList(item: InventoryItem) {
        // The item stays in the backing list in every case, but the adapter shows only what
        // filterList returns for the current search text.
        mAvailableList.add(item)
        presenter?.filterList(mAvailableList,
            edSearchAvailable.text.nullToEmpty(),
            { list ->
                mAvailableAdapter.setItems(list.sortedWith { o1, o2 ->
                    compareValues(
                        o1.inventoryItemName,
                        o2.inventoryItemName
                    )
                })
            })
    }

    /**
     * Same as addToAvailableList for the run-out side, using the run-out search text.
     */
    private fun addToRunOutList(item: InventoryItem) {
        mRunOutList.add(item)
        presenter?.filterList(mRunOutList,
            edSearchRunOut.text.nullToEmpty(),
            { list ->
                mRunOutAdapter.setItems(list.sortedWith { o1, o2 ->
                    compareValues(
                        o1.inventoryItemName,
                        o2.inventoryItemName
                    )
                })
            })
    }

    /**
     * remove uses equality and drops only the first match. The backing list is left unchanged if
     * the item is absent.
     */
    private fun removeFromAvailableList(item: InventoryItem) {
        mAvailableList.remove(item)
        presenter?.filterList(mAvailableList,
            edSearchAvailable.text.nullToEmpty(),
            { list ->
                mAvailableAdapter.setItems(list.sortedWith { o1, o2 ->
                    compareValues(
                        o1.inventoryItemName,
                        o2.inventoryItemName
                    )
                })
            })
    }

    /**
     * Mirrors removeFromAvailableList: the first equal item is removed, then the run-out list is
     * refiltered and sorted.
     */
    private fun removeFromRunOutList(item: InventoryItem) {
        mRunOutList.remove(item)
        presenter?.filterList(mRunOutList,
            edSearchRunOut.text.nullToEmpty(),
            { list ->
                mRunOutAdapter.setItems(list.sortedWith { o1, o2 ->
                    compareValues(
                        o1.inventoryItemName,
                        o2.inventoryItemName
                    )
                })
            })
    }

    /**
     * A row triggers the opposite move: a tap in the available list reports the item run out, and
     * a tap in the run-out list reports it available. The tracking event is logged before the
     * presenter call, so it is recorded even if the save then fails.
     */
    private fun initAdapters() {
        mAvailableAdapter = OnlyAdapter.builder()
            .viewHolderFactory { parent, _ ->
                OutOfStockItemViewHolder.Factory.create(parent).apply {
                    listener = { inventoryItem ->
                        FirebaseTracker.getInstance().logEvent("OUTOFSTOCK_Bao het", Bundle())
                        markRunOut(inventoryItem)
                    }
                }
            }
            .diffCallback(createDiffCallback())
            .build()

        mRunOutAdapter = OnlyAdapter.builder()
            .viewHolderFactory { parent, _ ->
                InStockItemViewHolder.Factory.create(parent).apply {
                    listener = { inventoryItem ->
                        FirebaseTracker.getInstance().logEvent("OUTOFSTOCK_Bao con", Bundle())
                        markAvailable(inventoryItem)
                    }
                }
            }
            .diffCallback(createDiffCallback())
            .build()
    }

    /**
     * Both lists scroll vertically with a LinearLayoutManager built from the fragment's context.
     */
    private fun initRecyclerViews() {
        rcvItemAvailable.layoutManager = LinearLayoutManager(context)
        rcvItemAvailable.adapter = mAvailableAdapter

        rcvItemRunOut.layoutManager = LinearLayoutManager(context)
        rcvItemRunOut.adapter = mRunOutAdapter
    }

    /**
     * Search results here go to the adapter in the order filterList returns them; only the load
     * and move paths sort by name.
     */
    private fun initTextSearch() {
        // textChanges emits the current text as soon as it is subscribed. skip(1) drops that first
        // debounced value, so setup does not trigger a filter pass. Typing is debounced by 500 ms,
        // and repeated identical text is ignored.
        disposableEdSearchAvailable =
            RxTextView.textChanges(edSearchAvailable.findViewById<EditText>(R.id.edContent))
                .map { it.toString() }
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribe { text ->
                    presenter?.filterList(mAvailableList, text ?: "", { list ->
                        mAvailableAdapter.setItems(list)
                    })
                }

        // Same pipeline for the run-out search box, filtering mRunOutList.
        disposableedSearchRunOut =
            RxTextView.textChanges(edSearchRunOut.findViewById<EditText>(R.id.edContent))
                .map { it.toString() }
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribe { text ->
                    presenter?.filterList(mRunOutList, text ?: "", { list ->
                        mRunOutAdapter.setItems(list)
                    })
                }
    }

    /**
     * The lists change only after the presenter reports success. On failure both lists stay as
     * they were and the toast names the item. Removing before adding moves the item between lists,
     * and the delayed reload message then notifies the listener.
     */
    private fun markAvailable(item: InventoryItem) {
        presenter?.deleteInventoryItemOutOfStock({ result ->
            if (result) {
                InfoToast(
                    App.appContext,
                    getString(R.string.mess_alert_inventory_available_success)
                )
                // Remove runs before add, so the item is never in both lists at once; each call
                // refilters and resets its own adapter.
                removeFromRunOutList(item)
                addToAvailableList(item)
                performReloadViewRelativeMessage()
            } else {
                // The failure message is a format string whose placeholder is filled with the
                // item's name.
                InfoToast(
                    App.appContext, String.format(
                        getString(R.string.mess_alert_inventory_available_fail),
                        item.inventoryItemName
                    )
                )
            }
        }, item)
    }

    /**
     * This mirrors markAvailable in the other direction: the item leaves the available list only
     * after the out-of-stock record is saved.
     */
    private fun markRunOut(item: InventoryItem) {
        presenter?.saveInventoryItemOutOfStock({ result ->
            if (result) {
                InfoToast(
                    App.appContext,
                    getString(R.string.mess_alert_inventory_run_out_success)
                )
                // Same order as in markAvailable: the item leaves the available list before it
                // joins the run-out list.
                removeFromAvailableList(item)
                addToRunOutList(item)
                performReloadViewRelativeMessage()
            } else {
                InfoToast(
                    App.appContext, String.format(
                        getString(R.string.mess_alert_inventory_run_out_fail),
                        item.inventoryItemName
                    )
                )
            }
        }, item)
    }

    /**
     * A new callback object is created for each adapter; it holds no state of its own.
     */
    private fun createDiffCallback(): DiffCallback =
        object : DiffCallback {
            // Items match when they share an ID and the same isInactive value, so an item whose
            // inactive state flips is treated as a new row. Anything else matches only by
            // equality, and null never matches.
            override fun areItemsTheSame(obj1: Any?, obj2: Any?): Boolean =
                if (obj1 is InventoryItem) obj2 is InventoryItem && obj1.inventoryItemID == obj2.inventoryItemID && obj1.isInactive == obj2.isInactive
                else obj1 == obj2 && obj1 != null
            // Contents match only for equal, non-null objects.
            override fun areContentsTheSame(obj1: Any?, obj2: Any?): Boolean {
                return obj1 == obj2 && obj1 != null
            }
        }

    /**
     * The presenter's model is built around the app-wide data store from AppController.
     */
    override fun createPresenter(): IOutOfStockDishContract.IPresenter =
        OutOfStockDishPresenter(OutOfStockDishModelImpl(AppController.getInstance().dataStore))


    override fun onDestroy() {
        // Both disposables are lateinit and are assigned in initTextSearch, so this requires
        // initData to have run.
        disposableEdSearchAvailable.dispose()
        disposableedSearchRunOut.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here pairs with the registration in onViewCreated. Sync events therefore
        // arrive only while the view's widgets exist.
        RxBus.get().unregister(this)
    }

    /**
     * Delivered on the main thread, so the reload and the adapter updates it causes run on the UI
     * thread.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: EventSyncDataCompleted) {
        try {
            val list = event.mTableChangedList
            // Only changes to the InventoryItem or InventoryItemMaterial tables reload the lists.
            // Other synced tables are ignored.
            val lstInventoryAreChange = list.filter {
                // Matching is exact and case-sensitive.
                it == "InventoryItem" || it == "InventoryItemMaterial"
            }
            // Example: Order and InventoryItem filter to one entry and reload once; InventoryItem
            // and InventoryItemMaterial still reload only once; Order alone does nothing.
            if (lstInventoryAreChange.isNotEmpty()) {
                loadInventoryLists()
            }
        } catch (e: Exception) {
            // Exceptions are handled here rather than escaping into the event bus dispatch.
            SystemUtils.handleException(e)
        }
    }

    /**
     * Registration happens once the view exists, so onEvent can read the search fields that the
     * reload uses.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxBus.get().register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When this page becomes visible it asks for the filter control to be shown. When it is
        // hidden, the keyboard is closed for both search fields.
        if (isVisibleToUser) {
            // Posted on the same bus this fragment subscribes to; true asks for the filter control
            // to be shown.
            RxBus.get().post(OnEventShowHideFilter(true))
            activity?.let {
                // The screen is logged only while an activity is attached; otherwise this step is
                // skipped.
                FirebaseTracker.getInstance().setCurrentScreen(
                    it,
                    "Màn hình báo hết/báo còn món",
                    "Màn hình báo hết/báo còn món"
                )
            }
        } else {
            // The pager hides a page before its view exists, so the fields may still be null.
            (edSearchAvailable as CCEditText?)?.hideKeyboard()
            (edSearchRunOut as CCEditText?)?.hideKeyboard()
        }
    }

}
