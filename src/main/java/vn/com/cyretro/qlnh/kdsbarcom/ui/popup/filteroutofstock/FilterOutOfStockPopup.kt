/*
 * Shows a drop-down popup under an anchor view with one checkbox that toggles a kitchen-only
 * filter. The constructor builds the window at once and logs any failure instead of throwing it.
 * Each click saves the checkbox state under the FILTER_SHOW_ONLY_KITCHEN key in the default
 * MISACache, then calls the listener's onClickFilter.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.popup.filteroutofstock

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatCheckBox
import org.jetbrains.anko.sdk27.coroutines.onClick
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class FilterOutOfStockPopup(private var activity: Activity,
                            private val anchorView: View,
                            listener: IItemOptionPopupListener)  {
    /**
     * Stays null if setupPopup throws, so show then does nothing.
     */
    private var popupWindow : PopupWindow? = null
    private var listener: IItemOptionPopupListener? = listener
    init {
        try {
            setupPopup()
        } catch (e: Exception) {
            SystemUtils.w(e)
        }

    }

    private fun setupPopup() {
        val layoutInflater = LayoutInflater.from(activity)
        val viewPopup = layoutInflater.inflate(R.layout.popup_filter_out_of_stock, null)
        popupWindow = PopupWindow(viewPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_conner_shadow))
            // Nothing to do when the popup is dismissed
            this.setOnDismissListener {
            }
            // With the focusable flag, a touch outside the window dismisses it.
            isOutsideTouchable = true
            isFocusable = true
        }


        viewPopup.findViewById<AppCompatCheckBox>(R.id.cbShowOnlyInKitchen).apply {
            // Restores the saved choice. The checked state from the layout is the fallback when
            // nothing has been stored yet.
            this.isChecked = MISACache.getDefault().getBoolean("FILTER_SHOW_ONLY_KITCHEN", this.isChecked)
            this.onClick {
                // The state is read after the click has toggled it, so the stored value matches
                // what the user sees.
                MISACache.getDefault().putBoolean("FILTER_SHOW_ONLY_KITCHEN",
                    viewPopup.findViewById<AppCompatCheckBox>(R.id.cbShowOnlyInKitchen).isChecked)
                listener?.onClickFilter()
            }
        }
    }
    fun show(){
        popupWindow?.showAsDropDown(anchorView)
    }

    interface IItemOptionPopupListener {
        fun onClickFilter()
    }
}
