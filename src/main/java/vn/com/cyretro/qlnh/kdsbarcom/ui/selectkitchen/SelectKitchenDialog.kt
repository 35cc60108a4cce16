/*
 * A dialog fragment that lists kitchens, keeps exactly one marked as selected, and passes the
 * chosen one to acceptCallback. newInstance turns the list into JSON in the arguments Bundle.
 * initData parses that JSON back, restores the cached selection, and fills the adapter. initData
 * uses mOnlyAdapter, which setupRecyclerView creates, so initView must have run before it. The
 * selection is held twice: in each Kitchen's isSelected flag, which the row views read, and in
 * mKitchenSelected.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.selectkitchen

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import app.ui.kitchen.KitchenItemViewHolder
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.dialog_select_kitchen_setting.*
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SelectKitchenDialog: BaseDialogFragment() {

    private lateinit var mKitchenList: List<Kitchen>
    private lateinit var mOnlyAdapter: OnlyAdapter
    /**
     * When this is null, pressing accept does nothing; the dialog never dismisses itself on
     * accept.
     */
    var acceptCallback: ((Kitchen) -> Unit)? = null
    /**
     * Stays unset when the arguments are missing, empty or unparsable, or the list is empty; hence
     * the isInitialized check on accept.
     */
    private lateinit var mKitchenSelected: Kitchen

    override fun bindViews(rootView: View) {

    }

    override fun initView() {
        setupRecyclerView()
        btnCancel.setOnClickListener {
            dismiss()
        }

        btnAccept.setOnClickListener {
            if (::mKitchenSelected.isInitialized) acceptCallback?.invoke(mKitchenSelected)
        }
    }

    override fun initData() {
        try {
            val bundle = arguments
            if (bundle != null) {
                val listKitchenStr = bundle.getString(KEY_BUNDLE_KITCHEN_LIST)
                // A null or empty string skips parsing and leaves the list unset and the adapter
                // empty.
                if (listKitchenStr.isNullOrEmpty().not()) {
                    // The TypeToken keeps the element type, so Gson builds Kitchen objects and not
                    // generic maps.
                    val typeToken = GsonHelper.getInstance().fromJson<List<Kitchen>>( listKitchenStr, object: TypeToken<List<Kitchen>>() {}.type )
                    mKitchenList = typeToken
                    restoreSelectedKitchen()
                    mOnlyAdapter.setData(mKitchenList)
                }
            }
        } catch (exception: Exception) {
            // Any parse or adapter failure goes to the shared handler and leaves the dialog
            // without rows.
            SystemUtils.handleException(exception)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_kitchen_setting
    }

    override fun getDialogWidth(): Int {
        // For example, a 1280-pixel screen times 0.55 gives a dialog 704 pixels wide.
        return (activity!!.getScreenWidth()*DIALOG_SIZE_RATIO).roundToInt()
    }

    private fun setupRecyclerView() {
        mOnlyAdapter = OnlyAdapter.builder()
            .viewHolderFactory(::createViewHolder)
            .onItemClickListener(::onKitchenItemClick)
            .build()

        rvKitchenList.setHasFixedSize(true)
        rvKitchenList.layoutManager = LinearLayoutManager( context, RecyclerView.VERTICAL, false)
        rvKitchenList.adapter = mOnlyAdapter
    }

    // Selects the kitchen saved in the cache, or the first one when none of the list matches it.
    private fun restoreSelectedKitchen() {
        if (mKitchenList.isNotEmpty()) {
            val strKitchen = MISACache.getDefault().getString("Cache_Sync_Kitchen_Selected")
            // A missing cache entry leaves cacheKitchen null, so the match below normally fails
            // and the first kitchen is used.
            val cacheKitchen = if (strKitchen != null) GsonHelper.getInstance().fromJson(strKitchen, Kitchen::class.java) else null
            val itemSaved = mKitchenList.find {
                // A match needs both kitchenID and areaServiceID to be equal.
                it.kitchenID == cacheKitchen?.kitchenID && it.areaServiceID.equals(cacheKitchen?.areaServiceID)
            }

            if (itemSaved != null) {
                itemSaved.isSelected = true
                mKitchenSelected = itemSaved
            } else {
                mKitchenList[0].isSelected = true
                mKitchenSelected = mKitchenList[0]
            }
        }
    }

    private fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
        return KitchenItemViewHolder.create(parent)
    }

    private fun onKitchenItemClick(view: View, item: Any?, position: Int) {
        if (item is Kitchen) {
            if (mKitchenList.isNotEmpty()) {
                // Clears every flag first, so that at most one kitchen is marked.
                mKitchenList.forEach {
                    if (it.isSelected)
                        it.isSelected = false
                }
            }
            // The flag was just cleared, so this always ends true; clicking the kitchen that is
            // already selected keeps it selected.
            item.isSelected = !item.isSelected
            mKitchenSelected = item

            // Two rows change, the old selection and the new one, so the whole list is redrawn.
            mOnlyAdapter.notifyDataSetChanged()
        }

    }

    interface ISelectKitchenListener {
        fun onAcceptKitchen(kitchen: Kitchen)
    }

    companion object {
        private const val DIALOG_SIZE_RATIO = 0.55

        private const val KEY_BUNDLE_KITCHEN_LIST = "KEY_BUNDLE_KITCHEN_LIST"

        fun newInstance( kitchenList: List<Kitchen> ): SelectKitchenDialog {
            val fragment = SelectKitchenDialog()
            val bundle = Bundle()
            // The list is written with the raw List class; initData reads it back with a TypeToken
            // for List<Kitchen>.
            val jsonKitchenList = GsonHelper.getInstance().toJson(kitchenList, List::class.java)
            bundle.putString(KEY_BUNDLE_KITCHEN_LIST, jsonKitchenList)

            fragment.arguments = bundle

            return fragment
        }
    }
}
