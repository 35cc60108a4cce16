/*
 * Shows the detail of processed and returned quantities for one dish. When the presenter is ready,
 * onPresenterLoaded reads intent extras, fills the header labels, builds a kitchen request
 * parameter from JSON and asks the presenter to load. The remaining overrides (loading dialog,
 * list data, six total labels, retry dialog) are the view side of the contract. The built
 * parameter is kept in kitchenParam so pull-to-refresh and the retry dialog repeat the same
 * request. Views are read through findCachedView, and most steps catch exceptions and pass them to
 * SystemUtils.warn instead of crashing.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.core.AppController
import app.core.FirebaseTracker
import app.vallabex.VallaBexDetailModel
import app.vallabex.VallaBexDetailPresenter
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.base.BaseRecyclerActivity
import app.dialog.CustomProgressDialog
import app.ui.inventory.InventoryDetailViewHolder
import app.util.convertQuantityToString

import aboutdialog.ConfirmDialog

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityInventoryItemDetailFromKitchenParam
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchenDetail
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import app.util.nullToEmpty

/**
 * A list screen built on BaseRecyclerActivity that is also its own contract view, so the presenter
 * it creates talks back to this instance.
 */
class QuantityProcessReturnDetailActivity :
    BaseRecyclerActivity<IQuantityProcessReturnDetailContract.IView, IQuantityProcessReturnDetailContract.IPresenter>(),
    IQuantityProcessReturnDetailContract.IView {

    /**
     * Created lazily on the first showLoading and reused afterwards; hideLoading only hides it and
     * never clears this field.
     */
    private var progressDialog: CustomProgressDialog? = null
    /**
     * Stays null until onPresenterLoaded has parsed both JSON extras; refresh and retry do nothing
     * while it is null.
     */
    private var kitchenParam: GetQuantityInventoryItemDetailFromKitchenParam? = null
    /**
     * Maps a view id to its found View; only non-null lookups are stored, so a missing id is
     * searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Sends the screen name to FirebaseTracker as both screen name and class name.
     */
    override fun initData() {
        FirebaseTracker.getInstance().setCurrentScreen(
            this,
            "Màn hình chi tiết số lượng chế biến trả lại",
            "Màn hình chi tiết số lượng chế biến trả lại"
        )
    }

    override fun initView() {
        // Both listeners are set inside one try, so if the back-button lookup or cast throws, the
        // refresh listener is never attached.
        try {
            (findCachedView(ViewIds.ivBack) as AppCompatImageView).setOnClickListener {
                FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Back", Bundle())
                finish()
            }

            (findCachedView(ViewIds.swRefresh) as SwipeRefreshLayout).setOnRefreshListener {
                try {
                    (findCachedView(ViewIds.swRefresh) as SwipeRefreshLayout).isRefreshing = false
                    // With no saved parameter (missing extras or a failed parse), a refresh does
                    // nothing.
                    kitchenParam?.let {
                        presenter?.loadDataFromService(it)
                    }
                } catch (ex: Exception) {
                    SystemUtils.warn(ex)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.activity_quantity_process_return_detail
    }

    override fun getLoaderId(): Int {
        // Constant id handed to the base class for the presenter's loader.
        return 10015
    }

    override fun hasFixedSize(): Boolean {
        return true
    }

    override fun getDiffCallback(): DiffCallback? {
        return null
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun getRecyclerViewId(): Int {
        return ViewIds.rcvData
    }

    override fun getOnItemClickListener(): OnItemClickListener {
        return OnItemClickListener { view, data, position ->
        }
    }

    override fun getViewHolderFactory(): ViewHolderFactory {
        // The type argument is ignored; every row uses InventoryDetailViewHolder.
        return ViewHolderFactory { parent, type ->
            InventoryDetailViewHolder.create(parent)
        }
    }

    override fun getOnItemBindListener(): OnItemBindListener {
        return OnItemBindListener { holder, data, position ->
        }
    }

    override fun getOnItemLongClickListener(): OnItemLongClickListener? {
        return OnItemLongClickListener { view, data, position ->
        }
    }

    override fun getTypeFactory(): TypeFactory {
        // Every item reports type 1, so the list has a single row type, matching the factory
        // above.
        return TypeFactory {
            1
        }
    }

    override fun hideLoading() {
        try {
            // Hides rather than dismisses, so the same dialog instance is shown again by the next
            // showLoading.
            progressDialog?.hide()
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

    /**
     * Looks up a view by id, caching found views.
     */
    fun findCachedView(id: Int): View? {
        // First call for an id, e.g. tvTotal, misses the map, queries the hierarchy and stores the
        // result; later calls return the stored View without searching.
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onPresenterLoaded(
        loader: Loader<IQuantityProcessReturnDetailContract.IPresenter>,
        data: IQuantityProcessReturnDetailContract.IPresenter?
    ) {
        // Runs once the presenter is available and is the only place that sets kitchenParam and
        // starts the first load.
        try {
            val getQuantityInventoryItemFromKitchenDetailStr =
                intent.getStringExtra("GET_QUANTITY_INVENTORY_ITEM_FROM_KITCHEN_PARAM_DATA")
            val quantityInventoryItemFromKitchenDetailStr =
                intent.getStringExtra("DATA_QUANTITY_INVENTORY_ITEM_FROM_KITCHEN")
            val nameDish = intent.getStringExtra("DATA_NAME_DISH")
            val itemCategory = intent.getStringExtra("DATA_ITEM_CATEGORY")
            val inventoryItemTypeSimple =
                intent.getStringExtra("DATA_INVENTORY_ITEM_TYPE_SIMPLE")
            (findCachedView(ViewIds.tvNameDish) as TextView).text = nameDish.nullToEmpty()
            (findCachedView(ViewIds.tvTypeMenu) as TextView).text = itemCategory.nullToEmpty()
            (findCachedView(ViewIds.tvCommodity) as TextView).text = inventoryItemTypeSimple.nullToEmpty()
            (findCachedView(ViewIds.tvShift) as TextView).text = "Ca sáng"
            // Both JSON extras are required; if either is null or empty the empty-data path is
            // taken, no request is made and kitchenParam stays null.
            if (getQuantityInventoryItemFromKitchenDetailStr.isNullOrEmpty() || quantityInventoryItemFromKitchenDetailStr.isNullOrEmpty()) {
                showEmptyDataView()
            } else {
                val getQuantityInventoryItemDetailFromKitchenParamJson =
                    getQuantityInventoryItemFromKitchenDetailStr
                // Only the first extra is parsed with Gson; the second is passed into the kitchen
                // parameter as the raw string.
                val param = GsonHelper.getInstance()
                    .fromJson(getQuantityInventoryItemDetailFromKitchenParamJson, GetQuantityProcessReturnItemParam::class.java)
                val kParam = GetQuantityInventoryItemDetailFromKitchenParam(param, quantityInventoryItemFromKitchenDetailStr)
                // Saved before loading so refresh and retry reuse exactly this parameter.
                kitchenParam = kParam
                presenter?.loadDataFromService(kParam)
            }
        } catch (ex: Exception) {
            // A parse error lands here, so nothing is loaded and kitchenParam keeps its previous
            // value.
            SystemUtils.warn(ex)
        }
    }

    override fun getView(): IQuantityProcessReturnDetailContract.IView {
        return this
    }

    override fun createPresenter(): IQuantityProcessReturnDetailContract.IPresenter {
        // The presenter is built around a model backed by the application-wide data store from
        // AppController.
        return VallaBexDetailPresenter(
            VallaBexDetailModel(
                AppController.getInstance().dataStore
            )
        )
    }

    override fun showAllViewTotalNone() {
        try {
            // Every total label is set to the converter's text for 0.0, so all six show the same
            // zero format as real values.
            this.updateViewTotalQuantity(0.0.convertQuantityToString())
            this.updateViewTotalCancel(0.0.convertQuantityToString())
            this.updateViewVallaBex(0.0.convertQuantityToString())
            this.updateViewVallaBexSAInvoice(0.0.convertQuantityToString())
            this.updateViewTotal(0.0.convertQuantityToString())
            this.updateViewTotalRealityQuantity(0.0.convertQuantityToString())
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

    override fun showData(quantityInventoryItemFromKitchenDetails: MutableList<QuantityInventoryItemFromKitchenDetail>) {
        try {
            // Hands the whole list to the base class, which fills the RecyclerView.
            setData(quantityInventoryItemFromKitchenDetails)
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

    override fun showLoading() {
        try {
            // Built only once, with no message, and not cancellable by back press or outside
            // touch, so it stays up until hideLoading is called.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog(this)
                progressDialog?.setMessage(null)
                progressDialog?.setCancelable(false)
                progressDialog?.setCanceledOnTouchOutside(false)
            }
            progressDialog?.show()
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

    override fun showRetryLoadingGetData() {
        try {
            val message = getString(StringResources.common_msg_something_were_wrong)
            val title = getString(StringResources.app_name)
            // Retry prompt with a generic error message and the app name as its title: negative
            // gives up, positive reloads.
            val dialog =
                ConfirmDialog(message, title, object : OnDialogButtonClickListener {
                    override fun onNegativeClickListener(dialog: DialogFragment) {
                        try {
                            // Switches to the error view before closing the dialog, so the screen
                            // does not return to stale content.
                            showSomethingWrongView()
                            dialog.dismiss()
                        } catch (ex: Exception) {
                            SystemUtils.warn(ex)
                        }
                    }

                    override fun onPositiveClickListener(dialog: DialogFragment) {
                        try {
                            dialog.dismiss()
                            // If no parameter was saved, the positive button only closes the
                            // dialog.
                            kitchenParam?.let {
                                presenter?.loadDataFromService(it)
                            }
                        } catch (ex: Exception) {
                            SystemUtils.warn(ex)
                        }
                    }
                })
            dialog.show(supportFragmentManager, "ConfirmDialog")
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

    /**
     * Each update method writes its string into one total label; the casts throw if the view is
     * missing, and unlike the other view methods they do not catch it.
     */
    override fun updateViewVallaBex(convertQuantityToString: String) {
        (findCachedView(ViewIds.tvTotalVallaBex) as TextView).text = convertQuantityToString.nullToEmpty()
    }

    override fun updateViewVallaBexSAInvoice(convertQuantityToString: String) {
        (findCachedView(ViewIds.tvVallaBexSAInvoice) as TextView).text = convertQuantityToString.nullToEmpty()
    }

    override fun updateViewTotal(toString: String) {
        (findCachedView(ViewIds.tvTotal) as TextView).text = toString.nullToEmpty()
    }

    override fun updateViewTotalCancel(convertQuantityToString: String) {
        (findCachedView(ViewIds.tvTotalCancel) as TextView).text = convertQuantityToString.nullToEmpty()
    }

    override fun updateViewTotalQuantity(convertQuantityToString: String) {
        (findCachedView(ViewIds.tvTotalQuantity) as TextView).text = convertQuantityToString.nullToEmpty()
    }

    override fun updateViewTotalRealityQuantity(convertQuantityToString: String) {
        (findCachedView(ViewIds.tvTotalRealityQuantity) as TextView).text = convertQuantityToString.nullToEmpty()
    }

    override fun showEmptyDataView() {
    }

    //region nghiệp vụ xứ lý ngoài

    private fun showSomethingWrongView() {
        // Shows the generic error text in tvNoData and hides the whole content layout, which
        // replaces the list and totals with the message.
        try {
            (findCachedView(ViewIds.tvNoData) as TextView).text =
                getString(StringResources.common_msg_something_were_wrong)
            (findCachedView(ViewIds.tvNoData) as TextView).visibility = View.VISIBLE
            (findCachedView(ViewIds.layoutContent) as LinearLayout).visibility = View.GONE
        } catch (ex: Exception) {
            SystemUtils.warn(ex)
        }
    }

//endregion
}
