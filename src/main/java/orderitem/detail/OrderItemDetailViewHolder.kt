/*
 * Displays one order line in an order detail list: quantity, name with an optional unit and price,
 * and badges for promotion, take-away, last change and description. bind fills texts and
 * visibility first. It then calls styleItemName, which sets the cancel overlay and the name style
 * and calls styleQuantityView. applyCourseHighlight runs last, so its quantity style is the one
 * that stays. SettingManager flags are read on every bind, and views come from getViewById, which
 * caches lookups by id.
 */
package orderitem.detail

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.BookingDetailStatus
import app.api.DishCourse
import app.api.OrderStatus
import app.api.SendState
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import app.resources.ColorRes2 as ColorRes
import app.resources.DimenRes
import app.resources.DrawableRes2 as DrawableRes
import app.resources.LayoutRes2 as LayoutRes
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.formatCompact
import app.util.formatTrimmed
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail.ItemDetailBaseViewHolder

class OrderItemDetailViewHolder(
    private val dataProvider: ItemDetailBaseViewHolder.IDataProvider,
    val containerView: View?,
    val readOnly: Boolean,
    val actionHandler: IItemDetailActionHandler?,
    private val showCancelled: Boolean
) : ItemDetailBaseViewHolder(containerView) {
    
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Falls back to the application context when containerView or its context is null, so the
     * styling methods still have a context for color and dimension lookups.
     */
    private val context: Context = containerView?.context ?: App.getApp()
    
    /**
     * A tap disables the content view for 1000 ms, so taps within that time do not open several
     * dialogs. boundItem is read at tap time, not when the listener is attached.
     */
    init {
        (getViewById(ViewIds.lnContent) as LinearLayout).setOnClickListener {
            it.isEnabled = false
            try {
                val item = boundItem
                if (item is OrderDetailItem) {
                    // Only items with a non-empty recipe open the dialog, and a null recipe counts
                    // as empty. Exceptions are printed and swallowed, so the re-enable after the
                    // try block is still scheduled.
                    if (item.recipe?.isNotEmpty() == true) {
                        actionHandler?.openRecipeDialog(item)
                    }
                }
            } catch (e: Exception) { e.printStackTrace() }
            it.postDelayed({ it.isEnabled = true }, 1000)
        }
    }

    companion object Factory {


        fun create(
            dataProvider: ItemDetailBaseViewHolder.IDataProvider, actionHandler: IItemDetailActionHandler?,
            readOnly: Boolean,
            parent: ViewGroup,
            showCancelled: Boolean,
            designWidth: Int = 0
        ): OrderItemDetailViewHolder {
            val layoutView = LayoutInflater.from(parent.context).inflate(LayoutRes.view_item_parent_detail_items, parent, false)
            // Same width rule as the other factory: 0 means match the parent, and any other value
            // is a fixed pixel width.
            layoutView.layoutParams = FrameLayout.LayoutParams(if (designWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else designWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            return OrderItemDetailViewHolder(dataProvider, layoutView, readOnly, actionHandler, showCancelled)
        }
    }

    override fun bind(data: Any?) {
        super.bind(data)
        when (data) {
            is OrderDetailItem -> {
                // Outside serve-by-item mode the quantity gets an "x" suffix. If formatTrimmed
                // yields "2", the text reads "2x" in that case and stays "2" in serve-by-item
                // mode.
                var qty = data.quantity.formatTrimmed()
                if (!SettingManager.getInstance().isServeOrderByItem()) {
                    qty += "x"
                }
                (getViewById(ViewIds.tvQuantity) as TextView).text = qty
                // The price appears only when the dish-price setting is on and the item has no
                // promotion id. For example, unit "Cup", name "Tea" and both settings on give
                // "(Cup) Tea - " followed by the compact price and a trailing space. With the unit
                // setting off it becomes "Tea - " plus the price.
                if(data.unitName?.isNotEmpty() == true && SettingManager.getInstance().isDisplayUnitName()) {
                    (getViewById(ViewIds.tvItemName) as TextView).text = if (SettingManager.getInstance().isDisplayDishPrice() && data.promotionID.isNullOrEmpty())
                        "(${data.unitName.nullToEmpty()}) ${data.itemNameShowing} - ${data.unitPrice.formatCompact()} "
                    else "(${data.unitName.nullToEmpty()}) ${data.itemNameShowing}"
                } else if (SettingManager.getInstance().isDisplayDishPrice() && data.promotionID.isNullOrEmpty()) {
                    (getViewById(ViewIds.tvItemName) as TextView).text = "${data.itemNameShowing} - ${data.unitPrice.formatCompact()} "
                } else {
                    (getViewById(ViewIds.tvItemName) as TextView).text = data.itemNameShowing.toString()
                }

                if (data.promotionID?.isNotEmpty() == true) {
                    (getViewById(ViewIds.tvPromotion) as TextView).setVisible()
                } else {
                    (getViewById(ViewIds.tvPromotion) as TextView).setGone()
                }

                if (data.isTakeAwayItem) {
                    (getViewById(ViewIds.tvTakeAway) as TextView).setVisible()
                } else {
                    (getViewById(ViewIds.tvTakeAway) as TextView).setGone()
                }

                // The text is cleared as well as hidden when there is no change description, so
                // text from an earlier bind does not stay in the view.
                if (data.lastChangeInfoDescription?.isNotEmpty() == true) {
                    (getViewById(ViewIds.tvLastChangeInfoDesc) as TextView).setVisible()
                    (getViewById(ViewIds.tvLastChangeInfoDesc) as TextView).text = String.format("(%s)", data.lastChangeInfoDescription)
                } else {
                    (getViewById(ViewIds.tvLastChangeInfoDesc) as TextView).text = null
                    (getViewById(ViewIds.tvLastChangeInfoDesc) as TextView).setGone()
                }
                
                // A null or empty description hides the view. The text is assigned in both cases.
                if (data.description?.isNotEmpty() == true) {
                    (getViewById(ViewIds.tvDescription) as TextView).setVisible()
                } else {
                    (getViewById(ViewIds.tvDescription) as TextView).setGone()
                }
                (getViewById(ViewIds.tvDescription) as TextView).text = data.description

                // Must run before applyCourseHighlight. It calls styleQuantityView, which sets the
                // quantity height, while the highlight branch only sets paint, background and
                // color.
                styleItemName(data)

                // The minutes elapsed since the send date drive the highlight, and a value of -1
                // skips it.
                applyCourseHighlight(data.sendKitchenBarDate.minutesSince(), data)
            }
            !is OrderDetailItem -> Unit
        }
    }

    /**
     * A cancelled line inside an order that is not itself cancelled shows a red, struck-through
     * quantity. Otherwise, read-only holders get the disabled color and no background. Editable
     * ones get a gray circle and the primary color in serve-by-item mode, or black text with no
     * background otherwise.
     */
    private fun styleQuantityView(data: OrderDetailItem) {
        if (dataProvider.provideOrderItem().orderStatus != OrderStatus.CANCELED.status &&
            (
                    data.orderDetailStatus == SendState.CANCELED.type
                            || data.bookingDetailStatus == BookingDetailStatus.CANCELED.type
                    )
        ) {
            (getViewById(ViewIds.tvQuantity) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_red)
            (getViewById(ViewIds.tvQuantity) as TextView).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            (getViewById(ViewIds.tvQuantity) as TextView).paint.isAntiAlias = true
        } else {
            // Each branch sets paint flags and color explicitly, so a strike-through or color from
            // an earlier bind does not carry over.
            if (readOnly) {
                (getViewById(ViewIds.tvQuantity) as TextView).paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
                (getViewById(ViewIds.tvQuantity) as TextView).backgroundResource = 0
                (getViewById(ViewIds.tvQuantity) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_disable_dard)
            } else {
                (getViewById(ViewIds.tvQuantity) as TextView).backgroundResource = if (SettingManager.getInstance().isServeOrderByItem()) DrawableRes.bg_fill_gray_circle else 0
                (getViewById(ViewIds.tvQuantity) as TextView).textColor = if (SettingManager.getInstance().isServeOrderByItem()) ContextCompat.getColor(context, ColorRes.colorPrimary) else ContextCompat.getColor(context, ColorRes.color_black)
                // Plain text paint: anti-aliased with kerning, no strike-through
                (getViewById(ViewIds.tvQuantity) as TextView).paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
                (getViewById(ViewIds.tvQuantity) as TextView).paint.isAntiAlias = true
            }
        }
        // In serve-by-item mode the quantity gets the fixed quantity_item_size height; otherwise
        // it wraps its content.
        val layoutParams = (getViewById(ViewIds.tvQuantity) as TextView).layoutParams
        layoutParams.height = if (SettingManager.getInstance().isServeOrderByItem()) {
            context.resources.getDimension(DimenRes.quantity_item_size).toInt()
        } else ViewGroup.LayoutParams.WRAP_CONTENT
        (getViewById(ViewIds.tvQuantity) as TextView).layoutParams = layoutParams
    }

    // Highlights the quantity of a sent item once the elapsed minutes pass the limit of its course
    private fun applyCourseHighlight(minutesSince: Int, item: OrderDetailItem) {
        // Highlighting requires a known elapsed time (not -1) and the change-color setting turned
        // on. In every other case the normal quantity style is applied.
        if (minutesSince != -1 && SettingManager.getInstance().isChangeColorItem()) {
            val courseTypeViewId = getCourseTypeViewId(DishCourse.fromSort(item.courseTypeSort))
            // A -1 from getCourseTypeViewId means no highlight. Otherwise that value is compared
            // strictly with the elapsed minutes, and only lines marked sent on either the detail
            // or the booking status qualify. For example, with a value of 15, 20 elapsed minutes
            // highlights while 15 does not.
            if (courseTypeViewId != -1 && courseTypeViewId < minutesSince && (
                item.orderDetailStatus == SendState.SENT.type || item.bookingDetailStatus == SendState.SENT.type
            )) {
                (getViewById(ViewIds.tvQuantity) as TextView).paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
                (getViewById(ViewIds.tvQuantity) as TextView).paint.isAntiAlias = true
                // Read-only holders keep the disabled look even when the line qualifies. Editable
                // serve-by-item holders get the orange selector background, and all others get
                // plain black text with no background.
                if (readOnly) {
                    (getViewById(ViewIds.tvQuantity) as TextView).backgroundResource = 0
                    (getViewById(ViewIds.tvQuantity) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_disable_dard)
                } else if (SettingManager.getInstance().isServeOrderByItem()) {
                    (getViewById(ViewIds.tvQuantity) as TextView).backgroundResource = DrawableRes.selector_nude_quantity_item
                    (getViewById(ViewIds.tvQuantity) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_orange)
                } else {
                    (getViewById(ViewIds.tvQuantity) as TextView).backgroundResource = 0
                    (getViewById(ViewIds.tvQuantity) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_black)
                }
            } else {
                styleQuantityView(item)
            }
        } else {
            styleQuantityView(item)
        }
    }

    /**
     * The cancel overlay is visible only when the whole order is cancelled and the holder was
     * created with showCancelled true.
     */
    private fun styleItemName(data: OrderDetailItem) {
        val order = dataProvider.provideOrderItem()
        (getViewById(ViewIds.flCancel) as FrameLayout).visibility = if (order.isOrderCancelled()
            && showCancelled) View.VISIBLE else View.GONE
        // Uses the same rule as styleQuantityView: a cancelled line gets a red, struck-through
        // name only while the order itself is not cancelled. Both branches end by styling the
        // quantity.
        if (order.orderStatus != OrderStatus.CANCELED.status &&
            (
                data.orderDetailStatus == SendState.CANCELED.type
                ||
                data.bookingDetailStatus == BookingDetailStatus.CANCELED.type)
        ) {
            (getViewById(ViewIds.tvItemName) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_red)
            (getViewById(ViewIds.tvItemName) as TextView).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            (getViewById(ViewIds.tvItemName) as TextView).paint.isAntiAlias = true
            styleQuantityView(data)
        } else {
            (getViewById(ViewIds.tvItemName) as TextView).textColor = ContextCompat.getColor(context, ColorRes.color_black)
            (getViewById(ViewIds.tvItemName) as TextView).paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
            (getViewById(ViewIds.tvItemName) as TextView).paint.isAntiAlias = true
            styleQuantityView(data)
        }
    }

    // Finds a view in the container and caches it by id
    fun getViewById(id: Int): View? {
        // Null results do not count as cached, so an id missing from the layout is searched again
        // on each call.
        if (viewCache[id] == null) {
            viewCache[id] = containerView?.findViewById<View>(id)
        }
        return viewCache[id]
    }
}
