/*
 * Shows a short-lived popup under an anchor view that says an order, or one item of it, was sent
 * to the kitchen again. The constructor does all the setup in a fixed order: inflate the layout
 * and keep its title view, write the description into it, then build the PopupWindow. show()
 * displays the popup and schedules it to close after 5000 ms. Any failure during setup or show is
 * logged and swallowed, so an incomplete popup never throws out to the caller.
 */
package ui.popup

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.DataRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class RemindKitchenPopup(
    private val context: Context,
    private val anchorView: View,
    dataRemind: DataRemindKitchen
) {
    lateinit var popupWindow: PopupWindow
    lateinit var titleView: TextView

    init {
        try {
            // inflateContent must run first because it assigns titleView, which bindDescription
            // writes to.
            val view = inflateContent()
            bindDescription(dataRemind)
            setupPopup(view)
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }

    private fun bindDescription(dataRemindKitchen: DataRemindKitchen) {
        val inventoryItemName = dataRemindKitchen.inventoryItemName
        // A non-empty description is wrapped in parentheses, e.g. "abc" becomes "(abc)"; a null or
        // empty one becomes "" so the format slot stays blank.
        val remindTimesDescription =
            if (dataRemindKitchen.remindTimesDescription.isNullOrEmpty()) ""
            else "(" + dataRemindKitchen.remindTimesDescription + ")"

        // No item name means the whole order was reminded, so the order-level format with three
        // arguments is used; otherwise the item format takes the name as its first argument.
        val text = if (inventoryItemName == null) {
            App.getApp().getString(
                R.string.notification_label_remind_kitchen_format_number,
                dataRemindKitchen.timesToSendKitchen.toString(),
                dataRemindKitchen.orderNo,
                remindTimesDescription
            )
        } else {
            App.getApp().getString(
                R.string.notification_label_remind_kitchen_item_format_number,
                inventoryItemName,
                dataRemindKitchen.timesToSendKitchen.toString(),
                dataRemindKitchen.orderNo,
                remindTimesDescription
            )
        }
        titleView.text = text
    }

    private fun setupPopup(view: View) {
        //Setup popup
        popupWindow = PopupWindow(context)
        popupWindow.contentView = view
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Outside touches together with focus and a background drawable let a tap outside the
        // popup dismiss it.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_conner_shadow))
    }

    private fun inflateContent(): View {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_popup_remind_kitchen_notification, null, false)
        titleView = view.findViewById(R.id.tvTitle)
        return view
    }

    fun show() {
        try {
            popupWindow.showAsDropDown(anchorView)
            //Đóng popup sau 5 giây.
            Handler().postDelayed({
                try {
                    // The popup may already be gone, for example after an outside tap; any failure
                    // here is only logged.
                    popupWindow.dismiss()
                } catch (e: Exception) {
                    SystemUtils.helper.w(e)
                }
            }, 5000)
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }
}
