/*
 * Connects the two child panes to one presenter: the children call the public methods here, which
 * fetch details through the presenter and then either serve them or post events for other screens.
 * The serve path waits for the presenter's result before notifying the master list and posting a
 * reload. The process paths and the per-detail serve path post their event at once and only raise
 * the loading overlay. The presenter is built with a fresh model and helper, and the view contract
 * methods show a toast or the print dialog.
 */
package totalinventoryitem

import android.view.View
import androidx.loader.content.Loader
import app.config.KitchenOrderDetailHelper
import app.ui.base.BasePresenterFragment
import aboutdialog.PrintDialog
import bradedor.TotalInventoryItemDetailFragment
import com.hwangjr.rxbus.RxBus
import lantaria.TotalInventoryItemMasterFragment
import ui.totalinventoryitem.TotalInventoryItemModel
import ui.totalinventoryitem.TotalInventoryItemPresenter
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.event.OnProcessTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnReloadTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnServeTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.totalinventoryitem.ITotalInventoryItemContract
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast

/**
 * Tab "total dishes": hosts the master list (TotalInventoryItemMasterFragment, frmLeft) and the detail pane
 * (TotalInventoryItemDetailFragment, frmRight). Both children reach this fragment through parentFragment.
 * Serving or processing by quantity is handed to the order list through OnServe/OnProcess
 * events; the loading overlay stays until MainActivity sees the order data change.
 */
class TotalInventoryItemFragment :
    BasePresenterFragment<ITotalInventoryItemContract.IView, ITotalInventoryItemContract.IPresenter>(),
    ITotalInventoryItemContract.IView {

    override fun getLayoutId(): Int = R.layout.fragment_total_inventory_item

    override fun initView(view: View?) {
        // Children are added only when frmLeft is empty, so a recreated fragment whose restored
        // children are already in place does not get a second pair.
        if (childFragmentManager.findFragmentById(R.id.frmLeft) == null) {
            // commitNow runs the transaction before initView returns, so both children exist, and
            // can reach parentFragment, straight away.
            childFragmentManager.beginTransaction()
                .replace(R.id.frmLeft, TotalInventoryItemMasterFragment())
                .replace(R.id.frmRight, TotalInventoryItemDetailFragment())
                .commitNow()
        }
    }

    override fun initData() {
    }

    override fun getLoaderId(): Int = 10019

    override fun getMvpView(): ITotalInventoryItemContract.IView = this

    override fun createPresenter(): ITotalInventoryItemContract.IPresenter =
        TotalInventoryItemPresenter(TotalInventoryItemModel(), KitchenOrderDetailHelper())

    override fun onPresenterLoaded(
        loader: Loader<ITotalInventoryItemContract.IPresenter>,
        presenter: ITotalInventoryItemContract.IPresenter?
    ) {
    }

    /** Details of a master item, for the detail pane. */
    fun loadDetailData(
        item: TotalInventoryItem?,
        onSuccess: (List<TotalInventoryItemDetail>) -> Unit,
        onError: (String) -> Unit
    ) {
        // Before the presenter is loaded presenter is null, and the call is dropped without either
        // callback running.
        presenter?.loadDetailData(item, false, onSuccess, onError)
    }

    /** Serves every detail of a master item, then hands the item back to the master list. */
    fun loadItemChildren(item: TotalInventoryItem, onServed: (TotalInventoryItem) -> Unit) {
        // The error callback is empty, so a failed detail load ends the chain silently, and a
        // serve result of false does nothing either: neither onServed nor the reload happens.
        loadDetailData(item, { details ->
            presenter?.serveListDetail(details) { isSuccess ->
                if (isSuccess) {
                    onServed(item)
                    // The reload is posted after onServed, so the master list has handled the
                    // served item before it reloads.
                    RxBus.get().post(OnReloadTotalInventoryItem())
                }
            }
        }, {})
    }

    /** Processes all that is still available to cook for a master item. */
    fun processItem(item: TotalInventoryItem) {
        // The quantity comes from the master item's totalAvailableCookingQuantity, not from the
        // loaded details, and the overlay is raised only once the details arrive.
        loadDetailData(item, { details ->
            setMasterLoading(true)
            RxBus.get().post(OnProcessTotalInventoryItem(item.totalAvailableCookingQuantity, details))
        }, {})
    }

    /** Processes a quantity of one detail (its childList when the detail carries one). */
    fun processDetailItem(quantity: Double, detailItem: TotalInventoryItemDetail) {
        setMasterLoading(true)
        // ifEmpty sends a detail without children as a one-element list of itself; a detail with
        // three children sends those three and not the detail itself.
        RxBus.get().post(OnProcessTotalInventoryItem(quantity, detailItem.childList.ifEmpty { listOf(detailItem) }))
    }

    /** Serves a quantity of one detail; a null quantity serves the whole detail. */
    fun serveDetailItem(quantity: Double?, detailItem: TotalInventoryItemDetail, onResult: (Boolean) -> Unit) {
        setMasterLoading(true)
        // A null quantity is passed through unchanged in the event.
        RxBus.get().post(OnServeTotalInventoryItem(quantity, detailItem.childList.ifEmpty { listOf(detailItem) }))
        // onResult(true) runs right after posting, before anything has been served, so the caller
        // learns only that the event was sent.
        onResult(true)
    }

    fun setMasterLoading(isLoading: Boolean) {
        // After the view is destroyed view is null and the call does nothing.
        view?.findViewById<View>(R.id.relLoading)?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun refreshMaster() {
        // Posts the same reload event that a successful serve in loadItemChildren posts.
        RxBus.get().post(OnReloadTotalInventoryItem())
    }

    override fun showNotSetPrintIP() {
        InfoToast(requireActivity().applicationContext, getString(R.string.print_not_setting))
    }

    override fun showPrintDialog(
        printInfo: PrintInfo,
        orderItem: OrderItem,
        listOrderItemDetailWrapper: List<OrderDetailItemWrapper>
    ) {
        // The single order and its details are wrapped as a one-element list of pairs, and the
        // dialog is shown on the child fragment manager under the tag PrintDialog.
        PrintDialog(printInfo, arrayListOf(Pair(orderItem, listOrderItemDetailWrapper))).show(childFragmentManager, "PrintDialog")
    }
}
