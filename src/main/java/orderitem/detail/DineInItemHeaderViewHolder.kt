/*
 * Binds the dine-in header row of one order on the kitchen display, showing table, order number,
 * customer, employee, guest count, waiting minutes and kitchen note, and wires its buttons to the
 * action handler. Button clicks read the item that the base holder stores at bind time and forward
 * hide, serve, return, process or undo calls to IItemDetailActionHandler. The serve-all button can
 * delay its serve through a main-thread Handler that all instances share, with each post keyed by
 * the OrderItem so a second click cancels it. bind chooses visibility from the display mode and
 * settings, and updateServeButton restyles the serve button after each bind or click. Instances
 * come from create in the companion, which inflates the layout and sets its width.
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
import app.util.makeBold
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.anyItemCanProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getWaitNumberSpannable
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * When actionHandler is null, the clicks still toggle flags and restyle the button, but no handler
 * call is made. horizontalMode switches bind to the horizontal button bar only when
 * trackingEnabled is also true.
 */
class DineInItemHeaderViewHolder(
    itemView: View,
    val actionHandler: IItemDetailActionHandler?,
    private val horizontalMode: Boolean
) : BaseViewHolder(itemView) {

    private val rootView: View = itemView
    private val returnByKitchenButton: TextView = itemView.findViewById(ViewIds.tvReturnByKitchen)
    private val pickByCustomerButton: TextView = itemView.findViewById(ViewIds.tvPickByCustomer)
    private val waitingNumberText: TextView = itemView.findViewById(ViewIds.tvWaitingNumber)
    private val horizontalButtonBar: LinearLayout = itemView.findViewById(ViewIds.lnHorizontalButton)
    private val serveAllButton: TextView = itemView.findViewById(ViewIds.tvServeAll)
    private val customerNameText: TextView = itemView.findViewById(ViewIds.tvCustomer)
    private val numberOfPeopleText: TextView = itemView.findViewById(ViewIds.tvNumberOfPeople)
    private val horizontalWaitNumberText: TextView = itemView.findViewById(ViewIds.tvHorizontalWaitNumber)
    private val waitingTimeLayout: LinearLayout = itemView.findViewById(ViewIds.llWaitingTime)

    private val numberOfGuestLayout: LinearLayout = itemView.findViewById(ViewIds.llNumberOfGuest)
    private val customerServeText: TextView = itemView.findViewById(ViewIds.tvCustomeServe)
    private val tableNameText: TextView = itemView.findViewById(ViewIds.tvTableName)
    private val orderNoText: TextView = itemView.findViewById(ViewIds.tvOrderNo)
    private val waitingTimeText: TextView = itemView.findViewById(ViewIds.tvWaitingTime)
    private val waitingTimeIcon: AppCompatImageView = itemView.findViewById(ViewIds.ivWaitingTime)
    private val noteKitchenBarText: TextView = itemView.findViewById(ViewIds.tvNoteKitchenbar)
    private val cancelLayout: FrameLayout = itemView.findViewById(ViewIds.flCancel)
    private val processAllButton: TextView = itemView.findViewById(ViewIds.tvProcessAll)
    /**
     * This setting is read once when the holder is built, so a later settings change does not
     * reach holders that already exist.
     */
    private val trackingEnabled: Boolean = SettingManager.instance.isDisplayPickByCustomerOnOrder

    /**
     * Posts are tagged with the OrderItem as token, so a pending dispatch outlives a rebind of
     * this holder. Any holder that later shows the same item object can cancel it.
     */
    private val uiHandler: Handler = sharedUiHandler
    init {
        returnByKitchenButton.setOnClickListener {
            val view = it
            // Disabling the button for one second drops rapid repeat taps. Because exceptions are
            // caught, the delayed re-enable below still runs when the handler throws.
            view.isEnabled = false
            try {
                val item = item as? OrderItem
                if (item != null) {
                    // A CLOSE item is hidden at its adapter position. Any other item is served
                    // directly.
                    if (item.eMasterActionType == MasterActionType.CLOSE) {
                        actionHandler?.hideItem(adapterPosition, item)
                    } else {
                        actionHandler?.serveOrder(item)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            view.postDelayed(Runnable { view.isEnabled = true }, 1000)
        }
        pickByCustomerButton.setOnClickListener {
            val view = it
            view.isEnabled = false
            try {
                val item = item as? OrderItem
                if (item != null) {
                    // This button calls returnOrder whatever the item's master action type is.
                    actionHandler?.returnOrder(item)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            view.postDelayed(Runnable { view.isEnabled = true }, 1000)
        }
        serveAllButton.setOnClickListener {
            try {
                val item = item as? OrderItem
                if (item == null) {
                    return@setOnClickListener
                }

                if (item.eMasterActionType == MasterActionType.CLOSE) {
                    actionHandler?.hideItem(adapterPosition, item)
                } else {
                    // A second click within the rollback window undoes the pending serve and does
                    // not serve again.
                    if (item.isWaitingForServe) {
                        actionHandler?.onUndoServe(item)
                        item.isWaitingForServe = false
                        // Drops only this item's pending post on the shared handler, which cancels
                        // its queued dispatch.
                        uiHandler.removeCallbacksAndMessages(item)
                    } else {
                        // timeAllowRollBack is in seconds. For example, 5 gives a 5000 ms window
                        // in which a second click undoes the serve, while zero or a negative value
                        // dispatches at once.
                        val delay: Long = SettingManager.instance.timeAllowRollBack * 1000L
                        if (delay <= 0) {
                            dispatchItem(item)
                        } else {
                            // delay service
                            item.isWaitingForServe = true
                            // The lambda captures this item rather than the holder's current item,
                            // so the dispatch goes to the clicked order even if the holder is
                            // rebound. Uptime-based scheduling does not advance while the device
                            // is in deep sleep.
                            uiHandler.postAtTime({
                                dispatchItem(item)
                            }, item, SystemClock.uptimeMillis() + delay)
                        }
                    }
                    // This switches the label between undo and serve so that it matches the flag
                    // just changed.
                    updateServeButton(item)
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed. Unlike the other two buttons, this one is not
                // debounced.
                SystemUtils.helper.logError(e)
            }
        }
        processAllButton.setOnClickListener {
            val item = item as? OrderItem
            if (item != null) {
                // The click is forwarded only when the bound item is an OrderItem, and it has no
                // debounce.
                processItem(item)
            }
        }
    }

    private fun processItem(item: OrderItem) {
        actionHandler?.processItem(item)
    }

    /**
     * Clearing the flag first means a rebind after dispatch shows the normal serve label.
     * RETURN_ORDER items go to returnOrder and all others go to serveOrder; CLOSE items never
     * arrive here from the click path.
     */
    private fun dispatchItem(item: OrderItem) {
        item.isWaitingForServe = false
        if (item.eMasterActionType == MasterActionType.RETURN_ORDER) {
            actionHandler?.returnOrder(item)
        } else {
            actionHandler?.serveOrder(item)
        }
    }

    /**
     * super.bind stores the item that the click listeners read later. Anything that is not an
     * OrderItem leaves the views as they were.
     */
    override fun bind(item: Any?) {
        super.bind(item)
        if (item !is OrderItem) {
            return
        }

        // This is the minutes since the order was last sent to kitchen or bar. The same value
        // picks the text and icon colour and is shown as, for example, 12'.
        val waiting = item.latestSendKitchenBarDate.minutesSince()
        val color = ContextCompat.getColor(App.instance.applicationContext,
            SystemUtils.helper.getOrderTitleColor(waiting)
        )

        cancelLayout.visibility = if (item.isOrderCancelled()) View.VISIBLE else View.GONE
        updateServeButton(item)

        val waitingNumberSpannable: SpannableString? = item.getWaitNumberSpannable()
        // Only one waiting-number view is shown at a time. The horizontal one is used with the
        // button bar, and the inline one sits next to the serve-all button.
        if (horizontalMode && trackingEnabled) {
            horizontalButtonBar.setVisible()
            serveAllButton.setGone()
            waitingNumberText.setGone()
            if (waitingNumberSpannable != null) {
                horizontalWaitNumberText.text = waitingNumberSpannable
                horizontalWaitNumberText.setVisible()
            } else {
                horizontalWaitNumberText.setGone()
            }
        } else {
            horizontalButtonBar.setGone()
            // INVISIBLE rather than GONE keeps the button's space for a cancelled order.
            serveAllButton.visibility = if (item.orderStatus == OrderStatus.CANCELED.status) View.INVISIBLE else View.VISIBLE
            horizontalWaitNumberText.setGone()
            if (waitingNumberSpannable != null) {
                waitingNumberText.text = waitingNumberSpannable
                waitingNumberText.setVisible()
            } else {
                waitingNumberText.setGone()
            }
        }

        // This runs after the mode branch and overrides serve-all visibility. While any item can
        // still be processed, the process button replaces serve-all; otherwise serve-all becomes
        // VISIBLE unless the order is cancelled, even in horizontal mode.
        if (SystemUtils.helper.isTrackingProcessingTime() && item.isKitchenTrackingProcessingTime()) {
            val isHaveItemCanProcess = item.anyItemCanProcess()
            processAllButton.visibility = if (isHaveItemCanProcess) View.VISIBLE else View.GONE
            serveAllButton.visibility = if (isHaveItemCanProcess || item.orderStatus == OrderStatus.CANCELED.status) View.GONE else View.VISIBLE
        } else {
            processAllButton.setGone()
        }
        // hide employee and waiting time for fast food and serving bar restaurants
        val restaurantType: Int? = AppController.instance.dataStore.dbOption?.restaurantType
        // A null restaurantType falls through to the branch that shows the waiting time.
        if (restaurantType != null &&
            (restaurantType == ServiceType.FASTFOOD.type ||
                restaurantType == ServiceType.SERVING_BAR.type)
        ) {
            customerServeText.setGone()
            waitingTimeLayout.setGone()
        } else {
            // The employee line appears only when the setting is on and a name exists.
            customerServeText.visibility = if (SettingManager.instance.isInfoDisplayEmployee &&
                item.employeeName.isNullOrEmpty().not()
            ) View.VISIBLE else View.GONE
            waitingTimeLayout.setVisible()
        }

        numberOfGuestLayout.visibility = if (SettingManager.instance.isInfoDisplayNumberOfGuest) View.VISIBLE else View.GONE

        // An empty or null table name shows the generic dine-in title instead of the table label.
        tableNameText.text = if (item.tableName.isNullOrEmpty()) {
            App.instance.applicationContext.resources.getString(StringResources.order_list_title_order_dine_in)
        } else {
            String.format(App.instance.applicationContext.resources.getString(StringResources.order_list_label_table_any), item.tableName.nullToEmpty())
        }

        if (item.customerName.isNullOrEmpty().not() && SettingManager.instance.isInfoDisplayCustomer) {
            val customerName = String.format(App.instance.applicationContext.resources.getString(StringResources.order_list_label_customer_name_short), item.customerName.nullToEmpty())
            // The label up to and including the first colon is bolded. When the formatted text has
            // no colon, indexOf gives -1 and the end index becomes 0.
            customerNameText.text = SpannableString(customerName).makeBold(0, customerName.indexOf(":") + 1)
            customerNameText.setVisible()
        } else {
            customerNameText.setGone()
        }

        val orderNo = String.format(App.instance.applicationContext.resources.getString(StringResources.order_list_label_order_any), item.orderNo.nullToEmpty())
        orderNoText.text = SpannableString(orderNo).makeBold(0, orderNo.indexOf(":") + 1)
        numberOfPeopleText.text = item.numberOfPeople.toString()

        val customerServe = String.format(App.instance.applicationContext.resources.getString(StringResources.order_list_label_employee_name), item.employeeName.nullToEmpty())
        // The text is set even when the row is hidden, so showing it later needs no rebind.
        customerServeText.text = SpannableString(customerServe).makeBold(0, customerServe.indexOf(":") + 1)

        waitingTimeText.text = String.format("%s'", waiting)
        waitingTimeText.setTextColor(color)
        waitingTimeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        if (item.requestDescription.isNullOrEmpty().not()) {
            val kitchenBarNote = String.format(App.instance.applicationContext.resources.getString(StringResources.order_list_label_order_note_send_kitchen_bar), item.requestDescription)
            noteKitchenBarText.text = SpannableString(kitchenBarNote).makeBold(0, kitchenBarNote.indexOf(":") + 1)
            noteKitchenBarText.setVisible()
        } else {
            noteKitchenBarText.setGone()
        }
    }

    /**
     * The label priority is CLOSE, then waiting, then serve. The background priority is
     * RETURN_ORDER, then waiting, then default, so a waiting RETURN_ORDER item shows the undo
     * label on the orange background.
     */
    private fun updateServeButton(item: OrderItem) {
        serveAllButton.text = App.instance.applicationContext.getString(if (item.eMasterActionType == MasterActionType.CLOSE)
            StringResources.close_button_title
        else if (item.isWaitingForServe)
            StringResources.order_list_button_undo_serving
        else
            StringResources.order_list_button_repay_all)

        if (item.eMasterActionType == MasterActionType.RETURN_ORDER) {
            serveAllButton.backgroundResource = DrawableRes2.selector_button_gradient_orange
            serveAllButton.textColorResource = ColorRes2.color_white
        } else {
            if (item.isWaitingForServe) {
                serveAllButton.backgroundResource = DrawableRes2.selector_button_gradient_light_blue
                serveAllButton.textColorResource = ColorRes2.color_blue_active
            } else {
                serveAllButton.backgroundResource = DrawableRes2.selector_button_gradient_cyan
                serveAllButton.textColorResource = ColorRes2.color_white
            }
        }
    }

    companion object ViewHolderFactory2 {
        /**
         * A single main-looper Handler means delayed dispatches run on the UI thread and can be
         * cancelled by item token from any holder.
         */
        private val sharedUiHandler: Handler = Handler(Looper.getMainLooper())

        fun create(parent: ViewGroup, actionHandler: IItemDetailActionHandler?, horizontalMode: Boolean, width: Int = 0): DineInItemHeaderViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(LayoutRes2.view_item_header_dine_in, parent, false)
            // A width of 0 means match the parent; any other value is used as a fixed pixel width.
            // The height always wraps content.
            v.layoutParams = FrameLayout.LayoutParams(if (width == 0) ViewGroup.LayoutParams.MATCH_PARENT else width, ViewGroup.LayoutParams.WRAP_CONTENT)

            return DineInItemHeaderViewHolder(v, actionHandler, horizontalMode)
        }
    }
}
