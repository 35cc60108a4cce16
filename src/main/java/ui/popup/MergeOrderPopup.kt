/*
 * Presents a notification's title in a popup anchored below a view and removes it after five
 * seconds. The init block inflates the layout and assigns tvTitle first, then sets the title text,
 * and only then creates and configures the window. Errors at any step are logged rather than
 * thrown, so a half-built popup can exist. show posts the timed dismiss through a plain Handler,
 * so it has to be called on a thread with a Looper.
 */
package ui.popup

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class MergeOrderPopup(
        private val context: Context,
        private val viewAnchor: View,
        notification: Notification
) {
    lateinit var tvTitle: TextView
    /**
     * Not assigned if init failed earlier, so show then throws here and only logs the failure.
     */
    lateinit var popupWindow: PopupWindow

    init {
        try {
            val view = inflateView()
            bindTitle(notification)
            setupPopup(view)
        } catch (e: Exception) {
            AppLogger.w(e)
        }
    }

    private fun bindTitle(notification: Notification) {
        tvTitle.text =  notification.title
    }

    private fun setupPopup(view: View) {
        popupWindow = PopupWindow(context)
        popupWindow.apply {
            contentView = view
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Together with the background drawable, these flags allow a touch outside the popup
            // to close it early.
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(context.resources.getDrawable(DrawableRes2.bg_conner_shadow))
        }
    }

    private fun inflateView(): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(LayoutRes2.popup_merge_order, null)
        tvTitle = view.findViewById(ViewIds.tvTitle)

        return view
    }

    fun show() {
        try {
            popupWindow.showAsDropDown(viewAnchor)
            Handler().postDelayed({
                try {
                    popupWindow.dismiss()
                } catch (e: Exception) {
                    AppLogger.w(e)
                }
            }, 5000L)
        } catch (e: Exception) {
            AppLogger.w(e)
        }

    }
}
