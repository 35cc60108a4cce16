/*
 * Binds an OrderItem to a take-away order header card and routes the card's buttons to an optional
 * IItemDetailActionHandler. bind fills in the order number, employee, waiting minutes, note and
 * wait number, and it decides which buttons show based on orientation, settings, processing-time
 * tracking and restaurant type. Most button taps disable the tapped button, act on the holder's
 * current item and post one of the Enable*ClickRunnable classes to re-enable it after 1000 ms.
 * Serve-all can defer serving by the roll-back time: it flags the item as waiting and posts
 * completeServe on a handler that all holders share, using the item as the token, so a second tap
 * can cancel that post. updateServeButton keeps the button's label and colours in step with the
 * waiting flag and the master action type.
 */
package orderitem.detail

import android.graphics.PorterDuff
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import app.api.MasterActionType
import app.api.OrderStatus
import app.api.ServiceType
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.core.AppController
import app.resources.ColorRes2
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.gone
import app.util.ViewTextExtensions
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.visible

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getWaitNumberSpannable
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * horizontal selects the variant where the wait number sits in a horizontal button row. If
 * actionHandler is null, taps still change local state such as the waiting flag, but they reach no
 * handler.
 */
class OrderItemHeaderHolder(
    private val view: View,
    val actionHandler: IItemDetailActionHandler?,
    private val horizontal: Boolean
) : BaseViewHolder(view) {

    private val returnByKitchenButton: TextView = view.findViewById(ViewIds.tvReturnByKitchen)
    private val pickByCustomerButton: TextView = view.findViewById(ViewIds.tvPickByCustomer)
    private val waitingNumberText: TextView = view.findViewById(ViewIds.tvWaitingNumber)
    private val horizontalButtonLayout: LinearLayout = view.findViewById(ViewIds.lnHorizontalButton)
    private val serveAllButton: TextView = view.findViewById(ViewIds.tvServeAll)
    private val orderTypeTitle: TextView = view.findViewById(ViewIds.tvOrderTypeTitle)
    private val horizontalWaitNumberText: TextView = view.findViewById(ViewIds.tvHorizontalWaitNumber)
    private val waitingTimeLayout: LinearLayout = view.findViewById(ViewIds.llWaitingTime)
    private val customerServeText: TextView = view.findViewById(ViewIds.tvCustomeServe)
    private val orderNoText: TextView = view.findViewById(ViewIds.tvOrderNo)
    private val waitingTimeText: TextView = view.findViewById(ViewIds.tvWaitingTime)
    private val waitingTimeIcon: AppCompatImageView = view.findViewById(ViewIds.ivWaitingTime)
    private val noteKitchenBarText: TextView = view.findViewById(ViewIds.tvNoteKitchenbar)
    private val cancelLayout: FrameLayout = view.findViewById(ViewIds.flCancel)
    private val processAllButton: TextView = view.findViewById(ViewIds.tvProcessAll)

    /**
     * This is read once when the holder is constructed, so a later change to the setting only
     * affects holders created after that change.
     */
    private val showWaitNumber: Boolean = SettingManager.getInstance().isDisplayPickByCustomerOnOrder
    /**
     * Taken from the companion so that a pending serve outlives a recycled holder and stays
     * removable by its item token.
     */
    private val mainHandler: Handler = sharedMainHandler

    init {
        // The button disables itself to block repeated taps. For a CLOSE item it hides the card at
        // adapterPosition; for any other item it serves the order.
        returnByKitchenButton.setOnClickListener { view ->
            view.isEnabled = false
            try {
                if (item is OrderItem) {
                    if ((item as OrderItem).eMasterActionType === MasterActionType.CLOSE) {
                        actionHandler?.hideItem(adapterPosition, item as OrderItem)
                    } else {
                        actionHandler?.serveOrder(item as OrderItem)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The button is re-enabled after 1000 ms whether or not the handler threw, because
            // exceptions are caught above.
            view.postDelayed(EnableOnClickRunnable(view), 1000)
        }

        // Calls returnOrder for the bound item and uses the same one-second disable guard as the
        // other buttons.
        pickByCustomerButton.setOnClickListener { view ->
            view.isEnabled = false
            try {
                if (item is OrderItem) {
                    actionHandler?.returnOrder(item as OrderItem)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed(EnableReturnClickRunnable(view), 1000)
        }

        serveAllButton.setOnClickListener { view ->
            view.isEnabled = false
            try {
                if (item is OrderItem) {
                    val data = item as OrderItem
                    // CLOSE takes precedence over the serve and undo toggle.
                    if (data.eMasterActionType === MasterActionType.CLOSE) {
                        actionHandler?.hideItem(adapterPosition, data)
                    } else {
                        // A tap while a serve is pending acts as undo. The handler is told, the
                        // flag is cleared, and the scheduled completeServe is removed.
                        if (data.isWaitingForServe) {
                            actionHandler?.onUndoServe(data)
                            data.isWaitingForServe = false
                            // Cancels only this item's pending serve, whichever holder posted it.
                            mainHandler.removeCallbacksAndMessages(data)
                        } else {
                            // Serving is postponed by the configured roll-back time so it can still be undone
                            val delay = (SettingManager.getInstance().timeAllowRollBack * 1000).toLong()
                            // Example: a timeAllowRollBack of 5 gives a delay of 5000 ms. A value
                            // of 0 or less serves at once.
                            if (delay > 0) {
                                data.isWaitingForServe = true
                                // The item itself is the token, so
                                // removeCallbacksAndMessages(data) cancels exactly this post.
                                // uptimeMillis is the clock that postAtTime measures against.
                                mainHandler.postAtTime({ completeServe(data) }, data, SystemClock.uptimeMillis() + delay)
                            } else {
                                completeServe(data)
                            }
                        }
                        // Refreshes the label and colours right away so the button shows undo or
                        // the default state.
                        updateServeButton(data)
                    }
                }
            } catch (e: Exception) {
                // Logging is guarded too, so a failure while logging cannot escape the listener
                // and the re-enable below still runs.
                try {
                    SystemUtils.logError(e)
                } catch (logError: Exception) {
                    logError.printStackTrace()
                }
            }
            view.postDelayed(EnableServeClickRunnable(view), 1000)
        }

        // Forwards to processItem only when an OrderItem is bound.
        processAllButton.setOnClickListener {
            if (item is OrderItem) {
                processItem(item as OrderItem)
            }
        }
    }

    /**
     * If the data is not an OrderItem, every view keeps whatever the previous binding left in it.
     */
    override fun bind(data: Any?) {
        super.bind(data)
        if (data is OrderItem) {
            // Minutes since the latest send to the kitchen or bar. This value drives both the
            // waiting text and the colour that getOrderTitleColor picks.
            val orderDate = data.latestSendKitchenBarDate.minutesSince()
            val titleColor =
                ContextCompat.getColor(App.applicationContext(), SystemUtils.getOrderTitleColor(orderDate))
            // The type title is always the take-away label, whatever the data holds.
            val orderTypeText = App.applicationContext().getString(StringResources.order_list_label_bring_home)
            cancelLayout.visibility = if (data.isOrderCancelled()) View.VISIBLE else View.GONE
            orderTypeTitle.text = orderTypeText
            updateServeButton(data)
            val waitNumber = data.getWaitNumberSpannable()

            // With horizontal mode and wait numbers enabled, the number moves into the horizontal
            // row and both the serve button and the vertical number are hidden. Otherwise the
            // vertical layout is used, and for a cancelled order the serve button keeps its space
            // but is invisible.
            if (horizontal && showWaitNumber) {
                horizontalButtonLayout.visible()
                serveAllButton.gone()
                waitingNumberText.gone()
                if (waitNumber != null) {
                    horizontalWaitNumberText.text = waitNumber
                    horizontalWaitNumberText.visible()
                } else {
                    horizontalWaitNumberText.gone()
                }
            } else {
                horizontalButtonLayout.gone()
                serveAllButton.visibility = if (data.orderStatus == OrderStatus.CANCELED.status) View.INVISIBLE else View.VISIBLE
                horizontalWaitNumberText.gone()
                if (waitNumber != null) {
                    waitingNumberText.text = waitNumber
                    waitingNumberText.visible()
                } else {
                    waitingNumberText.gone()
                }
            }

            // When processing time is tracked, this overrides the serve visibility set above.
            // Process-all shows while any line can still be processed, and serve-all shows only
            // once none can and the order is not cancelled.
            if (SystemUtils.isTrackingProcessingTime() && data.isKitchenTrackingProcessingTime()) {
                val anyItemCanProcess = data.anyItemCanProcess()
                processAllButton.visibility = if (anyItemCanProcess) View.VISIBLE else View.GONE
                serveAllButton.visibility =
                    if (!anyItemCanProcess && data.orderStatus != OrderStatus.CANCELED.status) View.VISIBLE else View.GONE
            } else {
                processAllButton.gone()
            }

            // For fast-food and serving-bar restaurants, the employee line and the waiting timer
            // are hidden. For any other type the timer shows, and the employee line shows only
            // when the setting is on and a name exists.
            when (AppController.getInstance().dataStore.dbOption?.restaurantType) {
                ServiceType.FASTFOOD.type, ServiceType.SERVING_BAR.type -> {
                    customerServeText.gone()
                    waitingTimeLayout.gone()
                }
                else -> {
                    customerServeText.visibility =
                        if (SettingManager.getInstance().isInfoDisplayEmployee &&
                            !data.employeeName.isNullOrEmpty()
                        ) View.VISIBLE else View.GONE
                    waitingTimeLayout.visible()
                }
            }
            // Formats the localized order label with the order number and bolds it from the start
            // through the first colon. Example: "Order: 12" has its colon at index 5, so
            // characters 0 to 6 are bold. With no colon, indexOf gives -1 and the range becomes 0
            // to 0.
            orderNoText.text = ViewTextExtensions.makeBold(
                SpannableString(
                    java.lang.String.format(
                        App.applicationContext().getString(StringResources.order_list_label_order_any),
                        data.orderNo.nullToEmpty()
                    )
                ),
                0,
                java.lang.String.format(
                    App.applicationContext().getString(StringResources.order_list_label_order_any),
                    data.orderNo.nullToEmpty()
                ).indexOf(":") + 1
            )

            // Uses the same bold-to-colon pattern for the employee name. The text is set even when
            // the line is hidden above.
            customerServeText.text = ViewTextExtensions.makeBold(
                SpannableString(
                    String.format(
                        App.applicationContext().getString(StringResources.order_list_label_employee_name),
                        data.employeeName.nullToEmpty()
                    )
                ),
                0,
                String.format(
                    App.applicationContext().getString(StringResources.order_list_label_employee_name),
                    data.employeeName.nullToEmpty()
                ).indexOf(":") + 1
            )

            // Example: 12 minutes renders as 12' in the colour chosen for that age, and the clock
            // icon is tinted with the same colour.
            waitingTimeText.text = String.format("%s'", orderDate)
            waitingTimeText.setTextColor(titleColor)
            waitingTimeIcon.setColorFilter(titleColor, PorterDuff.Mode.SRC_IN)

            // The note line appears only when there is request text.
            if (data.requestDescription.isNullOrEmpty()) {
                noteKitchenBarText.gone()
            } else {
                noteKitchenBarText.text = ViewTextExtensions.makeBold(
                    SpannableString(
                        String.format(
                            App.applicationContext().getString(StringResources.order_list_label_order_note_send_kitchen_bar),
                            data.requestDescription
                        )
                    ),
                    0,
                    String.format(
                        App.applicationContext().getString(StringResources.order_list_label_order_note_send_kitchen_bar),
                        data.requestDescription
                    ).indexOf(":") + 1
                )
                noteKitchenBarText.visible()
            }
        }
    }

    /**
     * Does nothing when no action handler was supplied.
     */
    private fun processItem(orderItem: OrderItem) {
        actionHandler?.processItem(orderItem)
    }

    /**
     * Runs either immediately or later from the delayed post on the shared handler. It clears the
     * waiting flag first, then returns RETURN_ORDER items and serves all other items. It does not
     * touch serveAllButton itself.
     */
    private fun completeServe(data: OrderItem) {
        data.isWaitingForServe = false
        if (data.eMasterActionType === MasterActionType.RETURN_ORDER) {
            actionHandler?.returnOrder(data)
        } else {
            actionHandler?.serveOrder(data)
        }
    }

    /**
     * Label priority is CLOSE, then waiting (undo), then the default. Colour priority is
     * different: RETURN_ORDER is orange, then waiting is light blue, and everything else is cyan,
     * so a CLOSE item takes its colour from the later rules.
     */
    private fun updateServeButton(data: OrderItem) {
        serveAllButton.text = App.applicationContext().getString(
            if (data.eMasterActionType === MasterActionType.CLOSE) {
                StringResources.close_button_title
            } else if (data.isWaitingForServe) {
                StringResources.order_list_button_undo_serving
            } else {
                StringResources.order_list_button_repay_all
            }
        )
        when {
            data.eMasterActionType === MasterActionType.RETURN_ORDER -> {
                serveAllButton.backgroundResource = DrawableRes2.selector_button_gradient_orange
                serveAllButton.textColorResource = ColorRes2.color_white
            }
            data.isWaitingForServe -> {
                serveAllButton.backgroundResource = DrawableRes2.selector_button_gradient_light_blue
                serveAllButton.textColorResource = ColorRes2.color_blue_active
            }
            else -> {
                serveAllButton.backgroundResource = DrawableRes2.selector_button_gradient_cyan
                serveAllButton.textColorResource = ColorRes2.color_white
            }
        }
    }

    companion object {
        /**
         * Bound to the main looper, so deferred serves run on the UI thread. Because it lives in
         * the companion, it is one instance for all holders.
         */
        private val sharedMainHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * A width of 0 means the card matches the parent's width; any other value is used as a
         * fixed width. The view is inflated without being attached, and the FrameLayout params set
         * here replace the ones from inflation.
         */
        fun create(
            parent: ViewGroup,
            actionHandler: IItemDetailActionHandler?,
            horizontal: Boolean,
            width: Int = 0
        ): OrderItemHeaderHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes2.view_item_header_take_away, parent, false)
            view.layoutParams = FrameLayout.LayoutParams(if (width == 0) FrameLayout.LayoutParams.MATCH_PARENT else width, FrameLayout.LayoutParams.WRAP_CONTENT)
            return OrderItemHeaderHolder(view, actionHandler, horizontal)
        }
    }
}
