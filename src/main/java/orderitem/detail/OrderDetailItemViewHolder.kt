/*
 * Renders one order line in a list: its quantity, its cooking and served progress, its name and
 * flags, and its serve, process and hide controls. Taps are passed on to the action handler. bind
 * fills in texts and visibility, then updateTextStyles picks cancelled or normal styling and sets
 * the button states, then updateCourseStyle may replace the quantity styling when the wait is
 * longer than the course alert time. A serve can be held back through a main-thread handler shared
 * by every instance, keyed by the order detail, so an undo inside the rollback window removes the
 * pending serve. Click listeners disable their view for 1000 ms so repeated taps are absorbed.
 */
package orderitem.detail

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.view_item_detail_items.*

import app.api.BookingDetailStatus
import app.api.Country
import app.api.DishCourse
import app.api.ItemChangeType
import app.api.SendState as OrderDetailStatus
import app.api.OrderStatus
import app.core.PermissionManager
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.setting.SettingManager
import app.util.formatGrouped
import app.util.minutesSince
import app.util.setGone
import app.util.setVisible

import order.display.OrderItemFormatter

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail.ItemDetailBaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * readOnly hides the serve and process controls, shows full quantities and greys the quantity
 * text. showCancel decides whether the cancel overlay may appear when the whole order is
 * cancelled.
 */
class OrderDetailItemViewHolder(
    override val containerView: View?,
    private val dataProvider: ItemDetailBaseViewHolder.IDataProvider,
    private val actionHandler: IItemDetailActionHandler?,
    val readOnly: Boolean,
    val showCancel: Boolean
) :
    ItemDetailBaseViewHolder(containerView), LayoutContainer {

    /**
     * Falls back to the application context when no container view is given, so color and
     * dimension lookups still have a context.
     */
    private val context: Context = containerView?.context ?: App.applicationContext()
    /**
     * Every holder refers to the same companion handler; callbacks are told apart only by their
     * order-detail token.
     */
    private val handler = sharedHandler

    /**
     * Only OrderDetailItemWrapper data is drawn; any other type leaves the views as they were
     * after super.bind.
     */
    override fun bind(dataItem: Any?) {
        super.bind(dataItem)
        if(dataItem is OrderDetailItemWrapper) {
            val orderDetailItem = dataItem.orderDetail

            // In read-only mode the full ordered quantity is shown; otherwise only what is still
            // available for serving.
            val quantityProcess = if(readOnly) orderDetailItem.quantity else orderDetailItem.getQuantityAvailableForServing()
            val status = orderDetailItem.orderDetailStatus
            val quantity =
                when {
                    // A cancelled line, at either detail or booking level, shows its full quantity
                    // negated, so a quantity of 3 is formatted from -3.
                    status == OrderDetailStatus.CANCELED.type || orderDetailItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type -> (orderDetailItem.quantity * -1).formatGrouped()
                    else -> quantityProcess.formatGrouped()
                }
            // When serving by item is off, an x is appended to the formatted quantity; in
            // serve-by-item mode the bare number is kept.
            val quantityText = if (SettingManager.instance.isServeOrderByItem) quantity else "$quantity" + "x"

            // The quantity is tappable only in serve-by-item mode, where it opens the quantity
            // dialog from the init block.
            tvQuantity.setClickable(SettingManager.instance.isServeOrderByItem)
            tvQuantity.setText(quantityText)
            // Shown only for a partial serve: cooked 1 of 3 shows it, while cooked 0 or cooked 3
            // of 3 hides it. Cancelled lines never show it.
            val isShowCookedQuantity = orderDetailItem.cookedQuantity > 0.0
                    && orderDetailItem.cookedQuantity < orderDetailItem.quantity
                    && orderDetailItem.orderDetailStatus != OrderDetailStatus.CANCELED.type
                    && orderDetailItem.bookingDetailStatus != BookingDetailStatus.CANCELED.type
            // The status checks rely on the numeric order of the status codes: detail codes below
            // RETURNED and booking codes below PAID count as still open.
            val isShowCookingQuantity = orderDetailItem.isKitchenTrackingProcessingTime()
                   && orderDetailItem.cookingQuantity > 0.0
                    && (orderDetailItem.cookingQuantity - orderDetailItem.cookedQuantity) >= 0.0
                    && orderDetailItem.orderDetailStatus != OrderDetailStatus.CANCELED.type
                    && orderDetailItem.bookingDetailStatus != BookingDetailStatus.CANCELED.type
                    && orderDetailItem.orderDetailStatus < OrderDetailStatus.RETURNED.type
                    && orderDetailItem.bookingDetailStatus < BookingDetailStatus.PAID.type

            // The info row is hidden only when neither progress line will be shown.
            if(!isShowCookedQuantity && !isShowCookingQuantity) {
                lnInfoItem.setGone()
            }
            else {
                lnInfoItem.setVisible()
            }
            tvCookingQuantity.setVisibility(
                if(isShowCookingQuantity) View.VISIBLE
                else View.GONE)
            if(isShowCookingQuantity) {
                // Shows cooking minus cooked, so cooking 3 with cooked 1 displays 2.
                tvCookingQuantity.setText(String.format(App.applicationContext().getString(R.string.order_list_label_processed_quantity), (orderDetailItem.cookingQuantity - orderDetailItem.cookedQuantity).formatGrouped()))
            }
            tvCookedQuantity.setVisibility(
                if(isShowCookedQuantity) View.VISIBLE
                else View.GONE)
            if(isShowCookedQuantity) {
                tvCookedQuantity.setText(String.format(App.applicationContext().getString(R.string.order_list_label_served_quantity), orderDetailItem.cookedQuantity.formatGrouped()))
            }
            // The ordered quantity is always filled in, whatever the other rows show.
            tvOriginalQuantity.setText(String.format(App.applicationContext().getString(R.string.order_list_label_ordered_quantity), orderDetailItem.quantity.formatGrouped()))

            tvItemName.text = OrderItemFormatter.buildItemText(context, orderDetailItem)
            // The new badge checks only the detail-level cancel status, not the booking-level one.
            ivNew.setVisibility(if (orderDetailItem.orderDetailStatus != OrderDetailStatus.CANCELED.type
                    && orderDetailItem.eDataChangedType == ItemChangeType.NEW)
                View.VISIBLE
            else
                View.GONE)

            val promotionID = orderDetailItem.promotionID
            if (promotionID.isNullOrEmpty()) {
                tvPromotion.setGone()
            } else {
                tvPromotion.setVisible()
            }

            val isTakeAway =orderDetailItem.isTakeAwayItem
            if (isTakeAway) {
                tvTakeAway.setVisible()
            }
            else {
                tvTakeAway.setGone()
            }

            val desc = orderDetailItem.lastChangeInfoDescription
            if (desc.isNullOrEmpty()) {
                // Text is cleared before hiding so a reused holder keeps no stale change note.
                tvLastChangeInfoDesc.setText(null)
                tvLastChangeInfoDesc.setGone()
            } else {
                tvLastChangeInfoDesc.setVisible()
                // The change note is wrapped in parentheses, so a note "abc" shows as (abc).
                tvLastChangeInfoDesc.setText(String.format("(%s)", orderDetailItem.lastChangeInfoDescription))
            }

            val description = orderDetailItem.description
            if (description.isNullOrEmpty()) {
                tvDescription.setGone()
            } else {
                tvDescription.setVisible()
            }
            // The text is set even when empty, so a hidden view never keeps a previous item's
            // description.
            tvDescription.setText(orderDetailItem.description)

            val additionList = orderDetailItem.additionValue
            if (additionList.isNullOrEmpty()) {
                tvAdditionList.setGone()
            } else {
                tvAdditionList.setVisible()
            }
            // As with the description, the addition text is assigned on both branches.
            tvAdditionList.setText(orderDetailItem.additionValue)

            // Order matters: updateTextStyles sets the base quantity style, and updateCourseStyle,
            // running after it, may replace it with the overdue highlight.
            updateTextStyles(orderDetailItem)
            // updateCourseStyle treats -1 as no usable wait time and skips the highlight.
            val waitTime = orderDetailItem.sendKitchenBarDate.minutesSince()
            updateCourseStyle(waitTime, orderDetailItem)
        }
    }

    /**
     * Highlights the quantity when the wait in minutes is strictly greater than the course alert
     * value. With an alert of 15, a wait of 20 highlights and a wait of 15 does not. Every path
     * that does not highlight falls through to updateQuantityStyle.
     */
    private fun updateCourseStyle(waitTimeToServe: Int, orderDetailItem: OrderDetailItem) {
        if (waitTimeToServe != -1) {

            if (SettingManager.instance.isChangeColorItem) {
                // A result of -1 from the course lookup means no alert applies to this course.
                val alertTimeToServe = getCourseTypeViewId(
                    DishCourse.fromCourseTypeSort(
                        orderDetailItem.courseTypeSort
                    )
                )
                if (alertTimeToServe != -1) {
                    // Because of the ||, the highlight is skipped only when the detail status is
                    // at or past RETURNED and the booking status is at or past PAID.
                    if (alertTimeToServe < waitTimeToServe && (orderDetailItem.orderDetailStatus < OrderDetailStatus.RETURNED.type || orderDetailItem.bookingDetailStatus < BookingDetailStatus.PAID.type)) {
                        with(tvQuantity) {
                            // Assigning the flags outright also drops any strike-through left from
                            // an earlier binding.
                            paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
                            paint.setAntiAlias(true)
                            if (readOnly) {
                                setBackgroundResource(0)
                                // Read-only quantities get color_disable_dard even when overdue.
                                setTextColor(ContextCompat.getColor(context, R.color.color_disable_dard))
                            } else {
                                setBackgroundResource(
                                    if (SettingManager.instance.isServeOrderByItem) R.drawable.selector_nude_quantity_item else 0
                                )
                                setTextColor(
                                    if (SettingManager.instance.isServeOrderByItem) ContextCompat.getColor(
                                        context,
                                        R.color.color_orange
                                    )
                                    else ContextCompat.getColor(context, R.color.color_black)
                                )
                            }
                        }
                        // Returning here keeps updateQuantityStyle from overwriting the highlight.
                        return
                    }
                }
            }
        }

        updateQuantityStyle(orderDetailItem)
    }

    private fun updateTextStyles(orderDetailItem: OrderDetailItem) {
        val order = dataProvider.provideOrderItem()
        // The cancel overlay needs both a cancelled order and showCancel.
        flCancel.setVisibility(
        if(order.isOrderCancelled() && showCancel)
            View.VISIBLE
        else
            View.GONE)
        val blackColor = ContextCompat.getColor(context, R.color.color_black)
        val defaultColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val redColor = ContextCompat.getColor(context, R.color.color_red)
        val flag = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
        // A single cancelled line inside an order that is not cancelled gets red strike-through
        // text and loses its serve and process buttons. If the whole order is cancelled, the
        // normal path runs and the overlay marks it instead.
        if (order.orderStatus != OrderStatus.CANCELED.status && (orderDetailItem.orderDetailStatus == OrderDetailStatus.CANCELED.type || orderDetailItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type)) {
            with(tvItemName) {
                setTextColor(redColor)
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.setAntiAlias(true)
            }
            with(tvDescription) {
                setTextColor(redColor)
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.setAntiAlias(true)
            }
            with(tvAdditionList) {
                setTextColor(redColor)
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.setAntiAlias(true)
            }
            updateQuantityStyle(orderDetailItem)
            ivServeItem.setGone()
            ivProcessItem.setGone()
            // The hide button is offered only for cancelled lines in editable holders.
            tvHideItem.setVisibility(if(readOnly) View.GONE else View.VISIBLE)
            return
        }

        // Colors and flags are reset on the normal path because a reused holder may still carry
        // red strike-through styling.
        with(tvItemName) {
            setTextColor(blackColor)
            paintFlags = flag
            paint.setAntiAlias(true)
        }
        with(tvDescription) {
            setTextColor(defaultColor)
            paintFlags = flag
            paint.setAntiAlias(true)
        }
        with(tvAdditionList) {
            setTextColor(defaultColor)
            paintFlags = flag
            paint.setAntiAlias(true)
        }
        updateQuantityStyle(orderDetailItem)
        tvHideItem.setGone()
        // The serve button needs an editable holder and serve-by-item mode.
        ivServeItem.setVisibility(
        if(readOnly.or(!SettingManager.instance.isServeOrderByItem))
            View.GONE
        else
            View.VISIBLE)
        // The process button also needs processing-time tracking enabled both system-wide and for
        // this item.
        ivProcessItem.setVisibility(
        if(readOnly.or(!SettingManager.instance.isServeOrderByItem) || SystemUtils.isTrackingProcessingTime().not() || !orderDetailItem.isKitchenTrackingProcessingTime())
            View.GONE
        else
            View.VISIBLE)

        // Serving is blocked when nothing is left to serve, the detail is at or past RETURNED, or
        // the booking is at or past PAID.
        val noServe = orderDetailItem.getQuantityAvailableForServing() == 0.0 || orderDetailItem.orderDetailStatus >= OrderDetailStatus.RETURNED.type || orderDetailItem.bookingDetailStatus >= BookingDetailStatus.PAID.type
        // An item still inside its rollback window keeps the undo icon.
        setServeDisabled(noServe, orderDetailItem.isWaitingForServe)
        setProcessEnabled(orderDetailItem.canProcess())
    }

    /**
     * Applies one of three quantity styles in priority order: cancelled line, read-only, or
     * editable. It then sets the height for the current serve mode.
     */
    private fun updateQuantityStyle(orderDetailItem: OrderDetailItem) {
        val order = dataProvider.provideOrderItem()
        val redColor = ContextCompat.getColor(context, R.color.color_red)
        val flag = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
        with(tvQuantity) {
            if(order.orderStatus != OrderStatus.CANCELED.status && (orderDetailItem.orderDetailStatus == OrderDetailStatus.CANCELED.type || orderDetailItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type)){
                setBackgroundResource(0)
                setTextColor(redColor)
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.setAntiAlias(true)
            } else if (readOnly) {
                setBackgroundResource(0)
                setTextColor(ContextCompat.getColor(context, R.color.color_disable_dard))
                paintFlags = flag
                paint.setAntiAlias(true)
            } else {
                setBackgroundResource(
                    if (SettingManager.instance.isServeOrderByItem) R.drawable.selector_quantity_item_normal else 0
                )
                setTextColor(
                    if (orderDetailItem.getQuantityAvailableForServing() == 0.0) {
                        ContextCompat.getColor(context, R.color.color_disable_dard)
                    } else if (SettingManager.instance.isServeOrderByItem) {
                        ContextCompat.getColor(context, R.color.colorPrimary)
                    } else {
                        ContextCompat.getColor(context, R.color.color_black)
                    }
                )
                paintFlags = flag
                paint.setAntiAlias(true)
            }
            val layoutParam = this.layoutParams
            // Serve-by-item mode uses a fixed height from quantity_item_size; otherwise the height
            // wraps the text.
            layoutParam.height = if (SettingManager.instance.isServeOrderByItem) {
                context.resources.getDimension(R.dimen.quantity_item_size).toInt()
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // The params are assigned back so the view takes the new height.
            this.layoutParams = layoutParam
        }
    }

    /**
     * An enabled process button shows the not-processed icon and is clickable; a disabled one
     * shows the processed icon with no background.
     */
    private fun setProcessEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            ivProcessItem.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.selector_view_transparent
                )
            )
            ivProcessItem.setImageResource(R.drawable.ic_status_not_process)
            ivProcessItem.setClickable(true)
        } else {
            ivProcessItem.setBackground(null)
            ivProcessItem.setImageResource(R.drawable.ic_status_process)
            ivProcessItem.setClickable(false)
        }
    }

    // true shows the serve button as disabled and makes it non-clickable; an enabled button shows
    // the undo icon while a serve is pending
    private fun setServeDisabled(isDisabled: Boolean, isWaitingForServe: Boolean = false) {
        if (isDisabled) {
            ivServeItem.setBackground(null)
            ivServeItem.setImageResource(R.drawable.ic_ring_disable)
            ivServeItem.setClickable(false)
            // A disabled serve also makes lnContent non-clickable; the enabled branch leaves
            // lnContent's clickability as it is.
            lnContent.setClickable(false)
        } else {
            ivServeItem.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_view_transparent))
            ivServeItem.setImageResource(if (isWaitingForServe) R.drawable.ic_undo else R.drawable.ic_ring)
            ivServeItem.setClickable(true)
        }
    }

    companion object Factory {
        /**
         * One handler on the main looper, so delayed serves run on the UI thread for every holder.
         */
        private val sharedHandler = Handler(Looper.getMainLooper())

        fun create(
            dataProvider: ItemDetailBaseViewHolder.IDataProvider,
            handler: IItemDetailActionHandler?,
            readOnly: Boolean,
            parent: ViewGroup,
            showCancel: Boolean,
            width: Int = 0
        ): OrderDetailItemViewHolder {
            val root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_detail_items, parent, false)
            // A width of 0 means match the parent; any other value is used as a fixed pixel width.
            root.setLayoutParams(
                FrameLayout.LayoutParams(
                    if (width == 0) {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        width
                    }, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            return OrderDetailItemViewHolder(root, dataProvider, handler, readOnly, showCancel)
        }
    }

    /**
     * Listeners are set once and read boundItem when tapped, so they act on whatever is bound at
     * that moment.
     */
    init {
        ivServeItem.setOnClickListener { (this.boundItem as? OrderDetailItemWrapper)?.toggleServe() }
        ivProcessItem.setOnClickListener { (boundItem as? OrderDetailItemWrapper)?.processItem() }
        tvHideItem.setOnClickListener {
            // The view is disabled before the action, and exceptions are only printed, so the
            // re-enable after 1000 ms is still posted.
            it.isEnabled = false
            try {
                (boundItem as? OrderDetailItemWrapper)?.hideItem(dataProvider.provideOrderItem())
            }catch (ex: Exception) { ex.printStackTrace() }
            it.postDelayed(ReEnableClickRunnable(it), 1000)
        }
        tvQuantity.setOnClickListener {
            it.isEnabled = false
            try {
                val dataItem = boundItem as? OrderDetailItemWrapper
                // The quantity dialog is not offered when the language is Germany, in read-only
                // mode, for a cancelled line, or when nothing is left to serve.
                val isGermany = PermissionManager.instance.language == Country.GERMANY
                if(!isGermany && !readOnly)
                if (dataItem != null && dataItem.orderDetail.orderDetailStatus != OrderDetailStatus.CANCELED.type && dataItem.orderDetail.bookingDetailStatus != BookingDetailStatus.CANCELED.type && dataItem.orderDetail.getQuantityAvailableForServing() > 0) {
                    dataItem.openEnterProcessServeQuantityDialog(dataProvider.provideOrderItem())
                }
            }catch (ex: Exception) { ex.printStackTrace() }
            it.postDelayed(ReEnableQuantityRunnable(it), 1000)
        }
        tvUndo.setOnClickListener() {
        }
    }

    /**
     * Turns a view back on; posted with a 1000 ms delay by the hide listener.
     */
    private class ReEnableClickRunnable constructor(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    /**
     * Does the same job as ReEnableClickRunnable for the quantity listener.
     */
    private class ReEnableQuantityRunnable constructor(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    /**
     * Either undoes a pending serve or starts one. The waiting flag on the order detail decides
     * which, and the icon is switched to match. Exceptions are passed to
     * SystemUtils.handleException rather than thrown.
     */
    private fun OrderDetailItemWrapper.toggleServe() {
        try {
            if (this.orderDetail.isWaitingForServe) {
                this@OrderDetailItemViewHolder.actionHandler?.onUndoServe(
                    this.orderDetail,
                    this@OrderDetailItemViewHolder.dataProvider.provideOrderItem()
                )
                ivServeItem.setImageResource(R.drawable.ic_ring)
                this.orderDetail.isWaitingForServe = false
                // This clears only this item's pending callback on the shared handler. The delayed
                // serve is dropped, so undo within the window never reaches serveItem.
                handler.removeCallbacksAndMessages(this.orderDetail)
            } else {
                // The rollback setting is converted from seconds to milliseconds, so 5 gives 5000.
                val allowRollBackMillis = SettingManager.instance.timeAllowRollBack.toLong() * 1000L
                if (allowRollBackMillis > 0) {
                    ivServeItem.setImageResource(R.drawable.ic_undo)
                    this.orderDetail.isWaitingForServe = true
                    // postAtTime needs an uptimeMillis-based time. The order detail is passed as
                    // the token so the undo branch can remove just this callback.
                    handler.postAtTime(
                        { serveItem() },
                        this.orderDetail,
                        SystemClock.uptimeMillis() + allowRollBackMillis
                    )

                } else {
                    // With a window of zero or less, the serve happens at once with no undo stage.
                    serveItem()
                }
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    /**
     * Clears the waiting flag and disables the button before telling the handler, so the line
     * cannot be served twice from this holder.
     */
    private fun OrderDetailItemWrapper.serveItem() {
        orderDetail.isWaitingForServe = false
        setServeDisabled(true)
        actionHandler?.serveItem(
            this,
            dataProvider.provideOrderItem()
        )
    }

    /**
     * With a null action handler this does nothing.
     */
    private fun OrderDetailItemWrapper.processItem() {
        actionHandler?.processItem(this, dataProvider.provideOrderItem())
    }

    /**
     * Hands the wrapper and its order to the handler, which owns the dialog.
     */
    private fun OrderDetailItemWrapper.openEnterProcessServeQuantityDialog(order: OrderItem) {
        actionHandler?.openEnterProcessServeQuantityDialog(this, order)
    }

    /**
     * Passes the order from the data provider together with the wrapper.
     */
    private fun OrderDetailItemWrapper.hideItem(order: OrderItem) {
        actionHandler?.hideItem(this, order)
    }
}
