/*
 * Binds one detail row of the total inventory list: quantities, order origin, unit price, combo
 * and promotion marks, last-change text and a colour-coded waiting time. bind stores the item in
 * the ivReturn tag. The three click handlers set up in init read it back from there and pass it to
 * listener, openServeQuantityDialogListener or processListener, so those callbacks must be
 * assigned before a row can be tapped. Views are looked up once and kept in viewCache. For most
 * views, bind sets visibility, colour and clickability in both outcomes, because a recycled holder
 * otherwise keeps whatever the previous item left.
 */
package app.inventory

import android.graphics.Paint
import android.graphics.PorterDuff
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.api.BookingDetailStatus
import app.api.SendState as OrderDetailStatus
import app.api.OrderType
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.resources.ColorRes2
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.setting.SettingManager
import app.util.formatCompact
import app.util.formatDate
import app.util.formatGrouped
import app.util.gone
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.setColorSpan
import app.util.visible
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.business.LastChangeInfoBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class TotalInventoryItemDetailHolder(val containerView: View?) : BaseViewHolder(containerView) {
    /**
     * Maps a view id to the view found for it, so repeated binds skip findViewById. It lives as
     * long as the holder.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Only views that were found are cached. A missing id is looked up again on every call.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache[id] as? T ?: run {
            containerView?.findViewById<T>(id)?.also { viewCache[id] = it }
        }
    }

    /**
     * Serve callback. The owner assigns it after create.
     */
    lateinit var listener: (TotalInventoryItemDetail) -> Unit
    /**
     * Nullable, unlike the other two callbacks.
     */
    var processListener: ((TotalInventoryItemDetail) -> Unit)? = null

    init {
        // Each handler disables its view on tap and re-enables it one second later, so further
        // taps within that second are ignored.
        findCachedView<LinearLayout>(ViewIds.llServe)?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                // Before any bind the tag is null and this hard cast throws. The catch below only
                // prints it. An unassigned lateinit listener throws here too and is caught the
                // same way.
                listener(findCachedView<AppCompatImageView>(ViewIds.ivReturn)?.tag as TotalInventoryItemDetail)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Control reaches this line even when the callback threw, because the catch above
            // swallows the exception. The view is therefore always re-enabled.
            view.postDelayed({
                view.isEnabled = true
            }, 1000)
        }

        findCachedView<TextView>(ViewIds.tvQuantity)?.setOnClickListener {
            it.isEnabled = false
            try {
                (findCachedView<AppCompatImageView>(ViewIds.ivReturn)?.tag as? TotalInventoryItemDetail)?.let {
                    // The safe cast skips a row that has no tag, and inside let `it` is the item,
                    // shadowing the clicked view. Here only OrderDetailStatus's CANCELED code
                    // blocks the callback, while bind also counts BookingDetailStatus's code.
                    if (it.orderDetailStatus != OrderDetailStatus.CANCELED.type) {
                        openServeQuantityDialogListener(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({
                // Here `it` is the clicked view again, as the lambda parameter.
                it.isEnabled = true
            }, 1000)
        }

        // The process area gets the same one-second guard as the other two handlers.
        findCachedView<LinearLayout>(ViewIds.llProcess)?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                // With no processListener a tap only disables the view for a second.
                processListener?.let {
                    it(findCachedView<AppCompatImageView>(ViewIds.ivReturn)?.tag as TotalInventoryItemDetail)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({
                view.isEnabled = true
            }, 1000)
        }
    }

    /**
     * Declaring this after init is harmless. init only reads it inside a click lambda at tap time,
     * and a lateinit has no initializer to run in order.
     */
    lateinit var openServeQuantityDialogListener: (TotalInventoryItemDetail) -> Unit


    companion object {
        /**
         * attachToRoot is false because the list attaches the row itself. The parent is passed
         * only for layout params.
         */
        fun create(parent: ViewGroup): TotalInventoryItemDetailHolder {
            return TotalInventoryItemDetailHolder(
                LayoutInflater.from(parent.context)
                    .inflate(LayoutRes2.view_item_total_inventory_item_detail, parent, false)
            )
        }
    }

    /**
     * Strikes through the text and turns it red. bind applies it to every text view of a cancelled
     * item.
     */
    private fun applyCancelledStyle(view: TextView) {
        // Assigning paintFlags replaces every flag, which drops anti-aliasing. That is why
        // isAntiAlias is set again afterwards.
        view.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        view.setTextColor(ContextCompat.getColor(App.applicationContext(), ColorRes2.color_red))
        view.paint.isAntiAlias = true
    }

    /**
     * Gives a text view normal flags and the given colour. bind calls it for each text view of a
     * live item, and once more to grey out a row with no quantity left.
     */
    private fun applyColoredStyle(view: TextView, @ColorRes res: Int) {
        view.setTextColor(ContextCompat.getColor(App.applicationContext(), res))
        // Assigning the flags here also clears any strike-through left by an earlier cancelled
        // bind of this recycled holder.
        view.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG
        view.paint.isAntiAlias = true
    }

    /**
     * Any item that is not a TotalInventoryItemDetail, including null, leaves the row exactly as
     * the last bind drew it.
     */
    override fun bind(item: Any?) {
        super.bind(item)
        if (item is TotalInventoryItemDetail) {
            // The bound item is kept in the ivReturn tag because all three click handlers read it
            // back from there. It must be stored before any tap can arrive.
            findCachedView<AppCompatImageView>(ViewIds.ivReturn)?.tag = item
            // The new badge is toggled on every bind, so a recycled row never keeps an earlier
            // item's badge.
            if (item.isNew) {
                findCachedView<AppCompatImageView>(ViewIds.ivNew)?.visible()
            } else {
                findCachedView<AppCompatImageView>(ViewIds.ivNew)?.gone()
            }
            // This visibility is provisional. It is overwritten further down from the served and
            // in-progress flags.
            if (item.total > 0 && item.total < item.quantity) {
                findCachedView<LinearLayout>(ViewIds.lnInfoItem)?.visible()
            } else {
                findCachedView<LinearLayout>(ViewIds.lnInfoItem)?.gone()
            }

            // An item is treated as cancelled under either the order or the booking status code. A
            // cancelled item shows its ordered quantity negated (3 becomes -3). Otherwise it shows
            // the remaining total.
            var isDeleted = item.orderDetailStatus == OrderDetailStatus.CANCELED.type
                    || item.orderDetailStatus == BookingDetailStatus.CANCELED.type
            findCachedView<TextView>(ViewIds.tvQuantity)?.text =
                (if (isDeleted) -1 * item.quantity else item.total).formatGrouped()

            // Shown only for a partial serve. With quantity 5 and cooked 2 it shows 2. It is
            // hidden at 0 served, at all served, and when cancelled.
            val isCookedQuantity = item.cookedQuantity > 0 && item.cookedQuantity < item.quantity && !isDeleted
            findCachedView<TextView>(ViewIds.tvCookedQuantity)?.visibility =
                if (isCookedQuantity) View.VISIBLE else View.GONE

            // The in-progress count is cookingQuantity minus cookedQuantity. With cooking 4 and
            // cooked 1 it is 3. It needs a non-negative difference and a status below RETURNED,
            // and a null status counts as 0.
            val isKitchenMode =
                item.isKitchenTrackingProcessingTime() && item.cookingQuantity > 0 && item.cookingQuantity - item.cookedQuantity >= 0
                        && (item.orderDetailStatus ?: 0) < OrderDetailStatus.RETURNED.type && !isDeleted
            findCachedView<TextView>(ViewIds.tvCookingQuantity)?.visibility =
                if (isKitchenMode) View.VISIBLE else View.GONE

            // lnInfoItem ends up visible only when at least one of the served or in-progress lines
            // is shown.
            if (isCookedQuantity || isKitchenMode) {
                findCachedView<LinearLayout>(ViewIds.lnInfoItem)?.visible()
            } else {
                findCachedView<LinearLayout>(ViewIds.lnInfoItem)?.gone()
            }

            // This text is set only when the line is visible. A hidden line keeps its earlier
            // text.
            if (isKitchenMode) {
                findCachedView<TextView>(ViewIds.tvCookingQuantity)?.text =
                    String.format(
                        App.applicationContext().getString(StringResources.order_list_label_processed_quantity),
                        (item.cookingQuantity - item.cookedQuantity).formatGrouped()
                    )
            }

            if (isCookedQuantity) {
                findCachedView<TextView>(ViewIds.tvCookedQuantity)?.text =
                    String.format(
                        App.applicationContext().getString(StringResources.order_list_label_served_quantity),
                        item.cookedQuantity.formatGrouped()
                    )

            }

            // The ordered-quantity line is set on every bind, whatever the status.
            findCachedView<TextView>(ViewIds.tvOriginalQuantity)?.text =
                String.format(
                    App.applicationContext().getString(StringResources.order_list_label_ordered_quantity),
                    item.quantity.formatGrouped()
                )

            // Unit price is shown only when the setting is on and the item is not part of a combo,
            // meaning parentID is empty.
            if (SettingManager.getInstance().isDisplayDishPrice()) {
                if (item.parentID.isNullOrEmpty()) {
                    findCachedView<TextView>(ViewIds.tvUnitPrice)?.visible()
                    findCachedView<TextView>(ViewIds.tvUnitPrice)?.text =
                        String.format(
                            App.applicationContext().getString(StringResources.format_unit_price),
                            item.unitPrice.formatCompact()
                        )
                } else {
                    findCachedView<TextView>(ViewIds.tvUnitPrice)?.gone()
                }
            } else {
                findCachedView<TextView>(ViewIds.tvUnitPrice)?.gone()
            }

            // The combo line is shown exactly when parentID is non-empty, regardless of the price
            // setting that governs tvUnitPrice.
            if (!item.parentID.isNullOrEmpty()) {
                findCachedView<TextView>(ViewIds.tvParentCombo)?.visible()
                findCachedView<TextView>(ViewIds.tvParentCombo)?.text =
                    String.format(
                        App.applicationContext().getString(StringResources.format_item_in_combo),
                        item.comboParentName
                    )

            } else {
                findCachedView<TextView>(ViewIds.tvParentCombo)?.gone()
            }

            // The promotion badge only toggles. Its text stays as the layout defines it.
            if (!item.promotionID.isNullOrEmpty()) {
                findCachedView<TextView>(ViewIds.tvPromotion)?.visible()
            } else {
                findCachedView<TextView>(ViewIds.tvPromotion)?.gone()
            }


            // The description is built from lastChangeInfo and the ordered quantity. An empty
            // result hides the line just as a missing lastChangeInfo does.
            if (!item.lastChangeInfo.isNullOrEmpty()) {
                // The explicit String cast relies on the non-empty check just above.
                val textRemovedInfo = LastChangeInfoBusiness.getItemDetailDescription(
                    item.lastChangeInfo as String,
                    item.quantity
                )
                if (!textRemovedInfo.isNullOrEmpty()) {
                    findCachedView<TextView>(ViewIds.tvLastChangeInfoDesc)?.text = textRemovedInfo
                    findCachedView<TextView>(ViewIds.tvLastChangeInfoDesc)?.visible()
                } else {
                    findCachedView<TextView>(ViewIds.tvLastChangeInfoDesc)?.gone()
                }
            } else {
                findCachedView<TextView>(ViewIds.tvLastChangeInfoDesc)?.gone()
            }

            // The process button shows only when processing is enabled globally and the item
            // tracks kitchen processing time. canProcess below decides its icon and whether it
            // reacts to taps.
            findCachedView<LinearLayout>(ViewIds.llProcess)?.visibility = if (SystemUtils.isTrackingProcessingTime()
                    && item.isKitchenTrackingProcessingTime()
            ) View.VISIBLE else View.GONE
            // This runs even when llProcess is hidden, so icon and clickability always match the
            // current item.
            if (item.canProcess()) {
                // The layout must contain ivProcess, because the !! on its context throws
                // otherwise.
                findCachedView<AppCompatImageView>(ViewIds.ivProcess)?.background =
                    ContextCompat.getDrawable(
                        findCachedView<AppCompatImageView>(ViewIds.ivProcess)?.context!!,
                        DrawableRes2.selector_view_transparent
                    )
                findCachedView<AppCompatImageView>(ViewIds.ivProcess)?.setImageResource(
                    DrawableRes2.ic_status_not_process
                )
                // Clearing isClickable after the listener was set stops taps from reaching the
                // process handler.
                findCachedView<LinearLayout>(ViewIds.llProcess)?.isClickable = true
            } else {
                findCachedView<AppCompatImageView>(ViewIds.ivProcess)?.background = null
                findCachedView<AppCompatImageView>(ViewIds.ivProcess)?.setImageResource(DrawableRes2.ic_status_process)
                findCachedView<LinearLayout>(ViewIds.llProcess)?.isClickable = false
            }

            // This is the same two-code cancelled test as isDeleted above.
            if (item.orderDetailStatus == OrderDetailStatus.CANCELED.type
                || item.orderDetailStatus == BookingDetailStatus.CANCELED.type
            ) {
                // Every view below is unwrapped with !!, so bind throws if the layout lacks any of
                // these ids.
                applyCancelledStyle(findCachedView(ViewIds.tvQuantity)!!)
                applyCancelledStyle(findCachedView(ViewIds.tvCookedQuantity)!!)
                applyCancelledStyle(findCachedView(ViewIds.tvItemAddition)!!)
                applyCancelledStyle(findCachedView(ViewIds.tvOrderInfo)!!)
                applyCancelledStyle(findCachedView(ViewIds.tvParentCombo)!!)
                applyCancelledStyle(findCachedView(ViewIds.tvLastChangeInfoDesc)!!)
                applyCancelledStyle(findCachedView(ViewIds.tvUnitPrice)!!)
                // ivReturn gets one icon per state: crossed eye when cancelled, ring when
                // servable, greyed ring when nothing remains.
                findCachedView<AppCompatImageView>(ViewIds.ivReturn)
                    ?.setImageResource(DrawableRes2.ic_visibility_off_red_24dp)
                // Both serve entry points, llServe and tvQuantity, are blocked for a cancelled
                // item.
                findCachedView<LinearLayout>(ViewIds.llServe)?.isClickable = false
                findCachedView<TextView>(ViewIds.tvQuantity)?.isClickable = false
            } else {
                applyColoredStyle(findCachedView(ViewIds.tvQuantity)!!, ColorRes2.colorPrimary)
                applyColoredStyle(findCachedView(ViewIds.tvCookedQuantity)!!, ColorRes2.colorPrimary)
                applyColoredStyle(findCachedView(ViewIds.tvItemAddition)!!, ColorRes2.colorPrimary)
                applyColoredStyle(findCachedView(ViewIds.tvOrderInfo)!!, ColorRes2.colorPrimary)
                applyColoredStyle(findCachedView(ViewIds.tvParentCombo)!!, ColorRes2.colorPrimary)
                // Last-change text stays red even for items that are not cancelled.
                applyColoredStyle(findCachedView(ViewIds.tvLastChangeInfoDesc)!!, ColorRes2.color_red)
                applyColoredStyle(findCachedView(ViewIds.tvUnitPrice)!!, ColorRes2.colorPrimary)

                // Serving is enabled only while some quantity remains. At zero the quantity is
                // re-styled grey, overriding the colour set just above.
                if (item.total > 0) {
                    // With total 3 the ring shows and both serve taps work. With total 0 the else
                    // branch disables them.
                    findCachedView<AppCompatImageView>(ViewIds.ivReturn)
                        ?.setImageResource(DrawableRes2.ic_ring)
                    findCachedView<LinearLayout>(ViewIds.llServe)?.isClickable = true
                    findCachedView<TextView>(ViewIds.tvQuantity)?.isClickable = true
                } else {
                    applyColoredStyle(findCachedView(ViewIds.tvQuantity)!!, ColorRes2.color_disable_dard)
                    findCachedView<TextView>(ViewIds.tvQuantity)?.isClickable = false
                    findCachedView<AppCompatImageView>(ViewIds.ivReturn)
                        ?.setImageResource(DrawableRes2.ic_ring_disable)
                    findCachedView<LinearLayout>(ViewIds.llServe)?.isClickable = false
                }
            }

            // The order type decides which origin line tvOrderInfo gets. An unmatched type falls
            // to else, which leaves tvOrderInfo, tvWaitingTime and ivClock as the previous bind
            // set them.
            when (OrderType.fromType(item.orderType)) {
                OrderType.DELIVERY -> {
                    // Delivery uses a second format without the name when customerName is null or
                    // empty, so no blank name is printed. It also hides the waiting time and
                    // clock.
                    var noteFormat = if (item.customerName.isNullOrEmpty()) {
                        String.format(
                            App.applicationContext()
                                .getString(StringResources.format_total_inventory_detail_delevery_customer_name_empty),
                            item.customerDate.formatDate(DateFormats.timeFormatAmPm)

                        )
                    } else {
                        String.format(
                            App.applicationContext()
                                .getString(StringResources.format_total_inventory_detail_delevery),
                            item.customerName,
                            item.customerDate.formatDate(DateFormats.timeFormatAmPm)

                        )
                    }
                    findCachedView<TextView>(ViewIds.tvOrderInfo)?.text = noteFormat
                    findCachedView<TextView>(ViewIds.tvWaitingTime)?.gone()
                    findCachedView<AppCompatImageView>(ViewIds.ivClock)?.gone()
                }

                OrderType.TAKE_AWAY -> {
                    // Take-away fills its format with the order number only.
                    var noteFormat = String.format(
                        App.applicationContext()
                            .getString(StringResources.format_total_inventory_detail_take_away),
                        item.orderNo.nullToEmpty()
                    )
                    // The green span runs from the character after the first "-" to the end of the
                    // text. For "A - B" that is " B". With no "-", indexOf gives -1, so the span
                    // starts at 0 and the whole text is green.
                    findCachedView<TextView>(ViewIds.tvOrderInfo)?.text =
                        SpannableString(noteFormat).setColorSpan(
                            ColorRes2.color_green,
                            noteFormat.indexOf("-") + 1,
                            noteFormat.count()
                        )
                    // Take-away and at-restaurant rows show the waiting time, while delivery and
                    // booking hide it.
                    findCachedView<TextView>(ViewIds.tvWaitingTime)?.visible()
                    findCachedView<AppCompatImageView>(ViewIds.ivClock)?.visible()
                }

                OrderType.BOOKING -> {
                    // Booking passes customerName as it is, with no empty-name variant like
                    // delivery has.
                    findCachedView<TextView>(ViewIds.tvOrderInfo)?.text =
                        String.format(
                            App.applicationContext()
                                .getString(StringResources.format_total_inventory_detail_booking),
                            item.customerName,
                            item.customerDate.formatDate(DateFormats.timeFormatAmPm)
                        )
                    findCachedView<TextView>(ViewIds.tvWaitingTime)?.gone()
                    findCachedView<AppCompatImageView>(ViewIds.ivClock)?.gone()
                }

                OrderType.AT_RESTAURANT -> {
                    findCachedView<TextView>(ViewIds.tvWaitingTime)?.visible()
                    findCachedView<AppCompatImageView>(ViewIds.ivClock)?.visible()
                    // Four cases: with or without a table name, each with or without the
                    // bring-home suffix.
                    val noteFormat = if (item.tableName.isNullOrEmpty()) {
                        // A take-away item gets the bring-home label appended after " - ". That "
                        // - " is what the green span below keys on.
                        if (item.isTakeAwayItem) {
                            // The suffix is concatenated after String.format has run, so a %
                            // inside the label is never read as a format specifier.
                            String.format(
                                App.applicationContext()
                                    .getString(StringResources.format_total_inventory_detail_at_restaurant),
                                item.orderNo.nullToEmpty()
                            ) + " - " + App.applicationContext()
                                .getString(StringResources.order_list_label_bring_home)
                        } else {
                            String.format(
                                App.applicationContext()
                                    .getString(StringResources.format_total_inventory_detail_at_restaurant),
                                item.orderNo.nullToEmpty()
                            )
                        }
                    } else {
                        if (item.isTakeAwayItem) {
                            String.format(
                                App.applicationContext()
                                    .getString(StringResources.format_total_inventory_detail_at_restaurant_table),
                                item.orderNo.nullToEmpty(),
                                item.tableName.nullToEmpty()
                            ) + " - " + App.applicationContext()
                                .getString(StringResources.order_list_label_bring_home)
                        } else {
                            String.format(
                                App.applicationContext()
                                    .getString(StringResources.format_total_inventory_detail_at_restaurant_table),
                                item.orderNo.nullToEmpty(),
                                item.tableName.nullToEmpty()
                            )
                        }
                    }
                    // The span starts after the first "-" in the text. A hyphen inside orderNo or
                    // tableName moves the start earlier than the appended " - " label.
                    if (item.isTakeAwayItem) {
                        findCachedView<TextView>(ViewIds.tvOrderInfo)?.text =
                            SpannableString(noteFormat).setColorSpan(
                                ColorRes2.color_green,
                                noteFormat.indexOf("-") + 1,
                                noteFormat.count()
                            )
                    } else {
                        // A non-take-away item gets plain text, which also replaces any span left
                        // by a previous bind.
                        findCachedView<TextView>(ViewIds.tvOrderInfo)?.text = noteFormat
                    }
                }

                else -> {}
            }

            // The addition text is hidden for items grouped by addition, even when a description
            // exists.
            if (!item.description.isNullOrEmpty() && !item.isGroupByAddition) {
                findCachedView<TextView>(ViewIds.tvItemAddition)?.visible()
                findCachedView<TextView>(ViewIds.tvItemAddition)?.text = item.description
            } else {
                findCachedView<TextView>(ViewIds.tvItemAddition)?.gone()
            }

            // waiting time colour by the configured priority thresholds (minutes)
            val cacheHighWarning =
                AppCache.getDefault().getInt("CACHE_SETTING_TIME_PRIORITY_HIGH", 10)
            // The thresholds are read from the cache on every bind, so a changed setting applies
            // to each row the next time it is bound. Unset values default to 10 and 5 minutes.
            val cacheGeneralWarning =
                AppCache.getDefault().getInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", 5)

            val waitingMinutes = item.sendKitchenBarDate.minutesSince()
            // The text shows whole minutes with a trailing apostrophe, for example "12'". It is
            // computed even when the order type hides this view.
            findCachedView<TextView>(ViewIds.tvWaitingTime)?.text = "$waitingMinutes'"

            // The high threshold is tested first, so it wins even if a setting makes it lower than
            // the normal one. With the defaults, 4 minutes is green, 7 is orange and 12 is red.
            if (waitingMinutes >= cacheHighWarning) {
                findCachedView<TextView>(ViewIds.tvWaitingTime)?.setTextColor(
                    ContextCompat.getColor(
                        App.applicationContext(),
                        ColorRes2.color_red
                    )
                )
                // SRC_IN keeps the icon's shape and replaces its colour with the warning colour.
                findCachedView<AppCompatImageView>(ViewIds.ivClock)?.setColorFilter(
                    ContextCompat.getColor(App.applicationContext(), ColorRes2.color_red),
                    PorterDuff.Mode.SRC_IN
                )
            } else if (waitingMinutes >= cacheGeneralWarning) {
                // Orange covers the normal threshold up to, but not including, the high one, which
                // is 5 to 9 minutes with the defaults.
                findCachedView<TextView>(ViewIds.tvWaitingTime)?.setTextColor(
                    ContextCompat.getColor(
                        App.applicationContext(),
                        ColorRes2.color_orange
                    )
                )
                findCachedView<AppCompatImageView>(ViewIds.ivClock)?.setColorFilter(
                    ContextCompat.getColor(App.applicationContext(), ColorRes2.color_orange),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                findCachedView<TextView>(ViewIds.tvWaitingTime)?.setTextColor(
                    ContextCompat.getColor(
                        App.applicationContext(),
                        ColorRes2.color_green
                    )
                )
                // Every branch sets both the text colour and the clock tint, so a recycled row
                // never mixes colours from two items.
                findCachedView<AppCompatImageView>(ViewIds.ivClock)?.setColorFilter(
                    ContextCompat.getColor(
                        App.applicationContext(),
                        ColorRes2.color_green
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }
}
