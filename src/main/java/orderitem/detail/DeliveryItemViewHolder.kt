/*
 * Binds a delivery order (OrderItem) into a header card and sends its button taps to an
 * IItemDetailActionHandler. bind fills the texts and decides which of the serve, process-all and
 * wait-number views show. The click listeners read the order back from data instead of keeping
 * their own copy. Serve-all has a rollback window: the first tap sets order.isWaitingForServe and
 * posts a delayed serve on the shared main-thread handler, a second tap undoes it, and
 * handleServeOrReturn dispatches it when the delay ends. The flag lives on the OrderItem, so a
 * holder that binds the same order again shows the same button state.
 */
package orderitem.detail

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
import app.resources.ColorRes2 as ColorResources
import app.resources.DrawableRes2 as DrawableResources
import app.resources.LayoutRes2 as LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.diffFromNowParts
import app.util.makeBold
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getWaitNumberSpannable
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The horizontal wait-number strip is used only when waitNumberMode is true and the
 * pick-by-customer display setting is also on.
 */
class DeliveryItemViewHolder(
    val view: View,
    val actionHandler: IItemDetailActionHandler?,
    val waitNumberMode: Boolean
) : BaseViewHolder(view) {

    private val returnByKitchenText: TextView = view.findViewById(ViewIds.tvReturnByKitchen)
    private val pickByCustomerText: TextView = view.findViewById(ViewIds.tvPickByCustomer)
    private val waitingNumberText: TextView = view.findViewById(ViewIds.tvWaitingNumber)
    private val orderTypeTitleText: TextView = view.findViewById(ViewIds.tvOrderTypeTitle)
    private val serveAllButton: TextView = view.findViewById(ViewIds.tvServeAll)
    private val customerText: TextView = view.findViewById(ViewIds.tvCustomer)
    private val horizontalButtonLayout: LinearLayout = view.findViewById(ViewIds.lnHorizontalButton)
    private val horizontalWaitNumberText: TextView =
        view.findViewById(ViewIds.tvHorizontalWaitNumber)
    private val orderNoText: TextView = view.findViewById(ViewIds.tvOrderNo)
    private val deliveryTimeText: TextView = view.findViewById(ViewIds.tvTimeDelivery)
    private val kitchenNoteText: TextView = view.findViewById(ViewIds.tvNoteKitchenbar)
    private val cancelLayout:FrameLayout=view.findViewById(ViewIds.flCancel)

    private val processAllButton: TextView = view.findViewById(ViewIds.tvProcessAll)
    /**
     * Read once when the holder is built, so a later change to this setting reaches only holders
     * created after it.
     */
    private val kitchenTrackingEnabled =
        SettingManager.getInstance().isDisplayPickByCustomerOnOrder

    /**
     * Holds the delayed serve posted during the rollback window. It is shared by all delivery
     * holders and each serve is posted with its order as token, so cancelling touches only that
     * order's pending work.
     */
    private val mainHandler: Handler = sharedMainHandler

    init {
        // Acts at once, with no rollback window: a CLOSE order is hidden at its adapter position,
        // and any other order is served directly.
        returnByKitchenText.setOnClickListener {
            it.isEnabled = false
            try {
                val order = data as? OrderItem
                if (order != null) {
                    if (order.eMasterActionType == MasterActionType.CLOSE) {
                        actionHandler?.hideItem(adapterPosition, order)
                    } else {
                        actionHandler?.serveOrder(order)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Re-enabling after one second drops rapid repeat taps; it still runs when the action
            // threw, because the catch above swallows the exception.
            it.postDelayed(Runnable { it.isEnabled = true }, 1000)
        }

        // Returns the order whatever its eMasterActionType is, unlike serve-all, which returns
        // only RETURN_ORDER orders.
        pickByCustomerText.setOnClickListener {
            it.isEnabled = false
            try {
                val order = data as? OrderItem
                if (order != null) {
                    actionHandler?.returnOrder(order)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            it.postDelayed(Runnable { it.isEnabled = true }, 1000)
        }

        serveAllButton.setOnClickListener {
            onServeAllClick(it)
        }
        processAllButton.setOnClickListener {
            onProcessAllClick(it)
        }
    }

    private fun onServeAllClick(view: View) {
        try {
            // If an exception is thrown inside the try, it is logged and updateServeButton is
            // skipped, so the label can lag behind the flag.
            val order = data as? OrderItem ?:return
            if (order.eMasterActionType == MasterActionType.CLOSE) {
                actionHandler?.hideItem(adapterPosition, order)
            } else {
                // A second tap during the rollback window undoes the serve. The flag is cleared
                // and this order's pending callback is dropped, so the delayed serve never fires.
                if (order.isWaitingForServe) {
                    actionHandler?.onUndoServe(order)
                    order.isWaitingForServe = false
                    mainHandler.removeCallbacksAndMessages(order)
                } else {
                    // The setting is in seconds. A value of 5 gives a 5000 ms window; 0 or a
                    // negative value serves straight away.
                    val timeRollBack = SettingManager.getInstance().timeAllowRollBack.toLong() * 1000
                    if (timeRollBack > 0) {
                        order.isWaitingForServe = true
                        // The order is the token, so removeCallbacksAndMessages(order) cancels
                        // only this order's runnable. The deadline uses uptimeMillis because
                        // postAtTime measures on that clock. The lambda captures the order, not
                        // the holder's current data, so it still acts on this order after the
                        // holder is rebound.
                        mainHandler.postAtTime({ handleServeOrReturn(order) }, order, SystemClock.uptimeMillis() + timeRollBack)
                    } else {
                        handleServeOrReturn(order)
                    }
                }
                // Relabels the button straight away, so it reads as undo while the window is open
                // and as normal after an undo or an immediate serve.
                updateServeButton(order)
            }
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    private fun onProcessAllClick(view: View) {
        val order = data as? OrderItem ?: return
        onProcessItem(order)
    }

    private fun onProcessItem(order: OrderItem) {
        actionHandler?.processItem(order)
    }

    /**
     * The flag is cleared before dispatch, so a later bind draws the normal button. RETURN_ORDER
     * orders are returned; every other type is served.
     */
    private fun handleServeOrReturn(order: OrderItem) {
        order.isWaitingForServe = false
        if (order.eMasterActionType == MasterActionType.RETURN_ORDER) {
            actionHandler?.returnOrder(order)
        } else {
            actionHandler?.serveOrder(order)
        }
    }

    /**
     * For the text, CLOSE wins over the waiting flag. For the colours, RETURN_ORDER wins: a
     * waiting RETURN_ORDER order shows the undo text on the orange background.
     */
    private fun updateServeButton(order: OrderItem) {
        serveAllButton.text = App.applicationContext().getString(
            when {
                order.eMasterActionType == MasterActionType.CLOSE -> StringResources.close_button_title
                order.isWaitingForServe -> StringResources.order_list_button_undo_serving
                else -> StringResources.order_list_button_repay_all
            }
        )

        if (order.eMasterActionType == MasterActionType.RETURN_ORDER) {
            serveAllButton.backgroundResource = DrawableResources.selector_button_gradient_orange
            serveAllButton.textColorResource = ColorResources.color_white
        } else if (order.isWaitingForServe) {
            serveAllButton.backgroundResource = DrawableResources.selector_button_gradient_light_blue
            serveAllButton.textColorResource = ColorResources.color_blue_active
        } else {
            serveAllButton.backgroundResource = DrawableResources.selector_button_gradient_cyan
            serveAllButton.textColorResource = ColorResources.color_white
        }
    }

    /**
     * If data is not an OrderItem, the method returns early and the views keep whatever the
     * previous bind put in them.
     */
    override fun bind(data: Any?) {
        super.bind(data)

        val order = data as? OrderItem ?: return
        val orderTypeTitle =
            App.applicationContext().getString(StringResources.order_list_label_delivery)
        // Kiểm tra trạng thái hủy của đơn hàng
        val isCanceled = order.isOrderCancelled()
        cancelLayout.visibility = if (isCanceled) View.VISIBLE else View.GONE
        orderTypeTitleText.text = orderTypeTitle
        // Cập nhật nút phục vụ
        updateServeButton(order)
        // Xử lý hiển thị số chờ
        val waitingNumberSpannable = order.getWaitNumberSpannable()
        // In this mode the strip takes the place of both the serve button and the vertical wait
        // number. The strip's own text is hidden when there is no wait number.
        if (waitNumberMode && kitchenTrackingEnabled) {
            horizontalButtonLayout.setVisible()
            serveAllButton.setGone()
            waitingNumberText.setGone()
            if (waitingNumberSpannable != null) {
                horizontalWaitNumberText.text = waitingNumberSpannable
                horizontalWaitNumberText.setVisible()
            } else {
                horizontalWaitNumberText.setGone()
            }
        } else {
            horizontalButtonLayout.setGone()
            // A cancelled order keeps the serve button's space (INVISIBLE) but hides the button.
            serveAllButton.visibility = if (order.orderStatus == OrderStatus.CANCELED.status) View.INVISIBLE else View.VISIBLE
            horizontalWaitNumberText.setGone()

            if (waitingNumberSpannable != null) {
                waitingNumberText.text = waitingNumberSpannable
                waitingNumberText.setVisible()
            } else {
                waitingNumberText.setGone()
            }
        }

        // Xử lý theo dõi thời gian
        if (SystemUtils.helper.isTrackingProcessingTime() && order.isKitchenTrackingProcessingTime()) {
            val canProcess = order.anyItemCanProcess()
            processAllButton.visibility = if (canProcess) View.VISIBLE else View.GONE
            serveAllButton.visibility = if (!canProcess &&
                order.orderStatus != OrderStatus.CANCELED.status
            ) View.VISIBLE else View.GONE
        } else {
            // Without time tracking, the serve visibility set above stands.
            processAllButton.setGone()
        }

        // Hiển thị thông tin đơn hàng
        val orderNo: String = String.format(
            App.applicationContext().getString(StringResources.order_list_label_order_any),
            order.orderNo.nullToEmpty()
        )
        // Bolds the label up to and including its first colon: "Order: 12" bolds "Order:". With no
        // colon, indexOf gives -1 and the range is empty.
        orderNoText.text =
            SpannableString(orderNo).makeBold(0, orderNo.indexOf(":") + 1)
        //Kiểm tra setting khách hàng có hay không nếu có hiển thị không thì gone
        val customerName: String = String.format(
            App.applicationContext()
                .getString(StringResources.order_list_label_customer_name_short),
            order.customerName.nullToEmpty()
        )
        // The text is filled even when the setting hides the view, so turning the setting on needs
        // no other change.
        customerText.visibility =
            if (SettingManager.getInstance().isInfoDisplayCustomer) View.VISIBLE else View.GONE
        customerText.text =
            SpannableString(customerName).makeBold(0, customerName.indexOf(":") + 1)
        // Xử lý vị trí thời gian
        val dateDisplay = order.dateDisplay
        // The triple is read as hours, minutes, seconds.
        val diff: Triple<Int, Int, Int> = dateDisplay.diffFromNowParts()
        val hoursLate = diff.first
        val minuteLate = diff.second
        val secondsLate = diff.third

        // remainOrderDate is inserted into the label. The lateness text computed from dateDisplay
        // is then appended after a space.
        val strDelivery: String = String.format(
            App.applicationContext()
                .getString(StringResources.order_list_label_customer_date_delivery),
            order.remainOrderDate
        )
        // formatBookingTimeDiff takes seconds first, then hours, then minutes, which is not the
        // order of the triple.
        val deliveryText = strDelivery + " " + SystemUtils
            .helper.formatBookingTimeDiff(secondsLate, hoursLate, minuteLate)
        deliveryTimeText.text =
            SpannableString(deliveryText).makeBold(0, deliveryText.indexOf(":") + 1)

        // Hiển thị ghi chú bếp
        if (!order.requestDescription.isNullOrEmpty()) {
            val kitchenNote: String = String.format(
                App.applicationContext()
                    .getString(StringResources.order_list_label_order_note_send_kitchen_bar),
                order.requestDescription
            )
            kitchenNoteText.text =
                SpannableString(kitchenNote).makeBold(0, kitchenNote.indexOf(":") + 1)
            kitchenNoteText.setVisible()
        } else {
            kitchenNoteText.setGone()
        }
    }

    companion object Factory {
        /**
         * One handler on the main looper serves every delivery holder, so a delayed serve runs on
         * the UI thread and outlives the recycling of the holder that posted it.
         */
        private val sharedMainHandler: Handler = Handler(Looper.getMainLooper())

        fun create(
            parent: ViewGroup,
            actionHandler: IItemDetailActionHandler?,
            waitNumberMode: Boolean,
            width: Int = 0
        ): DeliveryItemViewHolder {
            val rootView = LayoutInflater.from(parent.context)
                .inflate(LayoutResources.view_item_header_delivery, parent, false)
            // A width of 0 means match the parent; any other value is a fixed width in pixels. The
            // height always wraps its content. These params replace the ones from inflate, which
            // left the view unattached (attachToRoot false).
            rootView.layoutParams =
                FrameLayout.LayoutParams(if (width == 0) FrameLayout.LayoutParams.MATCH_PARENT else width, FrameLayout.LayoutParams.WRAP_CONTENT)
            return DeliveryItemViewHolder(rootView, actionHandler, waitNumberMode)
        }
    }
}
