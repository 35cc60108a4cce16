/*
 * Shows one child line of an order in a kitchen or bar list and turns taps on it into calls to the
 * action handler. The constructor wires the click listeners once. Each bind then fills the name,
 * description and quantities and hands off to updateButtons and updateQuantityHighlight. Child
 * views are looked up through findChildView, which keeps them in a per-holder cache. Delayed
 * serves from every holder go through one main-thread Handler, and each is posted with its item as
 * token so that an undo can cancel it.
 */
package orderitem.detail

import app.util.minutesSince
import app.util.formatGrouped
import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.flexbox.FlexboxLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import app.api.BookingDetailStatus
import app.api.Country
import app.api.DishCourse
import app.api.ItemChangeType
import app.api.OrderStatus
import app.api.SendState
import app.core.PermissionManager
import app.resources.ColorRes2
import app.resources.DimenRes
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.setGone
import app.util.setVisible
import order.display.OrderItemFormatter
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail.ItemDetailBaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import androidx.core.content.ContextCompat

class ItemDetailChildViewHolder(
    val containerView: View?,
    private val dataProvider: ItemDetailBaseViewHolder.IDataProvider,
    private val actionHandler: IItemDetailActionHandler?,
    val readOnly: Boolean,
    private val showCancel: Boolean
) : ItemDetailBaseViewHolder(containerView) {

    /**
     * Maps a view id to the view found under containerView. Misses are not stored, so an id that
     * is absent is searched for again on each call.
     */
    private val childViewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Falls back to the application context when there is no containerView, so colour and drawable
     * lookups still work.
     */
    private var context: Context = containerView?.context ?: App.getApp()

    /**
     * All instances share this one Handler, so a cancel has to pass the item token and must never
     * pass null, which would clear the delayed serves of other rows too.
     */
    private val mainHandler = sharedMainHandler

    /**
     * These listeners are set once per holder and read the current item when clicked, so they keep
     * working after the holder is bound to another item. The !! calls throw if the inflated layout
     * lacks any of these ids.
     */
    init {
        findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.setOnClickListener {
            (item as? OrderDetailItem)?.let { toggleServeWaiting(it) }
        }

        findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.setOnClickListener {
            (item as? OrderDetailItem)?.let { processItem(it) }
        }

        // A tap here hides the row through the action handler. The view is disabled first and
        // enabled again one second later, which drops repeated taps. Errors are printed and do not
        // stop the view being enabled again.
        findChildView<AppCompatImageView>(ViewIds.tvHideItem)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.isEnabled = false
                try {
                    val orderDetailItem = item as? OrderDetailItem
                    if (orderDetailItem != null) {
                        actionHandler?.hideItem(orderDetailItem, dataProvider.provideOrderItem())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed(ReenableServeClickRunnable(view), 1000)
            }
        })

        // Opens the dialog for entering a process or serve quantity. This only happens when the
        // language is not GERMANY, the holder is editable, the item is not cancelled in either
        // status field, and some quantity is still left to serve. Setting a listener makes the
        // view clickable, but bind then sets isClickable again from the serve-by-item setting, and
        // that later value is the one that applies.
        findChildView<TextView>(ViewIds.tvQuantity)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.isEnabled = false
                try {
                    if (PermissionManager.instance.language != Country.GERMANY) {
                        if (!readOnly) {
                            val orderDetailItem = item as? OrderDetailItem
                            if (orderDetailItem != null &&
                                orderDetailItem.orderDetailStatus != SendState.CANCELED.type &&
                                orderDetailItem.bookingDetailStatus != BookingDetailStatus.CANCELED.type
                            ) {
                                if (orderDetailItem.getQuantityAvailableForServing() > 0) {
                                    actionHandler?.openEnterProcessServeQuantityDialog(orderDetailItem, dataProvider.provideOrderItem())
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed(ReenableQuantityClickRunnable(view), 1000)
            }
        })

        // This listener only disables the undo view for one second and sends nothing to the action
        // handler.
        findChildView<AppCompatImageView>(ViewIds.tvUndo)!!.setOnClickListener(UndoClickListener())

        // The recipe dialog opens only when the item has a non-empty recipe. updateButtons turns
        // off clickability of this view for cancelled or unservable items.
        findChildView<LinearLayout>(ViewIds.lnContent)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.isEnabled = false
                try {
                    val orderDetailItem = item as? OrderDetailItem
                    if (orderDetailItem != null && !orderDetailItem.recipe.isNullOrEmpty()) {
                        actionHandler?.openRecipeDialog(orderDetailItem)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed(ReenableRecipeClickRunnable(view), 1000)
            }
        })
    }

    /**
     * Anything that is not an OrderDetailItem is passed to super and then ignored. The order of
     * the final two calls matters: updateButtons applies the base quantity style, and
     * updateQuantityHighlight may then overwrite it.
     */
    override fun bind(data: Any?) {
        super.bind(data)
        if (data !is OrderDetailItem) return

        // A read-only holder shows the full ordered quantity. An editable one shows only what is
        // still left to serve.
        var quantityTotalAvailableServe = if (readOnly) {
            data.quantity
        } else {
            data.getQuantityAvailableForServing()
        }

        // A cancelled item shows a negated quantity. For example, quantity 3 becomes -1 * 3 = -3
        // before it is formatted.
        if (data.orderDetailStatus == SendState.CANCELED.type ||
            data.bookingDetailStatus == BookingDetailStatus.CANCELED.type
        ) {
            quantityTotalAvailableServe = -1 * data.quantity
        }

        findChildView<TextView>(ViewIds.tvItemName)!!.text =
            OrderItemFormatter.buildItemText(context, data)

        findChildView<AppCompatImageView>(ViewIds.ivNew)!!.visibility =
            if (data.orderDetailStatus != SendState.CANCELED.type &&
                data.eDataChangedType == ItemChangeType.NEW
            ) View.VISIBLE else View.GONE

        if (!data.description.isNullOrEmpty()) {
            findChildView<TextView>(ViewIds.tvDescription)!!.setVisible()
        } else {
            findChildView<TextView>(ViewIds.tvDescription)!!.setGone()
        }

        findChildView<TextView>(ViewIds.tvDescription)!!.text = data.description

        // When the line is not served item by item, an "x" is appended to the formatted number, so
        // a quantity of 2 is followed by "x".
        var quantityStr = quantityTotalAvailableServe.formatGrouped()
        if (!SettingManager.instance.isServeOrderByItem) {
            quantityStr += "x"
        }
        findChildView<TextView>(ViewIds.tvQuantity)!!.text = quantityStr
        findChildView<TextView>(ViewIds.tvQuantity)!!.isClickable = SettingManager.instance.isServeOrderByItem

        val isCancelledItem = data.orderDetailStatus == SendState.CANCELED.type ||
            data.bookingDetailStatus == BookingDetailStatus.CANCELED.type
        // The served figure appears only for a partly served item. For example, with quantity 5, a
        // cookedQuantity of 2 is shown, while 0 or 5 is not.
        val isShowQuantityServed = data.cookedQuantity > 0 &&
            data.cookedQuantity < data.quantity &&
            !isCancelledItem
        // The processed figure is cookingQuantity minus cookedQuantity, shown only while that
        // difference is not negative. For example, cooking 4 and cooked 1 shows 3. It also
        // requires processing-time tracking and a status below RETURNED or PAID.
        val isShowQuantityProcessed = data.isKitchenTrackingProcessingTime() &&
            data.cookingQuantity > 0 &&
            data.cookingQuantity - data.cookedQuantity >= 0 &&
            !isCancelledItem &&
            data.orderDetailStatus < SendState.RETURNED.type &&
            data.bookingDetailStatus < BookingDetailStatus.PAID.type

        // The info row is hidden when neither figure applies, so it never takes up space while
        // empty.
        if (!isShowQuantityServed && !isShowQuantityProcessed) {
            findChildView<FlexboxLayout>(ViewIds.lnInfoItem)!!.setGone()
        } else {
            findChildView<FlexboxLayout>(ViewIds.lnInfoItem)!!.setVisible()
        }

        findChildView<TextView>(ViewIds.tvCookedQuantity)!!.visibility =
            if (isShowQuantityServed) View.VISIBLE else View.GONE
        if (isShowQuantityServed) {
            findChildView<TextView>(ViewIds.tvCookedQuantity)!!.text =
                String.format(App.getApp().getString(StringResources.order_list_label_served_quantity), data.cookedQuantity.formatGrouped())
        }

        findChildView<TextView>(ViewIds.tvCookingQuantity)!!.visibility =
            if (isShowQuantityProcessed) View.VISIBLE else View.GONE
        if (isShowQuantityProcessed) {
            findChildView<TextView>(ViewIds.tvCookingQuantity)!!.text =
                String.format(App.getApp().getString(StringResources.order_list_label_processed_quantity), (data.cookingQuantity - data.cookedQuantity).formatGrouped())
        }

        findChildView<TextView>(ViewIds.tvOriginalQuantity)!!.text =
            String.format(App.getApp().getString(StringResources.order_list_label_ordered_quantity), data.quantity.formatGrouped())

        updateButtons(data)
        // The minutes since the item was sent to kitchen or bar drive the overdue colour. A value
        // of -1 is treated as having no usable time.
        val elapsedMinutes = data.sendKitchenBarDate.minutesSince()
        updateQuantityHighlight(elapsedMinutes, data)
    }

    // Looks up a child view of the container, caching it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildView(id: Int): T? {
        // On a cache miss, a null container or a missing id returns null without caching anything.
        // The cast is unchecked, so asking for the wrong view type fails where the result is used,
        // not here.
        var view = childViewCache[id]
        if (view == null) {
            view = containerView?.findViewById<View>(id) ?: return null
            childViewCache[id] = view
        }
        return view as T
    }

    /**
     * Sets the name style and the visibility, icon and clickability of the serve, process and hide
     * controls. bind can run again with another item, so each branch resets every property the
     * other branch changes.
     */
    fun updateButtons(orderDetailItem: OrderDetailItem) {
        val orderItem = dataProvider.provideOrderItem()

        // The cancel overlay is shown only when the whole order is cancelled and the holder was
        // created with showCancel.
        findChildView<FrameLayout>(ViewIds.flCancel)!!.visibility =
            if (orderItem.isOrderCancelled() && showCancel) View.VISIBLE else View.GONE

        // A line cancelled inside an order that is still active is struck through in red. Its
        // serve and process buttons are removed, and only editable holders show the hide button.
        if (orderItem.orderStatus != OrderStatus.CANCELED.status &&
            (orderDetailItem.orderDetailStatus == SendState.CANCELED.type ||
                orderDetailItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type)
        ) {
            findChildView<TextView>(ViewIds.tvItemName)!!.textColor = ContextCompat.getColor(context, ColorRes2.color_red)
            // Assigning paintFlags replaces every flag, including anti-aliasing. The next line
            // switches anti-aliasing back on.
            findChildView<TextView>(ViewIds.tvItemName)!!.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            findChildView<TextView>(ViewIds.tvItemName)!!.paint.isAntiAlias = true

            updateQuantityStyle(orderDetailItem)

            findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.setGone()
            findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.setGone()
            findChildView<AppCompatImageView>(ViewIds.tvHideItem)!!.visibility =
                if (!readOnly) View.VISIBLE else View.GONE

            findChildView<LinearLayout>(ViewIds.lnContent)!!.isClickable = false
        } else {
            findChildView<TextView>(ViewIds.tvItemName)!!.textColor = ContextCompat.getColor(context, ColorRes2.color_black)
            // This restores normal flags, so a holder that last showed a cancelled item loses the
            // strikethrough.
            findChildView<TextView>(ViewIds.tvItemName)!!.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
            findChildView<TextView>(ViewIds.tvItemName)!!.paint.isAntiAlias = true

            updateQuantityStyle(orderDetailItem)

            findChildView<AppCompatImageView>(ViewIds.tvHideItem)!!.setGone()

            // The serve button needs an editable holder and serving by item. The process button
            // also needs processing-time tracking both in the system settings and for this item.
            findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.visibility =
                if (!readOnly && SettingManager.instance.isServeOrderByItem)
                    View.VISIBLE else View.GONE

            findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.visibility =
                if (!readOnly &&
                    SettingManager.instance.isServeOrderByItem &&
                    SystemUtils.helper.isTrackingProcessingTime() &&
                    orderDetailItem.isKitchenTrackingProcessingTime()
                ) View.VISIBLE else View.GONE

            // The serve button is disabled when nothing is left to serve or when the status has
            // reached RETURNED or PAID in either field. The content row then stops opening the
            // recipe as well.
            if (orderDetailItem.getQuantityAvailableForServing() == 0.0 ||
                orderDetailItem.orderDetailStatus >= SendState.RETURNED.type ||
                orderDetailItem.bookingDetailStatus >= BookingDetailStatus.PAID.type
            ) {
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.background = null
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.imageResource = DrawableRes2.ic_ring_disable
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.isClickable = false
                findChildView<LinearLayout>(ViewIds.lnContent)!!.isClickable = false
            } else {
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.background =
                    ContextCompat.getDrawable(context, DrawableRes2.selector_view_transparent)
                // The icon follows isWaitingForServe, so a rebind during a pending delayed serve
                // still shows undo.
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.imageResource =
                    if (orderDetailItem.isWaitingForServe) DrawableRes2.ic_undo else DrawableRes2.ic_ring
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.isClickable = true
                findChildView<LinearLayout>(ViewIds.lnContent)!!.isClickable = true
            }

            // An item that can be processed shows a clickable "not processed" icon. Otherwise the
            // "processed" icon is shown and cannot be tapped.
            if (orderDetailItem.canProcess()) {
                findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.background =
                    ContextCompat.getDrawable(context, DrawableRes2.selector_view_transparent)
                findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.imageResource = DrawableRes2.ic_status_not_process
                findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.isClickable = true
            } else {
                findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.background = null
                findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.imageResource = DrawableRes2.ic_status_process
                findChildView<AppCompatImageView>(ViewIds.ivProcessItem)!!.isClickable = false
            }
        }
    }

    /**
     * Applies the normal, non-overdue quantity style. There are three cases: red strikethrough for
     * a cancelled line in an active order, a grey flat style when read-only, and otherwise a style
     * picked from the serve-by-item setting. updateButtons calls it, and so does
     * updateQuantityHighlight when no highlight is due.
     */
    fun updateQuantityStyle(orderDetailItem: OrderDetailItem) {
        if (dataProvider.provideOrderItem().orderStatus != OrderStatus.CANCELED.status &&
            (orderDetailItem.orderDetailStatus == SendState.CANCELED.type ||
                orderDetailItem.bookingDetailStatus == BookingDetailStatus.CANCELED.type)
        ) {
            findChildView<TextView>(ViewIds.tvQuantity)!!.backgroundResource = 0
            findChildView<TextView>(ViewIds.tvQuantity)!!.textColor = ContextCompat.getColor(context, ColorRes2.color_red)
            findChildView<TextView>(ViewIds.tvQuantity)!!.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            findChildView<TextView>(ViewIds.tvQuantity)!!.paint.isAntiAlias = true
        } else {
            if (readOnly) {
                findChildView<TextView>(ViewIds.tvQuantity)!!.backgroundResource = 0
                findChildView<TextView>(ViewIds.tvQuantity)!!.textColor =
                    ContextCompat.getColor(context, ColorRes2.color_disable_dard)
            } else {
                findChildView<TextView>(ViewIds.tvQuantity)!!.backgroundResource =
                    if (SettingManager.instance.isServeOrderByItem)
                        DrawableRes2.selector_quantity_item_normal else 0

                // A fully served item is greyed out. Otherwise the primary colour marks the
                // tappable serve-by-item quantity, and black is used when it is only a label.
                findChildView<TextView>(ViewIds.tvQuantity)!!.textColor =
                    if (orderDetailItem.getQuantityAvailableForServing() == 0.0) {
                        ContextCompat.getColor(context, ColorRes2.color_disable_dard)
                    } else {
                        if (SettingManager.instance.isServeOrderByItem) {
                            ContextCompat.getColor(context, ColorRes2.colorPrimary)
                        } else {
                            ContextCompat.getColor(context, ColorRes2.color_black)
                        }
                    }
            }

            findChildView<TextView>(ViewIds.tvQuantity)!!.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
            findChildView<TextView>(ViewIds.tvQuantity)!!.paint.isAntiAlias = true
        }

        // Serving by item gives the quantity a fixed height taken from a dimension. Otherwise it
        // wraps its content. Assigning layoutParams again makes the view lay out with the new
        // height.
        findChildView<TextView>(ViewIds.tvQuantity)!!.layoutParams.let {
            it.height = if (SettingManager.instance.isServeOrderByItem)
                context.resources.getDimension(DimenRes.quantity_item_size).toInt()
            else
                LinearLayout.LayoutParams.WRAP_CONTENT
            findChildView<TextView>(ViewIds.tvQuantity)!!.layoutParams = it
        }
    }

    /**
     * Turns the quantity orange once the item has waited longer than the limit for its course. The
     * limit comes from getCourseTypeViewId and is compared against the elapsed minutes. For
     * example, with a limit of 10, 12 minutes highlights while 8 or 10 minutes keeps the normal
     * style.
     */
    fun updateQuantityHighlight(elapsedMinutes: Int, orderDetailItem: OrderDetailItem) {
        val timeHighLightView = if (elapsedMinutes != -1 && SettingManager.instance.isChangeColorItem) {
            val courseItemType = DishCourse.fromId(orderDetailItem.courseTypeSort)
            getCourseTypeViewId(courseItemType)
        } else {
            -1
        }

        // Returns early with the normal style when there is no elapsed time, when colour change is
        // off, or when the limit has not been passed. It does the same when the status is at least
        // RETURNED and the booking status is at least PAID, and both must hold.
        if (timeHighLightView == -1 || timeHighLightView >= elapsedMinutes ||
            (orderDetailItem.orderDetailStatus >= SendState.RETURNED.type &&
                orderDetailItem.bookingDetailStatus >= BookingDetailStatus.PAID.type)
        ) {
            updateQuantityStyle(orderDetailItem)
            return
        }

        findChildView<TextView>(ViewIds.tvQuantity)!!.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
        findChildView<TextView>(ViewIds.tvQuantity)!!.paint.isAntiAlias = true

        // A read-only holder never gets the orange style. It stays grey even when overdue.
        if (readOnly) {
            findChildView<TextView>(ViewIds.tvQuantity)!!.backgroundResource = 0
            findChildView<TextView>(ViewIds.tvQuantity)!!.textColor = ContextCompat.getColor(context, ColorRes2.color_disable_dard)
            return
        }

        findChildView<TextView>(ViewIds.tvQuantity)!!.backgroundResource =
            if (SettingManager.instance.isServeOrderByItem) DrawableRes2.selector_nude_quantity_item else 0
        findChildView<TextView>(ViewIds.tvQuantity)!!.textColor =
            if (SettingManager.instance.isServeOrderByItem) {
                ContextCompat.getColor(context, ColorRes2.color_orange)
            } else {
                ContextCompat.getColor(context, ColorRes2.color_black)
            }
    }

    fun processItem(orderItem: OrderDetailItem) {
        actionHandler?.processItem(orderItem, dataProvider.provideOrderItem())
    }

    /**
     * The waiting flag is cleared before the handler is called, so the row no longer counts as
     * pending once the serve is sent.
     */
    fun serveItem(orderItem: OrderDetailItem) {
        orderItem.isWaitingForServe = false
        actionHandler?.serveChildComboOrMaterialItem(orderItem, dataProvider.provideOrderItem())
    }

    /**
     * A first tap starts a serve and a second tap within the rollback window cancels it. Any
     * exception goes to SystemUtils.helper.handleException and does not crash the click.
     */
    fun toggleServeWaiting(orderItem: OrderDetailItem) {
        try {
            if (orderItem.isWaitingForServe) {
                actionHandler?.onUndoServe(orderItem, dataProvider.provideOrderItem())
                findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.imageResource = DrawableRes2.ic_ring
                orderItem.isWaitingForServe = false
                // Delayed serves are posted with their item as token, so an undo cancels only the
                // one for this item on the shared handler.
                mainHandler.removeCallbacksAndMessages(orderItem)
            } else {
                // The rollback setting is in seconds, so a value of 5 delays the serve by 5000 ms.
                // A value of zero or less serves at once, with no undo state.
                val delay = SettingManager.instance.getTimeAllowRollBack() * 1000L
                if (delay > 0) {
                    findChildView<AppCompatImageView>(ViewIds.ivServeItem)!!.imageResource = DrawableRes2.ic_undo
                    orderItem.isWaitingForServe = true
                    // The item is passed as the token, so the cancel in the other branch can find
                    // and remove this delayed serve.
                    mainHandler.postAtTime({ serveItem(orderItem) }, orderItem, SystemClock.uptimeMillis() + delay)
                } else {
                    serveItem(orderItem)
                }
            }
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    /**
     * Each of these runnables holds the view it re-enables when the one-second post runs after a
     * debounced tap.
     */
    private class ReenableServeClickRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    private class ReenableQuantityClickRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    private class ReenableUndoClickRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    private class UndoClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            view.isEnabled = false
            view.postDelayed(ReenableUndoClickRunnable(view), 1000)
        }
    }

    private class ReenableRecipeClickRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    /**
     * Creates holders. The handler field is held here so that every instance shares it.
     */
    companion object Factory {
        /**
         * The handler is bound to the main looper, so delayed serves run on the UI thread
         * whichever thread created the holder.
         */
        private val sharedMainHandler = Handler(Looper.getMainLooper())

        fun create(
            dataProvider: ItemDetailBaseViewHolder.IDataProvider,
            handler: IItemDetailActionHandler?,
            readOnly: Boolean,
            parent: ViewGroup,
            showCancel: Boolean,
            width: Int = 0
        ): ItemDetailChildViewHolder {
            // The view is not attached to parent, and its layout params are replaced by
            // FrameLayout params. A width of 0 means match the parent's width, and any other value
            // is used as a fixed pixel width.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(LayoutRes2.view_item_child_detail_items, parent, false)
            itemView.layoutParams = FrameLayout.LayoutParams(
                if (width == 0) ViewGroup.LayoutParams.MATCH_PARENT else width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return ItemDetailChildViewHolder(itemView, dataProvider, handler, readOnly, showCancel)
        }
    }
}
