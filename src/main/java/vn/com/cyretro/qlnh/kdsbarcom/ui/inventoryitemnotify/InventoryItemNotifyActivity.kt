/*
 * Hosts a two-pane inventory screen where the left fragment lists items and the right fragment
 * collects the selected ones, and the activity relays calls between the two. Both fragments are
 * created in initData and held in lateinit fields, so the relay methods must run only after
 * initData. The activity also owns one progress dialog, which cannot be cancelled and is shared by
 * showLoading and hideLoading.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify

import androidx.fragment.app.Fragment
import app.ui.base.BaseActivity
import inventoryitemlist.InventoryItemListFragment
import melbeno.InventoryItemSelectedListFragment
import kotlinx.android.synthetic.main.activity_inventory_item_notify.*
import app.dialog.CustomProgressDialog
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem

class InventoryItemNotifyActivity : BaseActivity() {

    lateinit var mInventoryItemListFragment: InventoryItemListFragment
    lateinit var mInventoryItemSelectedListFragment: InventoryItemSelectedListFragment
    private var loadingDialog: CustomProgressDialog? = null


    override fun getLayoutId(): Int = R.layout.activity_inventory_item_notify

    override fun initData() {
        mInventoryItemListFragment = InventoryItemListFragment()
        mInventoryItemSelectedListFragment = InventoryItemSelectedListFragment()
        // addFragment uses replace, so a second call for the same container swaps out whatever
        // fragment is already there.
        addFragment(mInventoryItemListFragment, R.id.frameLeft)
        addFragment(mInventoryItemSelectedListFragment, R.id.frameRight)
    }

    override fun initView() {
        tvTitle?.text = getString(R.string.label_inventory_item_notify)
        // The back button is disabled for a second to ignore repeated taps
        ivBack?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }
    }

    /**
     * Forwards a tapped item from the list pane to the right-hand selected list.
     */
    fun selectInventoryItem(item: InventoryItem) {
        mInventoryItemSelectedListFragment.addInventoryItem(item)
    }

    fun filterItems(text: String?) {
        mInventoryItemListFragment.restoreItemById(text)
    }

    /**
     * The callback receives the left fragment's outOfStockItems before removeOutOfStockItems is
     * called on that fragment.
     */
    fun getInventoryItems(result: (List<InventoryItem>) -> Unit) {
        val materialList = mInventoryItemListFragment.outOfStockItems
        result.invoke(materialList)
        mInventoryItemListFragment.removeOutOfStockItems()

    }

    fun reloadList() = mInventoryItemListFragment.resetItems()

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun showLoading() {
        // The dialog is built on the first call and reused afterwards, so later calls only show it
        // again.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog(this).apply {
                setMessage(null)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        loadingDialog?.show()
    }

    fun addFragment(fragment: Fragment, container: Int) {
        supportFragmentManager.beginTransaction()
            .replace(container, fragment, fragment.javaClass.simpleName)
            .commit()
    }
}
