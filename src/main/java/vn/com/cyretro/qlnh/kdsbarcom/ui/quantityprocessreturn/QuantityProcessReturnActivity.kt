/*
 * Shows inventory items with their returned processing quantities for a chosen day period. The
 * screen has five dropdown filters, a debounced search box and a row of six totals. The activity
 * is the view half of a presenter pair: createPresenter builds the presenter, and
 * onPresenterLoaded starts the first loadData. After that, a period change, pull-to-refresh or
 * retry calls loadData again, while search or filter changes call filterData. The presenter reads
 * the filter state back through the get...FilterSelected methods and getInputForSearchString, and
 * returns results through showData, the update...Total methods and the setSpinner...DataToView
 * methods. Every spinner list built here starts with an "all" entry whose ID is "-1", or the Int
 * -1 for item type.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_quantity_process_return.*

import org.jetbrains.anko.intentFor

import app.api.DayPeriod

import app.core.FirebaseTracker

import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds

import app.ui.base.BaseRecyclerActivity

import app.ui.inventory.InventoryItemViewHolder

import app.util.disableClickTemporarily
import app.util.formatGrouped
import app.util.getScreenWidth
import app.util.hideKeyboard

import app.vallabex.QuantityProcessReturnPresenter
import app.vallabex.VallaBexModel

import aboutdialog.ConfirmDialog

import app.core.AppController

import app.dialog.CustomProgressDialog

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.customview.MISASpinner
import vn.com.cyretro.qlnh.kdsbarcom.model.GetQuantityProcessReturnItemParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.InventoryItemTypeSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ItemCategory
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListCashier
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListShift
import vn.com.cyretro.qlnh.kdsbarcom.model.response.ListUnit
import vn.com.cyretro.qlnh.kdsbarcom.model.response.QuantityInventoryItemFromKitchen
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.MISADialogSingleChooseList
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class QuantityProcessReturnActivity : BaseRecyclerActivity<IQuantityProcessReturnContract.IView, IQuantityProcessReturnContract.IPresenter>(),
    IQuantityProcessReturnContract.IView {

    /**
     * Period choices for the time dialog, in the order Today, Yesterday, TwodayAgo. It is lateinit
     * and every loadData call reads it, so initData must run before the presenter is loaded or a
     * refresh fires.
     */
    private lateinit var lsDayPeriod: MutableList<DayPeriod>
    /**
     * Index into lsDayPeriod of the active period. It is set from the dialog position in
     * showTimeChooser and must stay within 0..2 while the list holds three entries.
     */
    private var selectedDayPeriodIndex: Int = 0
    /**
     * The spinner fields are assigned by findViewById in initView, so the setSpinner methods and
     * the shift and cashier getters need initView to have run; otherwise the lateinit access
     * throws, and the surrounding try blocks catch it.
     */
    private lateinit var spinnerUnitFilter: MISASpinner<ListUnit>
    private lateinit var spnItemCategoryFilter: MISASpinner<ItemCategory>
    private lateinit var spnItemTypeFilter: MISASpinner<InventoryItemTypeSimple>
    private lateinit var spnItemShiftFilter: MISASpinner<ListShift>
    private lateinit var spnItemCashier: MISASpinner<ListCashier>
    /**
     * Created on the first showLoading and reused afterwards. hideLoading only hides it, so the
     * same instance is shown again on later loads.
     */
    private var loadingDialog: CustomProgressDialog? = null

    /**
     * Fills the period list and shows the first entry's label before any data is loaded, so the
     * first load in onPresenterLoaded uses Today at index 0.
     */
    override fun initData() {
        try {
            FirebaseTracker.getInstance().logScreenView(this, "Màn hình số lượng chế biến trả lại","Màn hình số lượng chế biến trả lại" )
            lsDayPeriod = mutableListOf()
            lsDayPeriod.add(DayPeriod.Today)
            lsDayPeriod.add(DayPeriod.Yesterday)
            lsDayPeriod.add(DayPeriod.TwodayAgo)
            selectedDayPeriodIndex = 0
            // The label comes from the DayPeriod at the current index, so the text matches the
            // period that loadData will receive.
            findViewById<TextView>(ViewIds.tvTime).text = lsDayPeriod[selectedDayPeriodIndex].getStringResource(this)

        } catch (e: Exception) {
            // Failures go to SystemUtils.handleException instead of propagating. The same
            // try/catch wraps almost every method and callback in this class, so one failing step
            // ends only that method.
            SystemUtils.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        try {
            layoutChooseCalendar.setOnClickListener {
                FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Chon thoi gian", Bundle())
                // disableClickTemporarily and hideKeyboard are called on the tapped view before
                // the period dialog opens.
                it.disableClickTemporarily()
                it.hideKeyboard()
                showTimeChooser()
            }
            ivBack.setOnClickListener {
                FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Back", Bundle())
                try {
                    ivBack.hideKeyboard()
                    this@QuantityProcessReturnActivity.finish()
                } catch (e: Exception) {
                    SystemUtils.handleException(e)
                }
            }
            swRefresh.setOnRefreshListener {
                try {
                    // The refresh indicator is turned off before the reload starts, so it does not
                    // stay on even if loadData throws. This reload passes true as the second
                    // argument, whereas the first load and a period change pass false.
                    swRefresh.isRefreshing = false
                    this.presenter?.loadData(
                        lsDayPeriod[selectedDayPeriodIndex],
                        true
                    )
                } catch (e: Exception) {
                    SystemUtils.handleException(e)
                }
            }

            // skip(1) drops the initial value emitted on subscription
            RxTextView.textChanges(edtSearch.findViewById<EditText>(ViewIds.edContent)).map { it.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribe {
                    // Text that differs from the previous value and survives the 500 ms debounce
                    // on the main thread triggers filterData, not loadData. The presenter then
                    // reads the text back through getInputForSearchString.
                    this.presenter?.filterData()
                }

            // The views are looked up by ID here and stored in the lateinit fields that the
            // setSpinner methods use later.
            spinnerUnitFilter = findViewById(ViewIds.spnUnit)
            spnItemCategoryFilter = findViewById(ViewIds.spnItemCategory)
            spnItemTypeFilter = findViewById(ViewIds.spnItemType)
            spnItemShiftFilter = findViewById(ViewIds.spnItemShift)
            spnItemCashier = findViewById(ViewIds.spnItemCashier)

            val screenWidth = getScreenWidth()
            // A width of zero or less is not passed on. Only the unit, category and type spinners
            // receive the width.
            if (screenWidth > 0) {
                spinnerUnitFilter.screenWidth = screenWidth
                spnItemCategoryFilter.screenWidth = screenWidth
                spnItemTypeFilter.screenWidth = screenWidth
            }

            // Each spinner gets a one-item list holding just the "all" entry. The real choices
            // replace it later in the matching setSpinner...DataToView method, which keeps the
            // listener set here.
            spinnerUnitFilter.setItemsWithListener(createAllUnitList(), object : MISASpinner.IMISASpinner<ListUnit> {
                override fun onBindTitle(item: ListUnit): String {
                    return item.unitName
                }

                override fun onItemSelected(item: ListUnit, position: Int) {
                    FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Chon don vi", Bundle())
                    try {
                        // The "all" entry is recognised by the ID "-1". Its title is replaced with
                        // the more specific all-units label instead of the generic item_all text
                        // from the list.
                        if (item.unitID == "-1") {
                            spinnerUnitFilter.setText(getString(StringResources.item_all_unit))
                        }
                        presenter?.filterData()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            spnItemCategoryFilter.setItemsWithListener(createAllItemCategoryList(), object : MISASpinner.IMISASpinner<ItemCategory> {
                override fun onBindTitle(item: ItemCategory): String {
                    return item.itemCategoryName
                }

                override fun onItemSelected(item: ItemCategory, position: Int) {
                    try {
                        FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Nhom thuc don", Bundle())
                        // Picking a category resets the unit filter to position 0, the "all"
                        // entry, before filtering, so a unit chosen under the old category is not
                        // carried into the new one.
                        spinnerUnitFilter.positionSelected = 0
                        spinnerUnitFilter.setText(getString(StringResources.item_all_unit))
                        if (item.inventoryItemCategoryID == "-1") {
                            spnItemCategoryFilter.setText(getString(StringResources.item_all_item_category))
                        }
                        presenter?.filterData()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            spnItemTypeFilter.setItemsWithListener(createAllItemTypeList(), object : MISASpinner.IMISASpinner<InventoryItemTypeSimple> {
                override fun onBindTitle(item: InventoryItemTypeSimple): String {
                    return item.inventoryItemTypeSimpleName
                }

                override fun onItemSelected(item: InventoryItemTypeSimple, position: Int) {
                    try {
                        FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Chon loai mat hang", Bundle())
                        // Picking an item type resets both category and unit to their "all"
                        // entries. This forms a cascade: type resets category and unit, and
                        // category resets unit.
                        spnItemCategoryFilter.positionSelected = 0
                        spnItemCategoryFilter.setText(getString(StringResources.item_all_item_category))
                        spinnerUnitFilter.positionSelected = 0
                        spinnerUnitFilter.setText(getString(StringResources.item_all_unit))
                        // Item type IDs are Ints, so this test compares against -1 rather than the
                        // string "-1" used by the other spinners.
                        if(item.inventoryItemTypeSimple == -1){
                            spnItemTypeFilter.setText(getString(StringResources.item_all_type_item))
                        }
                        presenter?.filterData()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            spnItemShiftFilter.setItemsWithListener(createAllShiftList(), object : MISASpinner.IMISASpinner<ListShift> {
                override fun onBindTitle(item: ListShift): String {
                    return item.shiftName
                }

                override fun onItemSelected(item: ListShift, position: Int) {
                    try {
                        FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Chon ca lam viec", Bundle())
                        // Picking a shift resets the cashier filter to its "all" entry. Shift and
                        // cashier form a second cascade, separate from type, category and unit.
                        spnItemCashier.positionSelected = 0
                        spnItemCashier.setText(getString(StringResources.item_all_cashier))
                        if (item.shiftID == "-1") {
                            spnItemShiftFilter.setText(getString(StringResources.item_all_shift))
                        }
                        presenter?.filterData()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })
            spnItemCashier.setItemsWithListener(createAllCashierList(), object : MISASpinner.IMISASpinner<ListCashier> {
                override fun onBindTitle(item: ListCashier): String {
                    return item.cashierName
                }

                override fun onItemSelected(item: ListCashier, position: Int) {
                    try {
                        FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Chon thu ngan", Bundle())
                        // Picking a cashier resets no other filter. Only its own "all" entry gets
                        // the specific all-cashiers label.
                        if (item.cashierID == "-1") {
                            spnItemCashier.setText(getString(StringResources.item_all_cashier))
                        }
                        presenter?.filterData()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            })



        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.activity_quantity_process_return
    }

    override fun getLoaderId(): Int {
        return 10015
    }

    override fun getView(): IQuantityProcessReturnContract.IView {
        return this
    }

    override fun createPresenter(): IQuantityProcessReturnContract.IPresenter {
        // The presenter is given a model built on the app-wide data store taken from
        // AppController.
        return QuantityProcessReturnPresenter(
            VallaBexModel(AppController.getInstance().getDataStore())
        )
    }

    override fun onPresenterLoaded(
        loader: Loader<IQuantityProcessReturnContract.IPresenter>,
        presenter: IQuantityProcessReturnContract.IPresenter?
    ) {
        // Runs when the loader hands over the presenter, using the presenter argument rather than
        // the field. The first load uses the current period, Today unless the index has already
        // changed, with false as the second argument.
        presenter?.loadData(lsDayPeriod[selectedDayPeriodIndex], false)
    }

    override fun hasFixedSize(): Boolean {
        return true
    }

    override fun getRecyclerViewId(): Int {
        return ViewIds.rcvData
    }

    override fun getDiffCallback(): DiffCallback? {
        return null
    }

    /**
     * Every row maps to view type 1, so the view holder factory ignores its type argument and
     * always builds an InventoryItemViewHolder.
     */
    override fun getTypeFactory(): TypeFactory {
        return TypeFactory { 1 }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    /**
     * Row click, long-click and bind callbacks do nothing here. Taps on a row are handled by the
     * callback passed to InventoryItemViewHolder.create.
     */
    override fun getOnItemClickListener(): OnItemClickListener = OnItemClickListener { _, _, _ ->
    }

    override fun getOnItemLongClickListener(): OnItemLongClickListener? = OnItemLongClickListener { _, _, _ ->
    }

    override fun getOnItemBindListener(): OnItemBindListener = OnItemBindListener { _, _, _ ->
    }

    override fun getViewHolderFactory(): ViewHolderFactory {
        return ViewHolderFactory { parent, _ ->
            InventoryItemViewHolder.create(parent) {
                try {
                    FirebaseTracker.getInstance().logEvent("QUANTITYPROCESSRETURN_Xem chi tiet", Bundle())
                    val intent = intentFor<QuantityProcessReturnDetailActivity>()
                    // The presenter's current service parameters are serialised to JSON with
                    // GsonHelper and sent to the detail screen as the same query parameters. If
                    // the presenter or its parameters are null, that extra is left out and only
                    // the item fields below are sent.
                    val paramObject = this@QuantityProcessReturnActivity.presenter?.paramForService
                    paramObject?.let {
                        val paramToString =
                            GsonHelper.getInstance().toJson(it,
                                GetQuantityProcessReturnItemParam::class.java)
                        intent.putExtra(
                            "GET_QUANTITY_INVENTORY_ITEM_FROM_KITCHEN_PARAM_DATA",
                            paramToString
                        )
                    }
                    // The extra keys are plain strings, so the detail activity must read them
                    // under exactly these names.
                    intent.putExtra("DATA_QUANTITY_INVENTORY_ITEM_FROM_KITCHEN", it.inventoryItemID)
                    intent.putExtra("DATA_NAME_DISH", it.inventoryItemName)
                    intent.putExtra("DATA_INVENTORY_ITEM_TYPE_SIMPLE", it.inventoryItemTypeSimpleName)
                    intent.putExtra("DATA_ITEM_CATEGORY", it.itemCategoryName)

                    startActivity(intent)
                } catch (e: Exception) {
                    SystemUtils.handleException(e)
                }
            }
        }
    }

    override fun updateTotal(total: String) {
        try {
            // The presenter passes the total already formatted, and it is shown as given. The
            // other update...Total methods below do the same for their own TextViews.
            findViewById<TextView>(ViewIds.tvTotal).text = total
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun updateTotalCancel(totalCancel: String) {
        try {
            findViewById<TextView>(ViewIds.tvTotalCancel).text = totalCancel
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun updateTotalQuantity(totalQuantity: String) {
        try {
            findViewById<TextView>(ViewIds.tvTotalQuantity).text = totalQuantity
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun updateTotalVallaBex(totalVallaBex: String) {
        try {
            findViewById<TextView>(ViewIds.tvTotalVallaBex).text = totalVallaBex
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun updateTotalVallaBexSAInvoice(totalVallaBexSAInvoice: String) {
        try {
            findViewById<TextView>(ViewIds.tvVallaBexSAInvoice).text = totalVallaBexSAInvoice
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun updateTotalRealityQuantity(totalRealityQuantity: String) {
        try {
            findViewById<TextView>(ViewIds.tvTotalRealityQuantity).text = totalRealityQuantity
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun showData(listQuantityInventoryItemFromKitchen: MutableList<QuantityInventoryItemFromKitchen>) {
        try {
            // Hides the no-data message and shows the content before handing the list to setData
            // from the base activity. showViewDataEmpty and showErrorState switch the visibility
            // the other way.
            tvNoData.visibility = View.GONE
            layoutContent.visibility = View.VISIBLE
            setData(listQuantityInventoryItemFromKitchen)
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Shows the generic error text in place of the content. It is called from the retry dialog's
     * negative button.
     */
    fun showErrorState() {
        try {
            tvNoData.text = getString(StringResources.common_msg_something_were_wrong)
            tvNoData.visibility = View.VISIBLE
            layoutContent.visibility = View.GONE
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun showLoading() {
        try {
            // The dialog is built once with no message, and it cannot be cancelled by back press
            // or an outside tap, so it stays until hideLoading runs.
            if (loadingDialog == null) {
                loadingDialog = CustomProgressDialog(this)
                loadingDialog?.setMessage(null)
                loadingDialog?.setCancelable(false)
                loadingDialog?.setCanceledOnTouchOutside(false)

            }
            loadingDialog?.show()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun hideLoading() {
        try {
            // hide rather than dismiss keeps the instance for the next showLoading call.
            loadingDialog?.hide()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun showRetryLoadingGetData(forceReload: Boolean) {
        try {
            // Offers to retry a failed load. The positive button repeats loadData with the same
            // forceReload value as the failed call and with the period index read when the button
            // is pressed.
            ConfirmDialog(getString(StringResources.common_msg_something_were_wrong),
                getString(StringResources.app_name),
                object : OnDialogButtonClickListener {
                    override fun onPositiveClickListener(dialog: DialogFragment) {
                        try {
                            dialog.dismiss()
                            presenter?.loadData(lsDayPeriod[selectedDayPeriodIndex], forceReload)
                        } catch (e: Exception) {
                            SystemUtils.handleException(e)
                        }
                    }

                    override fun onNegativeClickListener(dialog: DialogFragment) {
                        try {
                            // Declining switches the screen to the error state with the content
                            // hidden, then closes the dialog.
                            showErrorState()
                            dialog.dismiss()
                        } catch (e: Exception) {
                            SystemUtils.handleException(e)
                        }
                    }
                }).show(supportFragmentManager, "ConfirmDialog")
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun showViewDataEmpty() {
        try {
            // Used when a load returns nothing. It replaces the content with the no-data text,
            // while the totals keep whatever values they last received.
            tvNoData.text = getString(StringResources.common_label_no_data_available)
            tvNoData.visibility = View.VISIBLE
            layoutContent.visibility = View.GONE
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    fun showTimeChooser() {
        try {
            // Opens a single-choice dialog over lsDayPeriod with the current index pre-selected.
            val dialog = MISADialogSingleChooseList<DayPeriod>()
            dialog.show(
                this,
                this.getString(StringResources.select_time),
                lsDayPeriod,
                selectedDayPeriodIndex,
                object : MISADialogSingleChooseList.IMISADialogSimpleList<DayPeriod> {
                    override fun onBindTitle(item: DayPeriod?): String {
                        return item?.getStringResource(this@QuantityProcessReturnActivity) ?: ""
                    }

                    override fun onItemSelected(item: DayPeriod?, position: Int) {
                        try {
                            // The dialog position is used directly as the index. For example,
                            // choosing Yesterday sets the index to 1, shows its label and loads
                            // lsDayPeriod[1] with false. A null item gives an empty label, but the
                            // index and the load still follow the position.
                            selectedDayPeriodIndex = position
                            val displayTime =
                                item?.getStringResource(this@QuantityProcessReturnActivity) ?: ""
                            findViewById<TextView>(ViewIds.tvTime).text = displayTime
                            presenter?.loadData(
                                lsDayPeriod[selectedDayPeriodIndex],
                                false
                            )
                        } catch (e: Exception) {
                            SystemUtils.handleException(e)
                        }
                    }
                })
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Builds the initial spinner contents: one "all" entry with ID "-1" and the generic item_all
     * title. The spinner listeners swap in a more specific label when that entry is picked.
     */
    fun createAllUnitList(): MutableList<ListUnit> {
        val list = mutableListOf<ListUnit>()
        list.add(ListUnit("-1", getString(StringResources.item_all)))
        return list
    }

    fun createAllCashierList(): MutableList<ListCashier> {
        val list = mutableListOf<ListCashier>()
        list.add(ListCashier("-1", getString(StringResources.item_all)))
        return list
    }

    fun createAllItemTypeList(): MutableList<InventoryItemTypeSimple> {
        val list = mutableListOf<InventoryItemTypeSimple>()
        // Item type uses the Int -1 as its "all" ID, matching the Int comparison in the item type
        // listener and in setSpinnerItemTypeDataToView.
        list.add(InventoryItemTypeSimple(-1, getString(StringResources.item_all)))
        return list
    }

    fun createAllItemCategoryList(): MutableList<ItemCategory> {
        val list = mutableListOf<ItemCategory>()
        list.add(ItemCategory("-1", getString(StringResources.item_all)))
        return list
    }

    fun createAllShiftList(): MutableList<ListShift> {
        val list = mutableListOf<ListShift>()
        list.add(ListShift("-1", getString(StringResources.item_all)))
        return list
    }

    /**
     * Returns the search text with surrounding whitespace trimmed, for example "  abc " becomes
     * "abc". It returns null when the text is null or reading it throws.
     */
    override fun getInputForSearchString(): String? {
        return try {
            edtSearch.text?.trim()


        } catch (e: Exception) {
            SystemUtils.handleException(e)
            null
        }
    }

    /**
     * Returns the shift spinner's current item, or null if reading it throws, for example before
     * initView has assigned the field.
     */
    override fun getShiftFilterSelected(): ListShift? {
        return try {
            spnItemShiftFilter.itemSelected

        } catch (e: Exception) {
            SystemUtils.handleException(e)
            null
        }
    }

    /**
     * Returns the cashier spinner's current item, or null if reading it throws.
     */
    override fun getCashierFilterSelected(): ListCashier? {
        return try {
            spnItemCashier.itemSelected

        } catch (e: Exception) {
            SystemUtils.handleException(e)
            null
        }
    }

    /**
     * Reads the spinner through the layout's synthetic view reference with a cast, not through the
     * spnItemCategoryFilter field. A failed lookup or cast is caught and gives null.
     */
    override fun getItemCategoryFilterSelected(): ItemCategory? {
        return try {
            spnItemCategory.itemSelected as ItemCategory?

        } catch (e: Exception) {
            SystemUtils.handleException(e)
            null
        }
    }

    override fun getInventoryItemTypeSimpleFilterSelected(): InventoryItemTypeSimple? {
        return try {
            // Same as the category getter: reads the item type spinner through its synthetic
            // reference with a cast, and returns null if either step throws.
            spnItemType.itemSelected as InventoryItemTypeSimple?

        } catch (e: Exception) {
            SystemUtils.handleException(e)
            null
        }
    }

    override fun getUnitFilterSelected(): ListUnit? {
        return try {
            // Same as the category getter, for the unit spinner.
            spnUnit.itemSelected as ListUnit?

        } catch (e: Exception) {
            SystemUtils.handleException(e)
            null
        }
    }

    override fun setSpinnerUnitDataToView(items: MutableList<ListUnit>?, removeAll: Boolean) {
        try {
            // Rebuilds the unit list as the "all" entry followed by the given items, or the "all"
            // entry alone if items is null or empty. It keeps the previous selection when an item
            // with the same unitID is still present. For example, with B selected and new items
            // [A, B], temp is [all, A, B] and index 2 is kept; if B is gone, index 0 stays and the
            // all-units label is shown.
            val selected = spinnerUnitFilter.itemSelected
            var selectedIndex = 0
            val temp = mutableListOf<ListUnit>()
            temp.add(ListUnit("-1", getString(StringResources.item_all)))
            if (!items.isNullOrEmpty()) {
                temp.addAll(items)
            }

            // The labelled run lets return@lit stop at the first match, so a later item with the
            // same ID cannot override it. If nothing was selected, the comparison is against null
            // and index 0 is kept unless an item has a null unitID.
            run lit@{
                temp.forEachIndexed({ index, _ ->
                    if (temp[index].unitID == selected?.unitID) {
                        selectedIndex = index
                        return@lit
                    }
                })
            }

            // setText and positionSelected are called after setItems, so both refer to the new
            // list.
            spinnerUnitFilter.setItems(temp)
            if (temp[selectedIndex].unitID == "-1") {
                spinnerUnitFilter.setText(getString(StringResources.item_all_unit))
            } else {
                spinnerUnitFilter.setText(temp[selectedIndex].unitName)
            }

            spinnerUnitFilter.positionSelected = selectedIndex
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun setSpinnerItemShiftDataToView(items: MutableList<ListShift>?, removeAll: Boolean) {
        try {
            // Same rebuild-and-restore steps as the unit spinner, matching on shiftID and using
            // the all-shifts label for the "all" entry.
            val selected = spnItemShiftFilter.itemSelected
            var selectedIndex = 0
            val temp = mutableListOf<ListShift>()
            temp.add(ListShift("-1", getString(StringResources.item_all)))
            if (!items.isNullOrEmpty()) {
                temp.addAll(items)
            }

            run lit@{
                temp.forEachIndexed({ index, _ ->
                    if (temp[index].shiftID == selected?.shiftID) {
                        selectedIndex = index
                        return@lit
                    }
                })
            }

            spnItemShiftFilter.setItems(temp)
            if (temp[selectedIndex].shiftID == "-1") {
                spnItemShiftFilter.setText(getString(StringResources.item_all_shift))
            } else {
                spnItemShiftFilter.setText(temp[selectedIndex].shiftName)
            }

            spnItemShiftFilter.positionSelected = selectedIndex
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun setSpinnerItemTypeDataToView(
        items: MutableList<InventoryItemTypeSimple>?,
        removeAll: Boolean
    ) {
        try {
            // Same rebuild-and-restore steps, but matching on the Int inventoryItemTypeSimple, so
            // the "all" entry is -1 and the all-types label is used for it.
            val selected = spnItemTypeFilter.itemSelected
            var selectedIndex = 0
            val temp = mutableListOf<InventoryItemTypeSimple>()
            temp.add(InventoryItemTypeSimple(-1, getString(StringResources.item_all)))


            if (!items.isNullOrEmpty()) {
                temp.addAll(items)
            }

            run lit@{
                temp.forEachIndexed({ index, _ ->
                    if (temp[index].inventoryItemTypeSimple == selected?.inventoryItemTypeSimple) {
                        selectedIndex = index
                        return@lit
                    }
                })
            }

            spnItemTypeFilter.setItems(temp)
            if (temp[selectedIndex].inventoryItemTypeSimple == -1) {
                spnItemTypeFilter.setText(getString(StringResources.item_all_type_item))
            } else {
                spnItemTypeFilter.setText(temp[selectedIndex].inventoryItemTypeSimpleName)
            }


            spnItemTypeFilter.positionSelected = selectedIndex
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun setSpinnerItemCategoryDataToView(
        items: MutableList<ItemCategory>?,
        removeAll: Boolean
    ) {
        try {
            // Same rebuild-and-restore steps, matching on inventoryItemCategoryID and using the
            // all-categories label for the "all" entry.
            val selected = spnItemCategoryFilter.itemSelected
            var selectedIndex = 0
            val temp = mutableListOf<ItemCategory>()
            temp.add(ItemCategory("-1", getString(StringResources.item_all)))
            if (!items.isNullOrEmpty()) {
                temp.addAll(items)
            }

            run lit@{
                temp.forEachIndexed({ index, _ ->
                    if (temp[index].inventoryItemCategoryID == selected?.inventoryItemCategoryID) {
                        selectedIndex = index
                        return@lit
                    }
                })
            }

            spnItemCategoryFilter.setItems(temp)
            if (temp[selectedIndex].inventoryItemCategoryID == "-1") {
                spnItemCategoryFilter.setText(getString(StringResources.item_all_item_category))
            } else {
                spnItemCategoryFilter.setText(temp[selectedIndex].itemCategoryName)
            }

            spnItemCategoryFilter.positionSelected = selectedIndex
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun setSpinnerItemCashierDataToView(items: MutableList<ListCashier>?, removeAll: Boolean) {
        try {
            // Same rebuild-and-restore steps, matching on cashierID and using the all-cashiers
            // label for the "all" entry.
            val selected = spnItemCashier.itemSelected
            var selectedIndex = 0
            val temp = mutableListOf<ListCashier>()
            temp.add(ListCashier("-1", getString(StringResources.item_all)))
            if (!items.isNullOrEmpty()) {
                temp.addAll(items)
            }

            run lit@{
                temp.forEachIndexed({ index, _ ->
                    if (temp[index].cashierID == selected?.cashierID) {
                        selectedIndex = index
                        return@lit
                    }
                })
            }

            spnItemCashier.setItems(temp)
            if (temp[selectedIndex].cashierID == "-1") {
                spnItemCashier.setText(getString(StringResources.item_all_cashier))
            } else {
                spnItemCashier.setText(temp[selectedIndex].cashierName)
            }

            spnItemCashier.positionSelected = selectedIndex
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Sets all six totals to 0.0 formatted by formatGrouped, so the zeros appear in the same
     * grouped format as real totals.
     */
    override fun showAllTotalNone() {
        try {
            updateTotalQuantity(0.0.formatGrouped())
            updateTotalCancel(0.0.formatGrouped())
            updateTotalVallaBex(0.0.formatGrouped())
            updateTotalVallaBexSAInvoice(0.0.formatGrouped())
            updateTotal(0.0.formatGrouped())
            updateTotalRealityQuantity(0.0.formatGrouped())
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }
}
