/*
 * Binds one TotalInventoryItemDetail into a recycled row: quantity with unit, the unit price when
 * the display setting is on, a last-change description, an order-info line chosen by order type,
 * and a waiting-time label with a clock icon colored by how long ago the detail was sent. create
 * inflates the row layout and wraps it in a holder. bind then reaches every child through
 * findCachedView, which remembers each found view per holder in viewCache. Because one holder
 * shows many items over time, each view that an item may show is set or hidden again on every
 * bind, except where noted below. The color thresholds are read from AppCache on each bind rather
 * than kept in the holder.
 */
package app.inventory

import android.graphics.PorterDuff
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.api.OrderType
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.setting.SettingManager
import app.util.formatCompact
import app.util.formatDate
import app.util.formatGrouped
import app.util.gone
import app.util.minutesSince
import app.util.nullToEmpty
import app.util.setColorSpan
import app.util.visible
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.business.LastChangeInfoBusiness
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats

/**
 * Shows one detail row: quantity, optional unit price, last change, order info, and the time since
 * sending, colored by the priority thresholds.
 */
class TotalInventoryItemDetailViewHolder(val v: View?) : BaseViewHolder(v) {
    companion object {
        /**
         * Builds a holder for one row without attaching it. The fragment's view-holder factory
         * calls this for its plain child view type and sets no listeners on the result.
         */
        fun create(parent: ViewGroup): TotalInventoryItemDetailViewHolder {
            // The parent supplies layout params only. The view is not attached here.
            val v = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.view_item_total_inventory_item_material_detail,
                    parent,
                    false
                )
            return TotalInventoryItemDetailViewHolder(v)
        }
    }

    /**
     * Keyed by view id. A missing view is not stored, so its lookup repeats on every call.
     */
    private var viewCache = mutableMapOf<Int, View?>()

    // Looks up a child view once and keeps it for later lookups
    private fun findCachedView(resId: Int): View? =
        viewCache[resId] ?: v?.findViewById<View>(resId)?.apply {
            // A cached view returns at once through ?:, so findViewById runs only once per id for
            // the life of the holder, and every later cast reuses the same object.
            viewCache[resId] = this
        }

    override fun bind(data: Any?) {
        // The base bind runs for every value before the type check, so its handling happens even
        // for data this holder then ignores.
        super.bind(data)

        // Any other data type leaves every view as the previous bind left it.
        if (data is TotalInventoryItemDetail) {
            // Each cast fails if the layout lacks the id, since a null lookup cannot be cast to a
            // non-null view type.
            val tvQuantity = findCachedView(R.id.tvQuantity) as TextView
            // A null unitName leaves the formatted total followed by a single trailing space.
            tvQuantity.text =
                "${data.total.formatGrouped()} ${data.unitName.nullToEmpty()}"
            // Both branches set visibility because a reused holder may still show the price from
            // an earlier item.
            if (SettingManager.getInstance().isDisplayDishPrice()) {
                (findCachedView(R.id.tvPrice) as TextView).visible()
                (findCachedView(R.id.tvPrice) as TextView).text = String.format(
                    App.applicationContext().getString(R.string.format_unit_price),
                    data.unitPrice.formatCompact()
                )
            } else {
                (findCachedView(R.id.tvPrice) as TextView).gone()
            }

            // The view is hidden both when there is no change info and when it yields no
            // description, so stale text never stays visible.
            if (!data.lastChangeInfo.isNullOrEmpty()) {
                // The description depends on both the raw change info and the detail's quantity.
                // The !! cannot fail here, because the isNullOrEmpty check above already excluded
                // null.
                val changeDescription = LastChangeInfoBusiness.getItemDetailDescription(
                    data.lastChangeInfo!!,
                    data.quantity
                )
                if (!changeDescription.isNullOrEmpty()) {
                    (findCachedView(R.id.tvlastChangeInfo) as TextView).text = changeDescription
                    (findCachedView(R.id.tvlastChangeInfo) as TextView).visible()
                } else {
                    (findCachedView(R.id.tvlastChangeInfo) as TextView).gone()
                }
            } else {
                (findCachedView(R.id.tvlastChangeInfo) as TextView).gone()
            }
            // For any other order type, tvOrderInfo and the clock views keep whatever a previous
            // bind left, because the holder is reused.
            when (OrderType.fromValue(data.orderType)) {
                // Only this branch and TAKE_AWAY make the waiting time and clock visible. The two
                // format strings and the take-away flag give four possible texts, and only the
                // take-away ones get a colored span.
                OrderType.AT_RESTAURANT -> {
                    (findCachedView(R.id.tvWaitingTime) as TextView).visible()
                    (findCachedView(R.id.ivClock) as AppCompatImageView).visible()
                    // An empty or null tableName uses the format without a table. Take-away items
                    // get " - " and the take-away label appended, which the span below relies on.
                    val orderInfo =
                        when (data.tableName.isNullOrEmpty()) {
                            // Example: orderNo 12, table A1, take-away item: the table format is
                            // filled with 12 and A1, then " - " and the take-away label follow,
                            // and the green span runs from just after the first '-' to the end.
                            false -> if (data.isTakeAwayItem)
                                String.format(
                                    App.applicationContext().getString(R.string.format_total_inventory_detail_at_restaurant_table),
                                    data.orderNo.nullToEmpty(),
                                    data.tableName.nullToEmpty()
                                ) + " - " + App.applicationContext().getString(R.string.order_list_label_bring_home)
                            else String.format(
                                App.applicationContext().getString(R.string.format_total_inventory_detail_at_restaurant_table),
                                data.orderNo.nullToEmpty(),
                                data.tableName.nullToEmpty()
                            )
                            true -> if (data.isTakeAwayItem)
                                String.format(
                                    App.applicationContext().getString(R.string.format_total_inventory_detail_at_restaurant),
                                    data.orderNo.nullToEmpty()
                                ) + " - " + App.applicationContext().getString(R.string.order_list_label_bring_home)
                            else
                                String.format(
                                    App.applicationContext().getString(R.string.format_total_inventory_detail_at_restaurant),
                                    data.orderNo.nullToEmpty())
                        }
                    // The green span starts just after the first '-' in the whole text, so a '-'
                    // inside orderNo or tableName moves the start earlier than the appended
                    // take-away label.
                    if (data.isTakeAwayItem)
                        (findCachedView(R.id.tvOrderInfo) as TextView).text =
                            SpannableString(orderInfo).setColorSpan(
                                R.color.color_green,
                                orderInfo.indexOf("-") + 1,
                                orderInfo.length
                            )
                    else (findCachedView(R.id.tvOrderInfo) as TextView).text = orderInfo
                }
                // If the formatted text has no '-', indexOf gives -1, the start becomes 0 and the
                // whole text is green.
                OrderType.TAKE_AWAY -> {
                    // The take-away format takes only orderNo and has no table form. Unlike
                    // AT_RESTAURANT, the green span is applied to every take-away order.
                    val orderInfo =
                        String.format(
                            App.applicationContext().getString(R.string.format_total_inventory_detail_take_away),
                            data.orderNo.nullToEmpty())
                    (findCachedView(R.id.tvOrderInfo) as TextView).text =
                        SpannableString(orderInfo).setColorSpan(R.color.color_green, orderInfo.indexOf("-") + 1, orderInfo.length)
                    (findCachedView(R.id.tvWaitingTime) as TextView).visible()
                    (findCachedView(R.id.ivClock) as AppCompatImageView).visible()
                }
                // Booking and delivery hide the clock. The waiting-time text and colors below are
                // still set, only not shown.
                OrderType.BOOKING -> {
                    // Booking text is built from the customer name and the customer date, shown as
                    // a time through the AM/PM time format.
                    val orderInfo =
                        String.format(
                            App.applicationContext().getString(R.string.format_total_inventory_detail_booking),
                            data.customerName,
                            data.customerDate.formatDate(DateFormats.timeFormatAmPm)
                        )
                    (findCachedView(R.id.tvOrderInfo) as TextView).text = orderInfo
                    (findCachedView(R.id.tvWaitingTime) as TextView).gone()
                    (findCachedView(R.id.ivClock) as AppCompatImageView).gone()
                }
                // Delivery uses its own format string with the same two arguments as booking.
                OrderType.DELIVERY -> {
                    val orderInfo =
                        String.format(
                            App.applicationContext().getString(R.string.format_total_inventory_detail_delevery),
                            data.customerName,
                            data.customerDate.formatDate(DateFormats.timeFormatAmPm)
                        )
                    (findCachedView(R.id.tvOrderInfo) as TextView).text = orderInfo
                    (findCachedView(R.id.tvWaitingTime) as TextView).gone()
                    (findCachedView(R.id.ivClock) as AppCompatImageView).gone()
                }
                else -> Unit
            }
            //Tính thời gian chế biến (phút)
            val timePriorityHigh =
                AppCache.getCache().getInt("CACHE_SETTING_TIME_PRIORITY_HIGH", 10)
            // Minutes before the row turns orange. The other threshold gives red. Both come from
            // the cache, with 10 and 5 as defaults.
            val timePriorityNormal =
                AppCache.getCache().getInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", 5)
            // The waiting time is written and colored on every bind, whatever the order type, so a
            // reused holder never keeps the previous item's color. The label is the value followed
            // by an apostrophe, so 7 shows as 7'. Text and clock always take the same color, with
            // SRC_IN tinting the clock drawable to that color. If the normal threshold is set at
            // or above the high one, the orange band is empty: with high 5 and normal 8, 6 minutes
            // is red and 4 is green.
            val timePriCurrent = data.sendKitchenBarDate.minutesSince()

            (findCachedView(R.id.tvWaitingTime) as TextView).text = "${timePriCurrent}'"
            // High is checked before normal, so with the defaults of 10 and 5: 12 minutes is red,
            // 7 is orange and 3 is green.
            if (timePriCurrent >= timePriorityHigh) {
                (findCachedView(R.id.tvWaitingTime) as TextView).setTextColor(
                    ContextCompat.getColor(App.applicationContext(), R.color.color_red)
                )
                (findCachedView(R.id.ivClock) as AppCompatImageView).setColorFilter(
                    ContextCompat.getColor(App.applicationContext(), R.color.color_red),
                    PorterDuff.Mode.SRC_IN
                )
            } else if (timePriCurrent >= timePriorityNormal) {
                (findCachedView(R.id.tvWaitingTime) as TextView).setTextColor(
                    ContextCompat.getColor(App.applicationContext(), R.color.color_orange)
                )
                (findCachedView(R.id.ivClock) as AppCompatImageView).setColorFilter(
                    ContextCompat.getColor(App.applicationContext(), R.color.color_orange),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                (findCachedView(R.id.tvWaitingTime) as TextView).setTextColor(
                    ContextCompat.getColor(App.applicationContext(), R.color.color_green)
                )
                (findCachedView(R.id.ivClock) as AppCompatImageView).setColorFilter(
                    ContextCompat.getColor(App.applicationContext(), R.color.color_green),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }
}
