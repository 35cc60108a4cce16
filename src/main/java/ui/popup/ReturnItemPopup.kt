/*
 * Shows a short-lived popup under an anchor view that lists the items returned from an order. The
 * constructor inflates the layout and keeps its title view, builds the PopupWindow, then fills the
 * text. The return items are sorted by ModifiedDate, so the sender shown is taken from the
 * earliest one. Each item becomes a bold HTML fragment of quantity, unit and name. These fragments
 * go into one of two format strings, picked by whether the order has a table name, and the result
 * is rendered with Html.fromHtml. show() displays the popup and closes it after 5000 ms. Errors in
 * setup and show are logged, not thrown.
 */
package ui.popup

import android.content.Context
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.util.ListUtils
import app.util.ViewTextExtensions
import java.util.Collections
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification
import vn.com.cyretro.qlnh.kdsbarcom.util.Money
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ReturnItemPopup(
    private val context: Context,
    private val anchorView: View,
    dataReturnItemNotification: DataReturnItemNotification
) {
    lateinit var popupWindow: PopupWindow
    lateinit var titleView: TextView

    /**
     * Orders lines ascending by ModifiedDate; compareValues places a null date before any non-null
     * one.
     */
    internal class ModifiedDateComparator : Comparator<OrderDetailBase> {
        override fun compare(o1: OrderDetailBase, o2: OrderDetailBase): Int {
            return compareValues(o1.ModifiedDate, o2.ModifiedDate)
        }
    }

    init {
        try {
            // inflateContent assigns titleView, which bindContent needs, so it must run before
            // bindContent.
            val view = inflateContent()
            setupPopup(view)
            bindContent(dataReturnItemNotification)
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }

    /**
     * Nội dung thông báo
     */
    private fun bindContent(dataReturnItemNotification: DataReturnItemNotification) {
        val returnItems = dataReturnItemNotification.listReturnItem
        // The list is sorted in place, so the caller's listReturnItem is reordered too; with zero
        // or one item there is nothing to sort.
        if (returnItems != null && returnItems.size > 1) {
            Collections.sort(returnItems, ModifiedDateComparator())
        }
        val orderItem = dataReturnItemNotification.orderItem
        val firstItem = returnItems?.firstOrNull()
        // The sender comes from the first item after sorting, i.e. the oldest change; with no
        // items it is the empty string.
        val senderName = ListUtils.nullToEmpty(firstItem?.SenderName)
        val senderNameSpanned = SpannableString(senderName)
        var format = context.getString(R.string.format_return_item_popup_table)
        val noTableFormat = context.getString(R.string.format_return_item_popup_non_table)
        // A null or empty tableName selects the no-table format, which still receives the table
        // name as its fourth argument.
        val isNotTable = TextUtils.isEmpty(orderItem?.tableName)
        if (isNotTable) format = noTableFormat
        val content = String.format(
            format,
            ViewTextExtensions.makeBold(senderNameSpanned, 0, senderName.length),
            buildReturnItemsText(returnItems),
            ListUtils.nullToEmpty(orderItem?.orderNo),
            ListUtils.nullToEmpty(orderItem?.tableName)
        )
        // The format strings and item fragments contain HTML tags, so the text is parsed rather
        // than set as plain text.
        titleView.text = Html.fromHtml(content)
    }

    /**
     * Every entry is followed by a comma, so two items give "<b>q1 u1 n1</b>,<b>q2 u2 n2</b>,"; a
     * null list gives "".
     */
    private fun buildReturnItemsText(returnItems: List<OrderDetailBase>?): String {
        val sb = StringBuilder()
        if (returnItems != null) {
            for (orderDetailBase: OrderDetailBase in returnItems) {
                val text = String.format(
                    "<b>%s %s %s</b>",
                    Money.difference(
                        orderDetailBase.ReturnQuantity,
                        orderDetailBase.ReturnSAInvoiceQuantity
                    ).amount,
                    ListUtils.nullToEmpty(orderDetailBase.UnitName),
                    ListUtils.nullToEmpty(orderDetailBase.ItemName)
                )
                sb.append(text).append(",")
            }
        }
        return sb.toString()
    }

    private fun setupPopup(view: View) {
        //2. Setup popup
        popupWindow = PopupWindow(context)
        popupWindow.contentView = view
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_conner_shadow))
    }

    private fun inflateContent(): View {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.popup_return_item_notification, null, false)
        titleView = view.findViewById(R.id.tvTitle)
        return view
    }

    fun show() {
        try {
            popupWindow.showAsDropDown(anchorView)
            //Đóng popup sau 5 giây.
            Handler().postDelayed({
                try {
                    // The window may already be closed by an outside tap; a failure here is only
                    // logged.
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
