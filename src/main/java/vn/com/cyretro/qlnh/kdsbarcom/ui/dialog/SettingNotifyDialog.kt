/*
 * A settings dialog with eight notification toggles. Each toggle starts from a SettingManager
 * flag. On accept, each toggle's state is written to MISACache under its own string key, the
 * dialog closes, and the caller learns whether any toggle is on. Views are fetched by id through a
 * per-instance cache that fills on first lookup and is emptied in onDestroyView. The lookups use
 * !!, so the layout must contain every id used.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import kotlin.math.roundToInt
import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

class SettingNotifyDialog(private val callBack: CallBack? = null) : BaseDialogFragment(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.dialog_setting_notify_ring

    override val closesWhenRecreated = true

    /**
     * The width is 55% of the screen width, with 400 used when there is no activity. For example,
     * a 1280 px screen gives 704.
     */
    override fun getDialogWidth(): Int {
        val screenWidth = activity?.getScreenWidth() ?: 400
        return (screenWidth * 0.55).roundToInt()
    }

    override fun bindViews(rootView: View) {

    }

    override fun initView() {
        findCachedView<TextView>(R.id.btnAccept)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.btnCancel)!!.setOnClickListener(this)
    }

    override fun initData() {
        // The merge-order toggle reads the merge-table flag, which matches the key it is saved
        // under on accept.
        findCachedView<ToggleButton>(R.id.tbNewOrder)!!.isChecked = SettingManager.getInstance().isNotifyNewOrder
        findCachedView<ToggleButton>(R.id.tbCancelOrder)!!.isChecked = SettingManager.getInstance().isNotifyCancelOrder
        findCachedView<ToggleButton>(R.id.tbNewItem)!!.isChecked = SettingManager.getInstance().isNotifyNewItem
        findCachedView<ToggleButton>(R.id.tbMoveItem)!!.isChecked = SettingManager.getInstance().isNotifyMoveItem
        findCachedView<ToggleButton>(R.id.tbReturnItem)!!.isChecked = SettingManager.getInstance().isNotifyReturnItem
        findCachedView<ToggleButton>(R.id.tbCancelItem)!!.isChecked = SettingManager.getInstance().isNotifyCancelItem
        findCachedView<ToggleButton>(R.id.tbMoveTable)!!.isChecked = SettingManager.getInstance().isNotifyMoveTable
        findCachedView<ToggleButton>(R.id.tbMergeOrder)!!.isChecked = SettingManager.getInstance().isNotifyMergeTable
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAccept -> {
                // The tbMergeOrder state is stored under the merge-table key, so that key must
                // stay in step with isNotifyMergeTable in initData.
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_NEW_ORDER", findCachedView<ToggleButton>(R.id.tbNewOrder)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_CANCEL_ORDER", findCachedView<ToggleButton>(R.id.tbCancelOrder)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_NEW_ITEM", findCachedView<ToggleButton>(R.id.tbNewItem)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_MOVE_ITEM", findCachedView<ToggleButton>(R.id.tbMoveItem)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_RETURN_ITEM", findCachedView<ToggleButton>(R.id.tbReturnItem)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_CANCEL_ITEM", findCachedView<ToggleButton>(R.id.tbCancelItem)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_MOVE_TABLE", findCachedView<ToggleButton>(R.id.tbMoveTable)!!.isChecked)
                MISACache.getInstance().putBoolean("CACHE_SETTING_NOTIFY_MERGE_TABLE", findCachedView<ToggleButton>(R.id.tbMergeOrder)!!.isChecked)

                // The check below reads the toggles again through viewCache after dismiss. It
                // relies on the reads above having already cached each toggle.
                dismiss()

                // This is true when at least one of the eight toggles is on. Only tbMoveTable
                // checked gives true; all off gives false.
                val isEnabled = findCachedView<ToggleButton>(R.id.tbNewOrder)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbCancelOrder)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbNewItem)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbMoveItem)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbReturnItem)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbCancelItem)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbMoveTable)!!.isChecked ||
                        findCachedView<ToggleButton>(R.id.tbMergeOrder)!!.isChecked

                // With no callBack this step is skipped, but the values above are still saved.
                callBack?.isShowVolume(isEnabled)
            }

            // Cancel closes without writing anything, so toggle changes are dropped.
            R.id.btnCancel -> {
                dismiss()
            }
        }
    }

    /**
     * Only non-null lookups are stored, so an id that is not found is searched again on every
     * call.
     */
    private var viewCache = mutableMapOf<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clearing after super stops a recreated view from getting back views of the destroyed
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dọn cache để tránh giữ reference sau khi view bị destroy
        clearViewCache()
    }

    /**
     * This receives the any-toggle-on result after accept.
     */
    interface CallBack {
        fun isShowVolume(isShow: Boolean)
    }
}
