/*
 * Shows the details of the item picked in the master list and lets each one be served, processed
 * or hidden, while an OutOfStockPresenter records or clears the item's out-of-stock state.
 * bindSelectedItem takes one of two paths. A material item renders its own materialChildList
 * directly. Any other item asks the parent fragment to load its details, keeps only the changed
 * ones when the same item is picked again, and renders them grouped or not according to swDisplay.
 * Holders made in createViewHolder get listeners that ask the parent to serve or process a detail,
 * and a completed serve or a hide removes the row and re-renders. detailList, selectedItem,
 * sameItemSelected and outOfStock carry the state between these paths, and renderDetails is the
 * one place that rebinds the adapter and switches the empty view.
 */
package bradedor

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BookingDetailStatus
import app.api.Country
import app.api.ItemStatus
import app.api.ProductType
import app.api.SendState
import com.hwangjr.rxbus.RxBus
import app.core.AppController
import app.core.FirebaseTracker
import app.core.PermissionManager
import app.inventory.InventoryDetailViewHolder
import app.inventory.TotalInventoryItemDetailHolder
import app.inventory.TotalInventoryItemDetailViewHolder
import app.inventory.TotalInventoryItemViewHolder
import androidx.loader.content.Loader
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.ui.base.BaseRecyclerFragment
import app.util.gone
import app.util.visible
import com.hwangjr.rxbus.annotation.Subscribe
import keyboard.InputMode
import kotlinx.android.synthetic.main.fragment_total_inventory_item_detail.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import outofstock.OutOfStockModel
import outofstock.OutOfStockPresenter
import lantaria.TotalInventoryItemMasterFragment
import ui.numpad.ServeItemDialog
import totalinventoryitem.TotalInventoryItemFragment as TotalInventoryFragment
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.event.OnHideTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OnHideItemSuccessEvent
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.bradedor.ITotalInventoryItemDetailContract
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast

/**
 * Detail pane for the item picked in the master list. It must be a child of
 * TotalInventoryFragment, because several methods cast parentFragment to it and throw otherwise.
 * It lists the item's details, lets them be served or processed, and toggles the item's
 * out-of-stock flag.
 */
class TotalInventoryItemDetailFragment : BaseRecyclerFragment<ITotalInventoryItemDetailContract.IView, ITotalInventoryItemDetailContract.IPresenter>(), ITotalInventoryItemDetailContract.IView {
    /**
     * The held details. setDetailList replaces the list, and removeDetail and hideDetail remove
     * from it in place. After a material item is bound, it is that item's own list.
     */
    private var detailList: MutableList<TotalInventoryItemDetail>? = null
    private var selectedItem: TotalInventoryItem? = null
    /**
     * Set by bindNormalItem. When true, compareDetails diffs the reloaded list against detailList
     * instead of keeping all of it. bindMaterialItem does not change it.
     */
    private var sameItemSelected = false
    /**
     * Sends a process request for quantity newTotal. Row process listeners pass the whole quantity
     * available for processing, and the dialog passes the entered quantity. total is not changed
     * here.
     */
    private fun notifyParentDetail(newTotal: Double, detailItem: TotalInventoryItemDetail) {
        // A detail that has a parent and inventoryItemType 2 is put into its own childList before
        // the parent fragment handles it.
        if (!detailItem.parentID.isNullOrEmpty() && detailItem.inventoryItemType == 2) {
            detailItem.childList.add(detailItem)
        }
        (parentFragment as TotalInventoryFragment).processDetailItem(newTotal, detailItem)
    }

    /**
     * Sends a serve request, where a null newTotal serves the whole detail. The parent reports
     * success through the Boolean passed to the trailing lambda.
     */
    private fun updateDetailTotal(newTotal: Double?, detailItem: TotalInventoryItemDetail) {
        if (!detailItem.parentID.isNullOrEmpty() && detailItem.inventoryItemType == 2) {
            detailItem.childList.add(detailItem)
        }
        (parentFragment as TotalInventoryFragment).serveDetailItem(newTotal, detailItem) {
            // Drop the detail once it has been served completely
            if (!it) return@serveDetailItem
            // A null newTotal comes from the select listener, which serves the whole detail, so
            // the detail is always dropped. A partial serve drops it only when total has reached
            // exactly 0.0.
            if (newTotal != null && detailItem.total != 0.0) return@serveDetailItem
            // Example: with total 5.0, serving 5.0 from the dialog sets total to 0.0 before the
            // call, and success drops the row. Serving 2.0 leaves total 3.0 and keeps the row.
            removeDetail(detailItem)
        }
    }

    private fun removeDetail(detailItem: TotalInventoryItemDetail) {
        // Removal and re-render run only when a list has been set. Grouping is reapplied if the
        // switch is on.
        detailList?.let {
                // remove matches by equals and drops only the first equal detail.
                it.remove(detailItem)
                (parentFragment as TotalInventoryFragment).setMasterLoading(false)
                if (swDisplay.isChecked) {
                    // Only the first callback renders. The second one does nothing.
                    presenter?.groupDetailByItemAddition(detailList
                            ?: arrayListOf(), { details -> renderDetails(details) }, {})
                } else {
                    renderDetails(detailList ?: arrayListOf())
                }
            }
    }

    override fun initData() {

    }

    override fun getViewHolderFactory(): ViewHolderFactory {
        return ViewHolderFactory { parent, viewType ->
            createViewHolder(parent, viewType)
        }
    }

    /**
     * Maps each type from resolveItemViewType to a holder. Any other value, including -1, gives
     * null.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder? {
        return when (viewType) {
            VIEW_TYPE_HEADER -> InventoryDetailViewHolder.create(parent)
            // Item rows and material-child rows get the same select, serve and process listeners.
            // Plain child rows get none, so they cannot be served or processed from this list.
            VIEW_TYPE_ITEM -> TotalInventoryItemDetailHolder.create(parent).apply {
                listener = createSelectListener()
                openServeQuantityDialogListener = createServeListener()
                // Processing from the row asks for the whole quantity available for processing,
                // with no dialog.
                processListener = {
                    notifyParentDetail(it.getQuantityAvailableForProcess(), it)
                }
            }
            VIEW_TYPE_MATERIAL_CHILD -> TotalInventoryItemViewHolder.create(parent).apply {
                listener = createSelectListener()
                openServeQuantityDialogListener = createServeListener()
                processListener = {
                    notifyParentDetail(it.getQuantityAvailableForProcess(), it)
                }
            }
            VIEW_TYPE_CHILD -> TotalInventoryItemDetailViewHolder.create(parent)
            else -> null
        }
    }

    private fun createServeListener(): (TotalInventoryItemDetail) -> Unit {
        // When the language is GERMANY, the serve/process dialog is never opened.
        return { detailItem ->
            if (PermissionManager.getInstance().language == Country.GERMANY) {
                /* Do nothings */
            } else {
                // Captured once when the listener fires, not when the dialog confirms.
                val quantity = detailItem.total
                // The first callback handles the serve button and the second the process button.
                // showQuantityDialog calls either one only after the quantity has passed its
                // maximum check.
                showQuantityDialog(detailItem, {
                    // quantity was read before the dialog opened, and total is lowered before the
                    // parent is told. This lets the completion check in updateDetailTotal see the
                    // new value. Example: total 5.0, serve 2.0 gives total 3.0 and a call with
                    // 2.0.
                    detailItem.total = quantity - it
                    updateDetailTotal(it, detailItem)
                }, {
                    // Processing leaves total as it is. Only the parent is told the quantity.
                    notifyParentDetail(it, detailItem)
                })
            }
        }
    }

    private fun createSelectListener(): (TotalInventoryItemDetail) -> Unit {
        return { detailItem ->
            when {
                // A detail cancelled by either SendState or BookingDetailStatus is hidden rather
                // than served.
                detailItem.orderDetailStatus == SendState.CANCELED.type ||
                        detailItem.orderDetailStatus == BookingDetailStatus.CANCELED.type -> {
                    // Hiding removes the row locally and posts an event. The parent's serve path
                    // is not used.
                    hideDetail(detailItem)
                }
                else -> {
                    // Null means serve the whole remaining detail, which also removes it once the
                    // parent reports success.
                    updateDetailTotal(null, detailItem)
                }
            }
        }
    }

    /**
     * Last known out-of-stock state of selectedItem. It decides the report button's look and
     * whether a tap deletes or saves the out-of-stock record.
     */
    private var outOfStock = false

    /**
     * Row taps go through the holder listeners set in createViewHolder, not through an
     * adapter-level listener.
     */
    override fun getOnItemClickListener(): OnItemClickListener? {
        return null
    }

    override fun getOnItemBindListener(): OnItemBindListener? {
        return null
    }

    /**
     * These values are returned by resolveItemViewType and matched in createViewHolder. They must
     * stay distinct and must never equal -1.
     */
    companion object {
        private val VIEW_TYPE_HEADER = 1
        val VIEW_TYPE_ITEM = 2
        private val VIEW_TYPE_CHILD = 3
        private val VIEW_TYPE_MATERIAL_CHILD = 4
    }

    /**
     * Anything that is not a detail gets -1, for which createViewHolder returns null.
     */
    private fun resolveItemViewType(item: Any?): Int {
        return when (item) {
            is TotalInventoryItemDetail ->
                when {
                    // A header row takes this type whatever selectedItem is.
                    item.isHeader -> VIEW_TYPE_HEADER
                    // The row type depends on selectedItem, so selectedItem must be set before
                    // rendering. In material mode, only details with a parentID get serve and
                    // process listeners.
                    selectedItem?.inventoryItemType == ProductType.DISH_BY_MATERIAL.type -> {
                        when {
                            item.parentID.isNullOrEmpty() -> VIEW_TYPE_CHILD
                            else -> VIEW_TYPE_MATERIAL_CHILD
                        }
                    }
                    else -> VIEW_TYPE_ITEM
                }
            else -> {
                -1
            }
        }
    }

    override fun getTypeFactory(): TypeFactory? {
        // The base adapter calls this for each item, so every item's type follows the current
        // selectedItem.
        return TypeFactory { resolveItemViewType(it) }
    }

    override fun getDiffCallback(): DiffCallback? {
        return object : DiffCallback {
            override fun areContentsTheSame(l: Any?, r: Any?): Boolean {
                // Null on the left never matches, even against null.
                if (l == null) return false
                return l == r
            }

            /**
             * Identity includes total and quantity, so a partly served detail counts as a
             * different item.
             */
            override fun areItemsTheSame(l: Any?, r: Any?): Boolean {
                // Example: a detail served from total 5.0 down to 3.0 is a different item under
                // this check, so a diff treats it as a removal plus an insertion rather than a
                // change.
                return if (l is TotalInventoryItemDetail) {
                    if (r is TotalInventoryItemDetail) {
                        (l.orderID == r.orderID && l.detailID == r.detailID && l.unitName == r.unitName && l.total == r.total && l.description == r.description && l.orderNo == r.orderNo
                                && l.tableName == r.tableName && l.orderType == r.orderType && l.customerName == r.customerName && l.createdDate == r.createdDate && l.itemName == r.itemName && l.inventoryItemNameForKitchen == r.inventoryItemNameForKitchen && l.parentID == r.parentID
                                && l.customerDate == r.customerDate && l.inventoryItemAdditionID == r.inventoryItemAdditionID && l.content == r.content && l.quantity == r.quantity && l.unitPrice == r.unitPrice
                                && l.isMenu == r.isMenu && l.refStatus == r.refStatus && l.isTakeAwayItem == r.isTakeAwayItem)
                    } else {
                        false
                    }
                } else {
                    // Non-detail items match by equals, and null never matches.
                    l != null && l == r
                }
            }

        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun hasFixedSize(): Boolean {
        return true
    }

    override fun getOnItemLongClickListener(): OnItemLongClickListener? {
        // Long presses get a listener that does nothing.
        return OnItemLongClickListener { _, _, _ -> }
    }

    override fun getRecyclerViewId(): Int {
        return R.id.rvInventoryItemDetail
    }

    override fun initView(view: View?) {
        try {
            RxBus.get().register(this)
            // Turning grouping on groups the held list, or an empty list when none has been set
            // yet.
            swDisplay
                    .onCheckedChange { _, isChecked ->
                        if (isChecked) {
                            groupDetailsByItem(getDetailList() ?: arrayListOf())
                        } else {
                            // Turning the switch off rebuilds the list without item grouping.
                            regroupDetails()
                        }
                    }
            btnReport.setOnClickListener {
                // The button is disabled for 1000 ms, whatever the presenter result. This stops a
                // double tap from sending both a save and a delete.
                it.isEnabled = false
                try {
                    // The action follows the cached outOfStock flag, not a fresh check.
                    if (isOutOfStock()) {
                        deleteOutOfStock()
                    } else {
                        saveOutOfStock()
                    }
                } catch (ex: Exception) {
                    // Errors are only printed, and the button is still re-enabled after the delay.
                    ex.printStackTrace()
                }
                it.postDelayed({
                    it.isEnabled = true
                }, 1000)
            }

        } catch (ex: Exception) {
            // A failure while wiring is logged, and the wiring after the failing step is skipped.
            AppLogger.w(ex)
        }
    }

    private fun refreshMaster(item: TotalInventoryItem?) {
        // The cast is non-null. It throws if frmLeft does not hold a
        // TotalInventoryItemMasterFragment.
        val master = fragmentManager?.findFragmentById(R.id.frmLeft) as TotalInventoryItemMasterFragment
        // Reached from renderDetails whenever the shown list is empty, with the item that was
        // selected at that time.
        master.removeItem(item)
    }

    /**
     * Ungroups detailList through the presenter. With no presenter, an empty list is rendered,
     * which in turn removes selectedItem from the master list.
     */
    private fun regroupDetails() {
        val regroup = presenter?.isGroupByAddition(detailList
                ?: arrayListOf(), isGroupByAdditions = false)
        if (regroup != null) {
            renderDetails(regroup)
        } else {
            renderDetails(arrayListOf())
        }
    }

    private fun groupDetailsByItem(detailList: List<TotalInventoryItemDetail>) {
        presenter?.groupDetailByItemAddition(detailList, {
            // The grouped list passes through isGroupByAddition with true before rendering. A null
            // result renders as empty.
            val groupedDetail = presenter?.isGroupByAddition(it, true)
            renderDetails(groupedDetail ?: arrayListOf())
        }, {})
    }

    fun loadOutOfStockStatus(selectedItem: TotalInventoryItem?) {
        // The report button is refreshed only after the check returns.
        presenter?.checkItemOutOfStock(selectedItem?.itemID) { inOfStock ->
            setOutOfStock(inOfStock)
            // outOfStock is set before the button is redrawn, because the redraw reads it.
            updateReportButton()
        }
    }

    private fun updateReportButton() {
        // The button offers the opposite action: report out of stock while the item is available,
        // and mark it available while it is out of stock.
        if (!outOfStock) {
            btnReport.setImageIconDrawable(R.drawable.ic_inventory_run_out)
            btnReport.setText(getString(R.string.out_of_stock_label_insert_out_of_stock))
            btnReport.setTextColor(R.color.color_red)
        } else {
            btnReport.setImageIconDrawable(R.drawable.ic_inventory_available)
            btnReport.setText(getString(R.string.out_of_stock_label_delete_out_of_stock))
            btnReport.setTextColor(R.color.color_green)
        }
    }

    override fun playRing() {
        // Hosts other than MainActivity play nothing.
        if (activity is MainActivity) {
            (activity as MainActivity).playRemindRingtone()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_total_inventory_item_detail
    }

    override fun createPresenter(): ITotalInventoryItemDetailContract.IPresenter {
        // The presenter works on the app controller's data store through an OutOfStockModel.
        return OutOfStockPresenter(OutOfStockModel(AppController.getInstance().dataStore))
    }

    override fun getMvpView(): ITotalInventoryItemDetailContract.IView {
        return this
    }

    override fun getLoaderId(): Int {
        return 1002
    }

    override fun onPresenterLoaded(loader: Loader<ITotalInventoryItemDetailContract.IPresenter>, data: ITotalInventoryItemDetailContract.IPresenter?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in initView, so events stop after the view is gone.
        RxBus.get().unregister(this)
    }

    /**
     * Runs for every OnHideItemSuccessEvent posted while this fragment is registered, and only
     * clears the parent's master loading state.
     */
    @Subscribe
    fun onEventHideItem(event: OnHideItemSuccessEvent) {
        (parentFragment as TotalInventoryFragment).setMasterLoading(false)
    }

    private fun hideDetail(item: TotalInventoryItemDetail) {
        FirebaseTracker.getInstance().logEvent("TOTALINVENTORYITEM_An mon huy", Bundle())
        // The local list is updated right away, without waiting for OnHideItemSuccessEvent.
        RxBus.get().post(OnHideTotalInventoryItem(item))
        detailList?.let {
            // Same removal and re-render as removeDetail, except that the parent's loading state
            // is not cleared here.
            detailList?.remove(item)
            if (swDisplay.isChecked) {
                presenter?.groupDetailByItemAddition(detailList
                        ?: arrayListOf(), { renderDetails(it) }, {})
            } else {
                renderDetails(detailList ?: arrayListOf())
            }
        }
    }

    // Reloading the same item keeps only the details that differ from the current list
    private fun compareDetails(newList: List<TotalInventoryItemDetail>): MutableList<TotalInventoryItemDetail> {
        // The first load of an item keeps the whole new list.
        var listNeedServe: List<TotalInventoryItemDetail>? = newList
        if (sameItemSelected) {
            // compareDifferent gets the old list first and the new one second. With no presenter,
            // listNeedServe becomes null and an empty list is returned.
            listNeedServe = presenter?.compareDifferent(detailList
                    ?: arrayListOf(), newList)
        }
        return listNeedServe?.toMutableList() ?: arrayListOf()
    }

    private fun markRunOutFailed() {
        InfoToast(App.getApp(), String.format(getString(R.string.mess_alert_inventory_run_out_fail), selectedItem?.itemNameShowing))
        // A failed run-out report leaves the item marked available.
        outOfStock = false
        updateReportButton()
    }

    private fun markRunOutSucceeded() {
        InfoToast(App.getApp(), getString(R.string.mess_alert_inventory_run_out_success))
        outOfStock = true
        updateReportButton()
    }

    private fun markAvailableSucceeded() {
        InfoToast(App.getApp(), getString(R.string.mess_alert_inventory_available_success))
        outOfStock = false
        updateReportButton()
    }

    private fun markAvailableFailed() {
        InfoToast(App.getApp(), String.format(getString(R.string.mess_alert_inventory_available_fail), selectedItem?.itemNameShowing))
        // A failed availability report leaves the item marked out of stock.
        outOfStock = true
        updateReportButton()
    }

    private fun saveOutOfStock() {
        // The presenter reports success as a Boolean. Each outcome shows a toast, sets outOfStock
        // and redraws the button.
        presenter?.saveInventoryItemOutOfStock(selectedItem) {
            if (it) {
                markRunOutSucceeded()
            } else {
                markRunOutFailed()
            }
        }
    }

    private fun deleteOutOfStock() {
        presenter?.deleteInventoryItemOutOfStock(selectedItem) {
            if (it) {
                markAvailableSucceeded()
            } else {
                markAvailableFailed()
            }
        }
    }

    fun setDetailList(detailList: MutableList<TotalInventoryItemDetail>?) {
        // Replaces the held list only. Rendering is left to the caller.
        this.detailList = detailList
    }

    fun getDetailList(): MutableList<TotalInventoryItemDetail>? {
        return detailList
    }

    fun clearDetails() {
        val emptyList = arrayListOf<TotalInventoryItemDetail>()
        detailList = emptyList
        renderDetails(emptyList)
    }

    /**
     * setOutOfStock below does not redraw the button, so updateReportButton must follow it, as
     * loadOutOfStockStatus does.
     */
    fun isOutOfStock() = outOfStock

    fun setOutOfStock(outOfStock: Boolean) {
        this.outOfStock = outOfStock
    }

    /**
     * change receives quantities from the serve button, and process receives those from the
     * process button.
     */
    private fun showQuantityDialog(detailItem: TotalInventoryItemDetail, change: (Double) -> Unit, process: (Double) -> Unit) {
        val quantityDialog = ServeItemDialog()
        // Quantities below 0.1 cannot be entered.
        quantityDialog.setMinValue(0.1).setInputMode(InputMode.QUANTITY)
                .setInventoryItem(detailItem).setCallbacks(accceptFunction = { dialog, button, quantity ->
                    val maxValue = when (button) {
                        // The limit depends on the button pressed. Example: with 3.0 left to
                        // serve, entering 4.0 shows the serve message and keeps the dialog open,
                        // while entering 3.0 passes 3.0 to change.
                        ItemStatus.SERVE_ITEM -> detailItem.getQuantityAvailableForServing()
                        ItemStatus.PROCESSING_ITEM -> detailItem.getQuantityAvailableForProcess()
                    }
                    val messageId = when (button) {
                        ItemStatus.SERVE_ITEM -> R.string.multi_part_msg_return_quantity_must_not_be_more_than_left_quantity
                        ItemStatus.PROCESSING_ITEM -> R.string.multi_part_msg_process_quantity_must_not_be_more_than_left_quantity
                    }
                    if (quantity > maxValue) {
                        InfoToast(dialog.requireContext(), dialog.getString(messageId))
                        // Returning here skips the dismiss, so the value can be corrected.
                        return@setCallbacks
                    }

                    if (button == ItemStatus.SERVE_ITEM) {
                        change.invoke(quantity)
                    } else {
                        process.invoke(quantity)
                    }

                    dialog.dismissAllowingStateLoss()
                }, cancelFunction = { dialog, _ -> dialog.dismissAllowingStateLoss() })
                .show(childFragmentManager, ServeItemDialog::class.java.simpleName)

    }

    private fun renderDetails(addBooking: List<TotalInventoryItemDetail>?) {
        // The adapter is fully rebound after every change.
        setData(addBooking ?: arrayListOf<TotalInventoryItemDetail>())
        adapter?.notifyDataSetChanged()
        // An empty list also removes the selected item from the master list. Serving or hiding the
        // last detail, or clearDetails, therefore drops the item on the left.
        if (addBooking.isNullOrEmpty()) {
            // The list, its header row and the empty placeholder are switched together.
            rvInventoryItemDetail.gone()
            llTitleDetail.gone()
            llEmpty.visible()
            refreshMaster(selectedItem)
        } else {
            rvInventoryItemDetail.visible()
            llTitleDetail.visible()
            llEmpty.gone()
        }
    }

    /**
     * Entry point for a master selection. A null item takes the normal path.
     */
    fun bindSelectedItem(item: TotalInventoryItem?) {
        try {
            tvItemName.text = item?.itemNameShowing
            when {
                item != null && item.inventoryItemType == ProductType.DISH_BY_MATERIAL.type -> {
                    bindMaterialItem(item)
                }
                else -> {
                    bindNormalItem(item)
                }
            }
        } catch (ex: Exception) {
            // Failures, such as a parent fragment of the wrong type, are logged instead of ending
            // the app.
            AppLogger.w(ex)
        }
    }

    fun bindNormalItem(item: TotalInventoryItem?) {
        // Only items without detailGroupByKitchen are loaded. For any other item, nothing changes,
        // including selectedItem.
        if (item?.detailGroupByKitchen == null) {
            // The out-of-stock check uses the new item directly and runs apart from the detail
            // load.
            loadOutOfStockStatus(item)
            llDisplay.visible()
            // This must run before selectedItem is overwritten. TextUtils.equals treats two null
            // IDs as equal.
            sameItemSelected = TextUtils.equals(selectedItem?.itemID, item?.itemID)
            selectedItem = item
            (parentFragment as TotalInventoryFragment).loadDetailData(item, {
                // The stored list holds only the compared details. With the switch on, grouping
                // uses the full loaded list instead.
                setDetailList(compareDetails(it))
                if (swDisplay.isChecked) {
                    groupDetailsByItem(it)
                } else {
                    regroupDetails()
                }
            }, {

            })
        }
    }

    private fun bindMaterialItem(item: TotalInventoryItem) {
        // Material items hide the grouping switch and skip both the out-of-stock check and the
        // parent load. sameItemSelected keeps its earlier value.
        llDisplay.gone()
        selectedItem = item
        // The item's own materialChildList is shared, not copied, so removeDetail and hideDetail
        // change it too.
        detailList = item.materialChildList
        // Rendering an empty materialChildList removes the item from the master list at once.
        renderDetails(detailList ?: arrayListOf())
    }

}
