/*
 * Shows one inventory item row with its quantities, a cancelled or normal style, and the serve and
 * process buttons. Factory.create inflates the row layout. The init block wires the click
 * handlers, which read the currently bound item back from the ivReturn image's tag. bind stores
 * the item in that tag before it sets texts, visibility and clickability, so taps only reach the
 * callbacks once a bind has run. findViewCached memoizes the view lookups that every one of these
 * steps uses.
 */
package app.inventory

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.api.BookingDetailStatus
import app.api.SendState
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.ColorRes2
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.util.ListUtils
import app.util.formatGrouped
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.business.LastChangeInfoBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TotalInventoryItemViewHolder(val containerView: View?) : BaseViewHolder(containerView) {

    /**
     * Maps a view id to its found view; only lookups that returned a view are stored.
     */
    private val viewCache: MutableMap<Int, View> = linkedMapOf()

    init {
        // Each button is disabled for a second after a tap to ignore repeated taps
        (findViewCached(ViewIds.llServe) as LinearLayout).setOnClickListener { view ->
            view.isEnabled = false
            // A missing tag or an unassigned listener throws here; the catch prints the error and
            // the button still re-enables below.
            try {
                listener((findViewCached(ViewIds.ivReturn) as AppCompatImageView).tag as TotalInventoryItemDetail)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after the try/catch, so the button comes back one second later whether or not
            // the callback succeeded.
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        (findViewCached(ViewIds.tvQuantity) as TextView).setOnClickListener { view ->
            view.isEnabled = false
            try {
                // The safe cast turns a missing or wrongly typed tag into null, so the dialog is
                // simply skipped.
                val serveInventoryDetail = (findViewCached(ViewIds.ivReturn) as AppCompatImageView).tag as? TotalInventoryItemDetail
                if (serveInventoryDetail != null) openServeQuantityDialogListener(serveInventoryDetail)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        (findViewCached(ViewIds.llProcess) as LinearLayout).setOnClickListener { view ->
            view.isEnabled = false
            try {
                // When no process callback is set, tapping llProcess does nothing beyond the
                // one-second disable.
                processListener?.let { codeBlock ->
                    val tag = (findViewCached(ViewIds.ivReturn) as AppCompatImageView).tag as TotalInventoryItemDetail
                    codeBlock(tag)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }
    }

    /**
     * Called from the llServe tap; it is lateinit, so it must be assigned before the user can tap.
     */
    lateinit var listener: (data: TotalInventoryItemDetail) -> Unit

    lateinit var openServeQuantityDialogListener: (data: TotalInventoryItemDetail) -> Unit

    var processListener: ((data: TotalInventoryItemDetail) -> Unit)? = null

    /**
     * Defaults to the shared LastChangeInfoBusiness object but can be replaced, for example with a
     * different description builder.
     */
    var lastChangeInfoBusiness: LastChangeInfoBusiness = LastChangeInfoBusiness

    override fun bind(data: Any?) {
        super.bind(data)

        // Other data types return early and leave the views showing whatever was bound before.
        if (data !is TotalInventoryItemDetail)
            return

        (findViewCached(ViewIds.ivReturn) as AppCompatImageView).tag = data

        if (
            data.total > 0 &&
            data.total < data.quantity
        ) {
            (findViewCached(ViewIds.lnInfoItem) as LinearLayout).setVisible()
        } else {
            (findViewCached(ViewIds.lnInfoItem) as LinearLayout).setGone()
        }
        if (data.isNew) (findViewCached(ViewIds.ivNew) as AppCompatImageView).setVisible() else (findViewCached(ViewIds.ivNew) as AppCompatImageView).setGone()
        // A row counts as cancelled if its status matches the CANCELED code of either SendState or
        // BookingDetailStatus.
        val isCanceledQuantity =
            data.orderDetailStatus == SendState.CANCELED.type || data.orderDetailStatus == BookingDetailStatus.CANCELED.type

        (findViewCached(ViewIds.tvQuantity) as TextView).text =
            (if (isCanceledQuantity)
                    -1 * data.quantity
                else
                    data.total
            ).formatGrouped()
        // True only for a partial cook on a row that is not cancelled: cooked 2 of quantity 5
        // gives true, while cooked 0 or cooked 5 of 5 gives false.
        val isSentDone =
            (data.cookedQuantity > 0
                    && data.cookedQuantity < data.quantity
                    && !isCanceledQuantity)

        // A null status counts as 0 here. Example: cooking 3, cooked 1, status below RETURNED and
        // kitchen tracking on gives true; cooking 1 with cooked 2 gives false.
        val isKitchenTrackProcess = data.isKitchenTrackingProcessingTime() &&
                data.cookingQuantity > 0
                && data.cookingQuantity - data.cookedQuantity >= 0
                && (data.orderDetailStatus ?: 0) < SendState.RETURNED.type
                && !isCanceledQuantity


        // This visibility replaces the one set earlier in bind, so lnInfoItem shows exactly when
        // at least one of the two labels below is visible.
        if (!isSentDone && !isKitchenTrackProcess) {
            (findViewCached(ViewIds.lnInfoItem) as LinearLayout).setGone()

        } else {

            (findViewCached(ViewIds.lnInfoItem) as LinearLayout).setVisible()

        }
        (findViewCached(ViewIds.tvCookingQuantity) as TextView).visibility =
            if (isKitchenTrackProcess) View.VISIBLE else View.GONE

        // Text is filled only when the label is visible, so a hidden label can keep stale text
        // from an earlier bind.
        if (isKitchenTrackProcess)
            (findViewCached(ViewIds.tvCookingQuantity) as TextView).text =  String.format(App.applicationContext().getString(StringResources.order_list_label_processed_quantity), data.cookingQuantity.formatGrouped())

        (findViewCached(ViewIds.tvCookedQuantity) as TextView).visibility = if (isSentDone) View.VISIBLE else View.GONE

        if (isSentDone)
            (findViewCached(ViewIds.tvCookedQuantity) as TextView).text =
                String.format(App.applicationContext().getString(StringResources.order_list_label_served_quantity), data.cookedQuantity.formatGrouped())

        (findViewCached(ViewIds.tvOriginalQuantity) as TextView).text =
            String.format(App.applicationContext().getString(StringResources.order_list_label_ordered_quantity), data.quantity.formatGrouped())

        (findViewCached(ViewIds.tvWaitingTime) as TextView).setGone()
        (findViewCached(ViewIds.ivClock) as AppCompatImageView).setGone()
        (findViewCached(ViewIds.tvOrderInfo) as TextView).text = ListUtils.nullToEmpty(data.itemNameShowing)

        // The description is hidden when the item is grouped by addition, even if it has text.
        if (!data.description.isNullOrEmpty() && !data.isGroupByAddition) {
            (findViewCached(ViewIds.tvItemAddition) as TextView).setVisible()
            (findViewCached(ViewIds.tvItemAddition) as TextView).text = data.description
        } else {
            (findViewCached(ViewIds.tvItemAddition) as TextView).setGone()
        }

        // The non-null assertion below depends on this non-empty check. The description also
        // receives the ordered quantity.
        if (!data.lastChangeInfo.isNullOrEmpty()) {
            (findViewCached(ViewIds.tvLastChangeInfoDesc) as TextView).text =
                lastChangeInfoBusiness.getItemDetailDescription(data.lastChangeInfo!!, data.quantity)
            (findViewCached(ViewIds.tvLastChangeInfoDesc) as TextView).setVisible()
        } else {
            (findViewCached(ViewIds.tvLastChangeInfoDesc) as TextView).setGone()
        }

        (findViewCached(ViewIds.llProcess) as LinearLayout).visibility =
            if (SystemUtils.isTrackingProcessingTime() && data.isKitchenTrackingProcessingTime())
                // Needs both the system-wide tracking setting and the item's own kitchen-tracking
                // flag.
                View.VISIBLE
            else
                View.GONE

        // An item that can still be processed gets a tappable not-processed icon; otherwise the
        // processed icon is shown and llProcess stops taking taps.
        if (data.canProcess()) {
            (findViewCached(ViewIds.ivProcess) as AppCompatImageView).background = ContextCompat.getDrawable((findViewCached(ViewIds.ivProcess) as AppCompatImageView).context, DrawableRes2.selector_view_transparent)
            (findViewCached(ViewIds.ivProcess) as AppCompatImageView).setImageResource(DrawableRes2.ic_status_not_process)
            (findViewCached(ViewIds.llProcess) as LinearLayout).isClickable = true
        } else {
            (findViewCached(ViewIds.ivProcess) as AppCompatImageView).background = null
            (findViewCached(ViewIds.ivProcess) as AppCompatImageView).setImageResource(DrawableRes2.ic_status_process)
            (findViewCached(ViewIds.llProcess) as LinearLayout).isClickable = false
        }

        // The quantity text is struck through and turns red, and serving is disabled, for either
        // cancelled code.
        when (data.orderDetailStatus) {
            SendState.CANCELED.type,
            BookingDetailStatus.CANCELED.type -> {
                strikeThrough(findViewCached(ViewIds.tvQuantity) as TextView)
                strikeThrough(findViewCached(ViewIds.tvCookedQuantity) as TextView)
                strikeThrough(findViewCached(ViewIds.tvItemAddition) as TextView)
                strikeThrough(findViewCached(ViewIds.tvOrderInfo) as TextView)


                (findViewCached(ViewIds.ivReturn) as AppCompatImageView).setImageResource(DrawableRes2.ic_visibility_off_red_24dp)
                (findViewCached(ViewIds.llServe) as LinearLayout).isClickable = false
                (findViewCached(ViewIds.tvQuantity) as TextView).isClickable = false
            }

            else -> {
                // Holders are reused, so every non-cancelled bind restores the normal style over
                // any strike-through left from an earlier cancelled item.
                applyNormalStyle(findViewCached(ViewIds.tvQuantity) as TextView)
                applyNormalStyle(findViewCached(ViewIds.tvCookedQuantity) as TextView)
                applyNormalStyle(findViewCached(ViewIds.tvItemAddition) as TextView)
                applyNormalStyle(findViewCached(ViewIds.tvOrderInfo) as TextView)
                // With total 0 the quantity is greyed out and the serve taps are turned off.
                if (data.total > 0) {
                    (findViewCached(ViewIds.ivReturn) as AppCompatImageView).setImageResource(DrawableRes2.ic_ring)
                    (findViewCached(ViewIds.llServe) as LinearLayout).isClickable = true
                    (findViewCached(ViewIds.tvQuantity) as TextView).isClickable = true
                } else {
                    applyColorStyle(findViewCached(ViewIds.tvQuantity) as TextView, ColorRes2.color_disable_dard)
                    (findViewCached(ViewIds.ivReturn) as AppCompatImageView).setImageResource(DrawableRes2.ic_ring_disable)
                    (findViewCached(ViewIds.llServe) as LinearLayout).isClickable = false
                    (findViewCached(ViewIds.tvQuantity) as TextView).isClickable = false
                }
            }
        }
    }

    /**
     * Returns the cached view if there is one; otherwise it looks the view up in containerView. An
     * id that finds nothing is not cached, so it is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = containerView?.findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    fun strikeThrough(textView: TextView) {
        // Assigning the flags, rather than OR-ing them in, replaces every other paint flag; the
        // anti-alias line below restores anti-aliasing.
        textView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        textView.setTextColor(ContextCompat.getColor(App.applicationContext(), ColorRes2.color_red))
        textView.paint.isAntiAlias = true
    }

    fun applyNormalStyle(textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(App.applicationContext(), ColorRes2.colorPrimary))
        // Replacing the flags drops STRIKE_THRU_TEXT_FLAG, which is how this undoes strikeThrough.
        textView.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
        textView.paint.isAntiAlias = true
    }

    /**
     * Works like applyNormalStyle, but uses the given colour resource instead of colorPrimary.
     */
    fun applyColorStyle(view: TextView, @ColorRes colorId : Int) {
        view.setTextColor(ContextCompat.getColor(App.applicationContext(), colorId))
        view.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
        view.paint.isAntiAlias = true
    }


    companion

    object Factory {

        /**
         * Inflates with attachToRoot set to false, so the parent supplies the layout params but
         * the list attaches the row itself.
         */
        fun create(parent: ViewGroup): TotalInventoryItemViewHolder {
            return TotalInventoryItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes2.view_item_total_inventory_item_detail,
                    parent,
                    false
                )
            )
        }

    }

}
