/*
 * Recycler list of inventory items picked for a notification, inside InventoryItemNotifyActivity.
 * Items go to the presenter through addInventoryItem or the out-of-stock button, and wrapped rows
 * come back through addInventoryItemSelected. Rows leave through onClickClose, and the accept
 * button asks the presenter to save. dataList and the adapter's items are kept as parallel lists
 * by position. Views are found through a small cache that is emptied with the view. Most methods
 * cast the host to InventoryItemNotifyActivity, which throws under any other host.
 */
package melbeno

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.base.BaseRecyclerFragment

import app.util.setGone
import app.util.setVisible

import ui.inventoryitem.InventoryItemMaterialViewHolder
import ui.inventoryitem.InventoryItemWrapper

import app.quamenix.InventoryItemSelectedListModel
import app.quamenix.InventoryItemSelectedListPresenter

import keyboard.InputMode
import keyboard.MoneyInputDialog

import androidx.loader.content.Loader

import app.resources.LayoutRes2 as LayoutRes
import app.resources.StringResources
import app.resources.ViewIds

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.InventoryItemNotifyActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno.IInventoryItemSelectedListContract
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno.binder.IInventoryItemSelectedVHListener
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast

class InventoryItemSelectedListFragment : BaseRecyclerFragment<IInventoryItemSelectedListContract.IView, IInventoryItemSelectedListContract.IPresenter>(),
    IInventoryItemSelectedListContract.IView, IInventoryItemSelectedVHListener {
    /**
     * Maps view ids to views found under the current root view. findCachedView fills it and
     * onDestroyView empties it; a null view is never stored.
     */
    private val viewCache = LinkedHashMap<Int, View?>()

    override fun getLayoutId(): Int = LayoutRes.fragment_inventory_item_material_list

    override fun getRecyclerViewId(): Int {
        return ViewIds.rcvData
    }

    override fun getViewHolderFactory(): ViewHolderFactory {
        // Ignores the view type, so every row is a material row that reports clicks and quantity
        // requests back to this fragment.
        return ViewHolderFactory { parent, _ ->
            InventoryItemMaterialViewHolder.create(parent, this@InventoryItemSelectedListFragment)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun hasFixedSize(): Boolean {
        return true
    }

    override fun createPresenter(): IInventoryItemSelectedListContract.IPresenter {
        return InventoryItemSelectedListPresenter(InventoryItemSelectedListModel())
    }

    override fun getLoaderId(): Int {
        return 1007
    }

    /**
     * Nothing is loaded here. Rows come in only through the add paths.
     */
    override fun onPresenterLoaded(
        loader: Loader<IInventoryItemSelectedListContract.IPresenter>,
        data: IInventoryItemSelectedListContract.IPresenter?
    ) {
    }

    override fun getMvpView(): IInventoryItemSelectedListContract.IView {
        return this
    }

    override fun getTypeFactory(): TypeFactory? {
        // Every item in this list uses the same view type.
        return TypeFactory { 1 }
    }

    override fun initView(convertView: View?) {
        (findCachedView(ViewIds.btnAccept) as Button?)?.run {
            this.setOnClickListener {
                val view = it
                // The button stays disabled for 1000 ms so a quick double tap cannot call saveData
                // twice. Exceptions are caught so the re-enable below is always scheduled.
                it.isEnabled = false

                try {
                    // Only exceptions thrown before saveData returns are caught here.
                    presenter?.saveData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                it.postDelayed({ view.isEnabled = true }, 1000)
            }
        }

        (findCachedView(ViewIds.btnOutOfStock) as Button?)?.run {
            this.setOnClickListener {
                val view = it
                // Same 1000 ms lock as the accept button.
                it.isEnabled = false

                // This cast is inside the try, so a host other than InventoryItemNotifyActivity
                // only prints a stack trace here. Elsewhere in this class the same cast throws.
                try {
                    (activity as InventoryItemNotifyActivity).getInventoryItems {
                        // Each returned item is passed to the presenter one at a time. An empty
                        // result adds nothing.
                        if (it.isNotEmpty()) {
                            for (item in it) {
                                presenter?.addInventoryItemSelected(item)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                it.postDelayed({ view.isEnabled = true }, 1000)
            }
        }
    }

    private fun scrollToBottom() {
        (findCachedView(ViewIds.rcvData) as RecyclerView?)?.run {
            this.smoothScrollToPosition(dataList.size)
        }
    }

    override fun initData() {
    }

    /**
     * Also called from onClickClose when the last row goes. It sets the no-data text each time.
     */
    override fun onEmpty() {
        findCachedView(ViewIds.llEmpty)?.run {
            (this as LinearLayout).setVisible()
        }

        findCachedView(ViewIds.tvMessageEmpty)?.run {
            (this as TextView).text = getString(StringResources.common_label_no_data_available)
        }
    }

    /**
     * Entry for the host to add an item. It goes through the presenter rather than straight into
     * dataList.
     */
    fun addInventoryItem(item: InventoryItem) {
        presenter?.addInventoryItemSelected(item)
    }

    override fun addInventoryItemSelected(item: InventoryItemWrapper) {
        // This hides the empty state that onEmpty shows, before the first row appears.
        findCachedView(ViewIds.llEmpty)?.run {
            (this as LinearLayout).setGone()
        }

        // dataList is appended first and then handed whole to the adapter, keeping the two in
        // step.
        dataList.add(item)
        adapter?.setData(dataList)
        adapter?.notifyDataSetChanged()

        // Scrolling is delayed 500 ms so it runs after the adapter has processed
        // notifyDataSetChanged.
        Handler().postDelayed({
            scrollToBottom()
        }, 500)
    }

    override fun onSaveInventoryItemNotifySuccess() {
        // This falls back to the application context when the fragment has no context.
        val toastContext = context ?: App.applicationContext()
        val toast =
            InfoToast(
                toastContext,
                toastContext.getString(StringResources.message_inventory_item_notify_success)
            )
        toast.show()
    }

    /**
     * Same fallback as the success toast: the fragment's context, or else the application context.
     */
    override fun onSaveInventoryItemNotifyFail() {
        val toast =
            InfoToast(
                context ?: App.applicationContext(),
                (context ?: App.applicationContext()).getString(StringResources.message_inventory_item_notify_error)
            )
        toast.show()
    }

    override fun onClickClose(inventoryItemId: String?, position: Int) {
        // The row is removed from the adapter and from dataList separately. Both removals use
        // the same position, so the two lists must stay in the same order.
        adapter?.getItems()?.removeAt(position)
        adapter?.notifyItemRangeRemoved(position, 1)

        // The presenter is only told when there is an id. The activity's filterItems is called
        // even when the id is null.
        inventoryItemId?.let {
            presenter?.removeInventoryItemSelected(it)
        }

        (activity as InventoryItemNotifyActivity).filterItems(inventoryItemId)

        dataList.removeAt(position)

        // Removing the last row brings back the empty-state views.
        if (dataList.isEmpty()) {
            onEmpty()
        }
    }

    override fun onClickEnterQuantity(
        wrapper: InventoryItemWrapper,
        position: Int,
        result: (quantity: Double) -> Unit
    ) {
        val dialog = MoneyInputDialog()
        dialog.setMode(InputMode.QUANTITY)
        dialog.setInitialValue(wrapper.quantity)
        // Cancel only dismisses the dialog and never calls result. OK converts the entered value
        // to Double and calls result before dismissing.
        dialog.setCallbacks(noBlock = { _, _ -> dialog.dismiss() },
            yesBlock = { _, value ->
                result.invoke(value.toDouble())
                dialog.dismiss()
            })

        // Shown on the child fragment manager with an empty tag, so the dialog belongs to this
        // fragment.
        dialog.show(childFragmentManager, "")
    }

    override fun clearUI() {
        // The local list and the adapter are cleared separately, and then the activity reloads its
        // own list.
        dataList.clear()
        adapter?.clear()
        adapter?.notifyDataSetChanged()
        (activity as InventoryItemNotifyActivity).reloadList()
    }

    /**
     * Unit conversion changes are ignored by this view.
     */
    override fun onChangeUnitConvert(inventoryItemUnitConvert: InventoryItemUnitConvert?) {
    }

    override fun getDiffCallback(): DiffCallback? = null

    override fun getOnItemBindListener(): OnItemBindListener? = null

    override fun getOnItemLongClickListener(): OnItemLongClickListener? = null

    override fun getOnItemClickListener(): OnItemClickListener? = null

    /**
     * The loading indicator is delegated to the host activity, and so is hiding it below.
     */
    override fun showLoading() {
        (activity as InventoryItemNotifyActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as InventoryItemNotifyActivity).hideLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cached views belong to the destroyed hierarchy. Clearing them makes findCachedView look
        // views up again in the next view.
        clearViewCache()
    }

    // Looks the view up once under the root view and keeps it for later calls.
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        val rootView = view

        // Without a root view this returns null and caches nothing. A failed lookup is also left
        // out of the cache, so a later call tries findViewById again.
        if (null == cachedView && null != rootView) {
            cachedView = rootView.findViewById(id)

            if (null != cachedView) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    /**
     * Called from onDestroyView. It is public, so cached views can also be dropped from outside.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
