/*
 * Hosts the settings master screen: a RecyclerView list of four setting categories and a detail
 * fragment swapped in through replaceFragment. BaseRecyclerActivity takes the layout, recycler id,
 * layout manager and adapter hooks from the overrides here, and each hook forwards to a private
 * handler. onCreate builds the list, passes it to setData and opens the general settings fragment.
 * A click then logs an analytics event, replaces the fragment and moves the selection flag to the
 * clicked row. listSettingObject holds the items passed to setData, so selection flags are changed
 * there before the adapter redraws.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.ui.base.BaseRecyclerActivity
import app.core.FirebaseTracker
import dorbenor.DishDisplaySettingFragment
import app.api.PrinterType as SettingType
import androidx.loader.content.Loader
import ui.ordersettingdisplay.OrderDisplaySettingFragment
import printsetting.PrintSettingFragment
import vn.com.cyretro.qlnh.kdsbarcom.R
import settingmodel.SettingItem
import app.setting.model.SettingModel
import app.setting.model.SettingPresenter
import settingview.SettingItemViewHolder

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.generalsetting.GeneralSettingFragment
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.ISettingContract.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.ISettingContract.IView
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class SettingsActivity : BaseRecyclerActivity<IView, IPresenter>(), IView {

    override fun initData() {
        // Reports this activity to Firebase analytics as the current screen, using one fixed label
        // for both screen name and class.
        FirebaseTracker.getInstance().setCurrentScreen(this, "Màn hình cài đặt", "Màn hình cài đặt")
    }

    override fun initView() {

        ivBack.onClick { onBackPressed() }
    }

    override fun getLayoutId() = R.layout.activity_setting

    override fun getLoaderId() = 1003


    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException, so
     * updateSelection depends on onCreate having run without error.
     */
    lateinit var listSettingObject: List<SettingItem>

    override fun hasFixedSize(): Boolean = true

    /**
     * No DiffCallback is supplied; updateSelection redraws with notifyDataSetChanged instead.
     */
    override fun getDiffCallback(): DiffCallback? = null

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun getRecyclerViewId() = R.id.rcvSettingMaster

    override fun getOnItemClickListener() = OnItemClickListener { view: View?,
                                                                  item: Any?,
                                                                  position: Int ->
        onItemClick(view, item, position)
    }

    override fun getViewHolderFactory() =
        ViewHolderFactory { parent: ViewGroup,
                            viewType: Int ->
            createViewHolder(parent, viewType)
        }

    override fun getOnItemBindListener() =
        OnItemBindListener { viewHolder: BaseViewHolder,
                             item: Any?,
                             position: Int ->
            bindItem(viewHolder, item, position)
        }

    override fun getOnItemLongClickListener() =
        OnItemLongClickListener { view: View?,
                                  item: Any?,
                                  position: Int ->
            onItemLongClick(view, item, position)
        }

    /**
     * Every item maps to view type 1, so createViewHolder can ignore viewType and always build a
     * SettingItemViewHolder.
     */
    override fun getTypeFactory() = TypeFactory { item: Any? ->
        getItemViewType(item)
    }


    private fun onItemClick(
        view: View?, item: Any?, position: Int
    ) {
        // Clicks on anything other than a SettingItem are ignored, including the selection update.
        if (item is SettingItem) {
            // Each category gets a new fragment instance, so clicking the row that is already open
            // still replaces its fragment with a fresh one.
            when (item.type) {
                SettingType.GENERAL ->{
                    FirebaseTracker.getInstance().logEvent("SETTING_Thiet lap chung", Bundle())
                    replaceFragment(GeneralSettingFragment())
                }

                SettingType.ORDER_DISPLAY ->{
                    FirebaseTracker.getInstance().logEvent("SETTING_Thiet l\u1ea1p hien thi order", Bundle())
                    replaceFragment(OrderDisplaySettingFragment())
                }

                SettingType.DISH_DISPLAY ->{
                    FirebaseTracker.getInstance().logEvent("SETTING_Thiet lap hien thi mon", Bundle())
                    replaceFragment(DishDisplaySettingFragment())
                }

                SettingType.PRINT ->{
                    FirebaseTracker.getInstance().logEvent("SETTING_Thiet lap in", Bundle())
                    replaceFragment(PrintSettingFragment())
                }
                else -> {}
            }



            // Runs for every SettingItem, including types matched by no branch, so the highlight
            // can move without the fragment changing.
            updateSelection(position)
        }
    }

    private fun onItemLongClick(
        view: View?, item: Any?, position: Int
    ) {

    }

    private fun bindItem(
        viewHolder: BaseViewHolder, item: Any?, position: Int
    ) {

    }

    private fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return SettingItemViewHolder.create(parent)
    }

    /**
     * Row order here is the on-screen order. GENERAL alone is built with true where the others
     * pass false, and it is also the fragment onCreate opens first.
     */
    fun buildSettingItems() = mutableListOf<SettingItem>().apply {
        add(
            SettingItem(
                SettingType.GENERAL, true, getString(R.string.label_general_setting), R.drawable.ic_setting
            )
        )
        add(
            SettingItem(
                SettingType.ORDER_DISPLAY, false, getString(R.string.label_display_order_setting), R.drawable.ic_invoice
            )
        )
        add(
            SettingItem(
                SettingType.DISH_DISPLAY, false, getString(R.string.label_display_dish_setting), R.drawable.ic_out_of_stock_report
            )
        )
        add(
            SettingItem(
                SettingType.PRINT, false, getString(R.string.print_setting), R.drawable.ic_print
            )
        )
    }

    override fun onPresenterLoaded(loader: Loader<IPresenter>, presenter: IPresenter?) {

    }

    override fun getView() = this

    /**
     * The presenter is a SettingPresenter over a new SettingModel; onPresenterLoaded keeps no
     * reference to it.
     */
    override fun createPresenter() = SettingPresenter(SettingModel())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If building the list or opening the first fragment throws, the error is only logged, and
        // listSettingObject may stay unassigned.
        try {
            listSettingObject = buildSettingItems()
            setData(listSettingObject)
            replaceFragment(GeneralSettingFragment())
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    fun updateSelection(position: Int) {
        // Exactly one row ends up selected. For example, position 2 sets items 0, 1 and 3 to false
        // and item 2 to true. A position outside 0 until size clears every flag.
        for (index in 0 until listSettingObject.size) {
            listSettingObject[index].isSelected = (index == position)
        }
        // Redraws every row so the old highlight disappears; if adapter is null, nothing is
        // redrawn.
        adapter?.notifyDataSetChanged()
    }

    private fun getItemViewType(item: Any?): Int {
        return 1
    }
}
