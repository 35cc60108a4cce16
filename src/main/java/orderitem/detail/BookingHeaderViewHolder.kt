/*
 * Binds an OrderItem to the header row of a booking and handles its serve-all and process-all
 * buttons. bind fills in the waiting number, customer, booking time, guest count and kitchen note,
 * shows or hides each from settings and item state, then calls updateButtonState to set the serve
 * button's label and colours. A serve click hides a closed item, undoes a pending serve, or serves
 * the item, either at once or after a rollback delay posted on a Handler that all holders share.
 * The pending state is kept in item.isWaitingForServe, so it stays with the data object, not with
 * the view holder.
 */
package orderitem.detail

import app.util.nullToEmpty
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.api.MasterActionType
import app.api.OrderStatus
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.ColorRes2
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.diffFromNowParts
import app.util.makeBold
import app.util.setColorSpan
import app.util.setGone
import app.util.setRelativeSize
import app.util.setVisible
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * actionHandler may be null; clicks then still change the item's waiting flag and the button's
 * look but report nothing.
 */
class BookingHeaderViewHolder(view: View, val actionHandler: IItemDetailActionHandler?) : BaseViewHolder(view) {

    val rootView = view

    var waitingNumber: TextView = view.findViewById(ViewIds.tvWaitingNumber) as TextView

    val bookingTime: TextView = view.findViewById(ViewIds.tvBookingTime) as TextView

    /**
     * The listener reads data, which is only set once bind has run; before that the click returns
     * early.
     */
    val serveAllButton: TextView = (view.findViewById(ViewIds.tvServeAll) as TextView).apply {
        setOnClickListener {
            onServeAllClick(it)
        }
    }
    val customerName: TextView = view.findViewById(ViewIds.tvCustomer) as TextView
    val guestNumberLayout: LinearLayout = view.findViewById(ViewIds.llNumberOfGuest) as LinearLayout
    val numberOfPeople: TextView = view.findViewById(ViewIds.tvNumberOfPeople) as TextView
    val noteKitchenBar: TextView = view.findViewById(ViewIds.tvNoteKitchenbar) as TextView
    val cancelLayout: FrameLayout = view.findViewById(ViewIds.flCancel) as FrameLayout
    val processAllButton: TextView = (view.findViewById(ViewIds.tvProcessAll) as TextView).apply {
        setOnClickListener {
            onProcessAllClick(it)
        }
    }

    /**
     * Every instance points at the same companion Handler, so a delayed serve posted from one
     * holder can be cancelled from any holder that later shows the same item, because posting and
     * removal both use the item as token.
     */
    val handler: Handler = sharedHandler

    /**
     * Exceptions are logged and swallowed, so a failing handler call leaves the item flag and
     * button in whatever state they had reached.
     */
    fun onServeAllClick(view: View) {
        try {
            val item = data as? OrderItem ?: return
            if (item.eMasterActionType == MasterActionType.CLOSE) {
                actionHandler?.hideItem(adapterPosition, item)
            } else {
                // A true flag means a delayed serve is still queued under this item's token.
                if (item.isWaitingForServe) {
                    actionHandler?.onUndoServe(item)
                    item.isWaitingForServe = false
                    // Cancels only this item's pending post on the shared handler, so its delayed
                    // serve never runs.
                    handler.removeCallbacksAndMessages(item)
                } else {
                    // The setting is treated as seconds; for example 5 becomes 5000 ms. Zero or a
                    // negative value skips the delay and serves immediately.
                    val timeAllowRollBack = SettingManager.getInstance().timeAllowRollBack * 1000L
                    if (timeAllowRollBack > 0) {
                        // Serving is delayed so it can still be undone during the rollback time
                        item.isWaitingForServe = true
                        // postAtTime uses the uptimeMillis clock, which stops during deep sleep,
                        // so the delay can stretch while the device sleeps. The lambda captures
                        // this holder, so this holder's actionHandler receives the serve even if
                        // the holder is rebound meanwhile.
                        handler.postAtTime({
                            serveItemDelayed(item)
                        }, item, SystemClock.uptimeMillis() + timeAllowRollBack)
                    } else {
                        serveItem(item)
                    }
                }
                // Refreshes the label after the flag changes, so it switches between the serve and
                // undo titles.
                updateButtonState(item)
            }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    fun onProcessAllClick(view: View) {
        val item = data as? OrderItem ?: return
        processItem(item)
    }

    /**
     * Target of the posted callback; it does the same as an immediate serve.
     */
    fun serveItemDelayed(item: OrderItem) {
        serveItem(item)
    }

    private fun processItem(item: OrderItem) {
        if (actionHandler != null) {
            actionHandler.processItem(item)
        }
    }

    /**
     * Label and colours are chosen separately. The label checks CLOSE first and the colours check
     * RETURN_ORDER first. For example, a RETURN_ORDER item that is waiting gets the undo title on
     * an orange background.
     */
    private fun updateButtonState(item: OrderItem) {
        val applicationContext = App.applicationContext()
        serveAllButton.text = applicationContext.getString(
            if (item.eMasterActionType == MasterActionType.CLOSE) {
                StringResources.close_button_title
            } else if (item.isWaitingForServe) {
                StringResources.order_list_button_undo_serving
            } else {
                StringResources.order_list_button_repay_all
            }
        )
        if (item.eMasterActionType == MasterActionType.RETURN_ORDER) {
            serveAllButton.apply {
                backgroundResource = DrawableRes2.selector_button_gradient_orange
                textColorResource = ColorRes2.color_white
            }
        } else if (item.isWaitingForServe) {
            serveAllButton.apply {
                backgroundResource = DrawableRes2.selector_button_gradient_light_blue
                textColorResource = ColorRes2.color_blue_active
            }
        } else {
            serveAllButton.apply {
                backgroundResource = DrawableRes2.selector_button_gradient_cyan
                textColorResource = ColorRes2.color_white
            }
        }
    }

    /**
     * An argument that is not an OrderItem leaves every view as it was after super.bind.
     */
    override fun bind(item: Any?) {
        super.bind(item)
        if (item is OrderItem) {
            // Button visibility is only set when processing time is tracked. Otherwise process-all
            // is hidden and serve keeps whatever visibility it already had.
            if (SystemUtils.helper.isTrackingProcessingTime() && (item).isKitchenTrackingProcessingTime()) {
                val canProcess = (item).anyItemCanProcess()
                processAllButton.visibility = if (canProcess) View.VISIBLE else View.GONE
                // Serve is hidden while any line can still be processed, or when the order status
                // is cancelled. Otherwise it is shown.
                serveAllButton.visibility = if (canProcess || (item.orderStatus == OrderStatus.CANCELED.status)) View.GONE else View.VISIBLE
            } else {
                processAllButton.setGone()
            }

            if (!item.waitingNumber.isNullOrEmpty()) {
                waitingNumber.setVisible()
                val applicationContext = App.applicationContext()
                // The colour and size spans run from just after the first colon to the end. With
                // no colon, indexOf gives -1, so they start at 0 and cover the whole text.
                val orderNoTmp = String.format(applicationContext.getString(StringResources.format_wait_no), item.waitingNumber)
                waitingNumber.text = SpannableString(orderNoTmp)
                    .makeBold(0, orderNoTmp.length)
                    .setColorSpan(
                        ColorRes2.colorPrimary,
                        orderNoTmp.indexOf(":") + 1,
                        orderNoTmp.length
                    )
                    .setRelativeSize(2.0f, orderNoTmp.indexOf(":") + 1, orderNoTmp.length)
            } else {
                waitingNumber.setGone()
            }
            cancelLayout.visibility = if ((item).isOrderCancelled()) View.VISIBLE else View.GONE
            updateButtonState(item)
            if (!item.customerName.isNullOrEmpty()) {
                if (SettingManager.getInstance().isInfoDisplayCustomer) {
                    val applicationContext = App.applicationContext()
                    // The name appears only when it is non-empty and the display setting is on;
                    // either failing check hides the view.
                    val title = String.format(applicationContext.getString(StringResources.order_list_label_customer_name_short), item.customerName.nullToEmpty())
                    // Only the label up to and including the first colon is bold; with no colon
                    // the range is empty.
                    customerName.text = SpannableString(title).makeBold(0, title.indexOf(":") + 1)
                    customerName.setVisible()
                } else {
                    customerName.setGone()
                }
            } else {
                customerName.setGone()
            }
            // The difference is split into parts, which formatBookingTimeDiff takes in the order
            // second, hour, minute.
            val (hour, minute, second) = item.fromTime.diffFromNowParts()
            val applicationContext = App.applicationContext()
            val bookingTimePrefix = String.format(applicationContext.getString(StringResources.order_list_label_customer_date_booking), (item).remainOrderDate)
            val bookingTimeText = bookingTimePrefix + " " + SystemUtils.helper.formatBookingTimeDiff(second, hour, minute)
            bookingTime.text = SpannableString(bookingTimeText).makeBold(
                0,
                bookingTimeText.indexOf(":") + 1
            )
            // Guest layout visibility follows the isInfoDisplayEmployee setting, while the count
            // text is set whatever that setting is.
            guestNumberLayout.visibility = if (SettingManager.getInstance().isInfoDisplayEmployee) View.VISIBLE else View.GONE
            numberOfPeople.text = item.numberOfPeople.toString()
            // The note appears only when requestKitchenBar is non-empty; otherwise the view is
            // hidden.
            if (!item.requestKitchenBar.isNullOrEmpty()) {
                val applicationContext = App.applicationContext()
                val requestNote = String.format(applicationContext.getString(StringResources.order_list_label_order_note_send_kitchen_bar), item.requestKitchenBar)
                noteKitchenBar.text = SpannableString(requestNote).makeBold(
                    0,
                    requestNote.indexOf(":") + 1
                )
                noteKitchenBar.setVisible()
            } else {
                noteKitchenBar.setGone()
            }
        }
    }

    /**
     * Clears the waiting flag first, so the item is no longer pending. Return orders go to
     * returnOrder and all others to serveOrder.
     */
    fun serveItem(item: OrderItem) {
        item.isWaitingForServe = false
        if (item.eMasterActionType == MasterActionType.RETURN_ORDER) {
            actionHandler?.returnOrder(item)
        } else {
            actionHandler?.serveOrder(item)
        }
    }

    companion object {
        /**
         * Bound to the main looper, so delayed serves run on the UI thread.
         */
        private val sharedHandler: Handler = Handler(Looper.getMainLooper())

        fun create(parent: ViewGroup, handler: IItemDetailActionHandler?, width: Int = 0): BookingHeaderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes2.view_item_header_booking, parent, false)
            // A width of 0 means match parent, and any other value is a fixed pixel width; the
            // height always wraps its content.
            view.layoutParams = FrameLayout.LayoutParams(if (width == 0) FrameLayout.LayoutParams.MATCH_PARENT else width, FrameLayout.LayoutParams.WRAP_CONTENT)
            return BookingHeaderViewHolder(view, handler)
        }
    }

}
