/*
 * Renders the header of one kitchen group inside an order item and turns taps on its serve-all and
 * process-all icons into calls on the action handler. bind reads the bound DetailGroupByKitchen
 * and the provider's order item to set the cancel overlay, the serve icon, the header text and the
 * process icon. A serve tap either serves at once or, when a roll-back time is set, marks the
 * group as waiting and posts a delayed serve; a second tap undoes it and cancels that post. The
 * group's isWaitingForServe flag is shared by the click path, the delayed callback and bind, so a
 * rebound holder still shows the undo icon while a serve is pending.
 */
package orderitem.detail

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.KitchenSendMode
import androidx.core.content.ContextCompat
import org.jetbrains.anko.imageResource
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.model.DetailGroupByKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.model.isOrderCancelled
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail.ItemDetailBaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * hideServeAll hides the serve icon and also keeps the process icon hidden; showCancel is one of
 * the two conditions for showing the cancel overlay.
 */
class OrderItemGroupHeaderViewHolder(
    val rootView: View?,
    private val dataProvider: ItemDetailBaseViewHolder.IDataProvider,
    private val actionHandler: IItemDetailActionHandler?,
    private val hideServeAll: Boolean,
    private val showCancel: Boolean
) : ItemDetailBaseViewHolder(rootView) {
    companion object Factory {
        /**
         * One main-looper Handler serves every instance, so a pending delayed serve keeps running
         * after its holder is rebound to other data.
         */
        private val sharedUiHandler = Handler(Looper.getMainLooper())

        fun create(
            dataProvider: ItemDetailBaseViewHolder.IDataProvider,
            actionHandler: IItemDetailActionHandler?,
            hideServeAll: Boolean,
            parent: ViewGroup,
            showCancel: Boolean,
            width: Int = 0
        ): OrderItemGroupHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes2.view_item_group_header_items, parent, false)
            // A width of 0 means match the parent, so create(..., width = 0) gives MATCH_PARENT
            // while width = 300 gives a 300 px wide view; height always wraps content.
            view.layoutParams =
                FrameLayout.LayoutParams(if (width == 0) FrameLayout.LayoutParams.MATCH_PARENT else width, FrameLayout.LayoutParams.WRAP_CONTENT)
            return OrderItemGroupHeaderViewHolder(view, dataProvider, actionHandler, hideServeAll, showCancel)
        }
    }

    private val uiHandler = sharedUiHandler

    init {
        // The listeners are set once and read this.data at tap time, so they act on whatever group
        // was bound last.
        itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).setOnClickListener { view: View -> onServeClicked(view) }
        itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).setOnClickListener { view: View -> onProcessClicked(view) }
    }

    private fun onServeClicked(view: View) {
        try {
            // Taps while non-group data is bound do nothing, and any exception goes to the shared
            // exception helper instead of propagating.
            val groupDetail = this.data as? DetailGroupByKitchen ?: return
            if (groupDetail.isWaitingForServe) {
                actionHandler?.onUndoServe(groupDetail)
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).imageResource = DrawableRes2.ic_ring
                groupDetail.isWaitingForServe = false
                // Delayed serves are posted with their group as the token, so this cancels only
                // this group's pending delayed serve.
                uiHandler.removeCallbacksAndMessages(groupDetail)
            } else {
                // The setting is in seconds, so a value of 5 gives 5000 ms; zero or a negative
                // value skips the delay and serves immediately.
                val timeSale = SettingManager.getInstance().timeAllowRollBack.toLong() * 1000
                if (timeSale > 0) {
                    // Serving is delayed so it can still be undone within the roll-back time
                    itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).imageResource = DrawableRes2.ic_undo
                    groupDetail.isWaitingForServe = true
                    // The group is the message token, which lets the undo branch remove exactly
                    // this post; the callback fires on the main thread once uptime reaches now
                    // plus timeSale.
                    uiHandler.postAtTime({ onServeDelayElapsed(groupDetail) }, groupDetail, SystemClock.uptimeMillis() + timeSale)
                } else {
                    onServeItem(groupDetail)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.helper.handleException(ex)
        }
    }

    private fun onProcessClicked(view: View) {
        val groupDetail = this.data as? DetailGroupByKitchen
        if (groupDetail != null) {
            onProcessItem(groupDetail)
        }
    }

    /**
     * Goes through onServeItem, so the waiting flag is cleared before the handler is told to
     * serve.
     */
    private fun onServeDelayElapsed(groupDetailByKitchen: DetailGroupByKitchen) {
        onServeItem(groupDetailByKitchen)
    }

    public override fun bind(data: Any?) {
        super.bind(data)
        // The cancel overlay shows only when the order item is cancelled and this holder was built
        // with showCancel.
        itemView.findViewById<FrameLayout>(ViewIds.flCancel).visibility = if (dataProvider.provideOrderItem().isOrderCancelled() && showCancel) View.VISIBLE else View.GONE
        if (data is DetailGroupByKitchen) {
            val groupDetailByKitchen = data
            // An enabled group shows undo while a serve is pending and ring otherwise; a disabled
            // group gets the disabled ring and ignores taps.
            if (groupDetailByKitchen.isEnableServe) {
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).imageResource =
                    if (groupDetailByKitchen.isWaitingForServe) DrawableRes2.ic_undo else DrawableRes2.ic_ring
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).isClickable = true
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).imageResource = DrawableRes2.ic_ring_disable
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).isClickable = false
            }
            // The header text depends on the send mode; for any mode not checked here the text is
            // left as it was.
            if (groupDetailByKitchen.eDetailGroupHeaderType == KitchenSendMode.SERVE_NOW) {
                itemView.findViewById<TextView>(ViewIds.tvGroupHeader).text = itemView.context.getString(StringResources.text_server_now)
            } else if (groupDetailByKitchen.eDetailGroupHeaderType == KitchenSendMode.TIMES_SEND_KITCHEN_BAR ||
                groupDetailByKitchen.eDetailGroupHeaderType == KitchenSendMode.CUSTOMER_ITEM_GROUP
            )
            {
                itemView.findViewById<TextView>(ViewIds.tvGroupHeader)
                    .text = String.format(itemView.context.getString(StringResources.text_format_times_number), groupDetailByKitchen.kitchenName)
            } else if (groupDetailByKitchen.eDetailGroupHeaderType == KitchenSendMode.ITEMS_BY_KITCHEN_GROUP) {
                itemView.findViewById<TextView>(ViewIds.tvGroupHeader).text = groupDetailByKitchen.kitchenName
            }
            if (hideServeAll) {
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).setGone()
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.tvServeAll).setVisible()
            }
            // The process icon is visible only when global tracking is on, this group's kitchen
            // tracks processing time, and serve-all is not hidden.
            itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).visibility =
                if (SystemUtils.helper.isTrackingProcessingTime() && groupDetailByKitchen.isKitchenTrackingProcessingTime() && !hideServeAll) View.VISIBLE else View.GONE
            // A processable group gets a tappable icon with a selector background; otherwise the
            // processed icon is shown with no background and taps are ignored.
            if (groupDetailByKitchen.canProcess()) {
                itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).background =
                    ContextCompat.getDrawable(itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).context, DrawableRes2.selector_view_transparent)
                itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).imageResource = DrawableRes2.ic_status_not_process
                itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).isClickable = true
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).background = null
                itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).imageResource = DrawableRes2.ic_status_process
                itemView.findViewById<AppCompatImageView>(ViewIds.tvProcessAll).isClickable = false
            }
        }
    }

    fun onProcessItem(groupDetailByKitchen: DetailGroupByKitchen) {
        // The handler receives both the group and the order item it belongs to.
        actionHandler?.processItem(groupDetailByKitchen, dataProvider.provideOrderItem())
    }

    fun onServeItem(groupDetailByKitchen: DetailGroupByKitchen) {
        // Cleared here as well, so the immediate path and the delayed path both leave the group
        // out of the waiting state and bind shows the ring icon again.
        groupDetailByKitchen.isWaitingForServe = false
        actionHandler?.serveItem(groupDetailByKitchen, dataProvider.provideOrderItem())
    }
}
