/*
 * Renders one history row from an ActionHistory record whose dataContent is JSON. bind decodes
 * that JSON with Gson, then decodes its refMaster and refDetail again into an order and an
 * order-detail wrapper. It fills the time, date, item, order-info and detail text views from them.
 * Two private helpers supply the order-type label and the comma-joined list of child items, and
 * nulls are carried through by safe calls.
 */
package history

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.OrderType
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapperSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.ActionHistoryData
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.util.DateExtensions
import app.util.ListUtils
import app.util.formatCompact
import app.util.formatTrimmed
import app.util.setGone
import app.util.setVisible

/**
 * Each bind looks up its text views on itemView by id instead of caching them.
 */
class SylaLinViewHolder(val containerView: View?) : BaseViewHolder(containerView) {

    companion object {
        /**
         * Inflates with the parent for layout params but does not attach, since RecyclerView
         * attaches the view itself.
         */
        fun create(parent: ViewGroup): SylaLinViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes2.view_item_serve_history, parent, false)
            return SylaLinViewHolder(view)
        }
    }

    override fun bind(obj: Any?) {
        super.bind(obj)
        if (obj is ActionHistory) {
            val json = obj.dataContent
            val actionHistoryData = if (json != null) GsonHelper.getInstance().fromJson(json, ActionHistoryData::class.java) else null
            // refMaster and refDetail are themselves JSON strings inside dataContent, so each gets
            // a second Gson pass.
            val orderItemSimple = if (actionHistoryData?.refMaster != null) {
                GsonHelper.getInstance().fromJson(actionHistoryData.refMaster, OrderItemSimple::class.java)
            } else null
            val orderDetailItemSimple = if (actionHistoryData?.refDetail != null) {
                GsonHelper.getInstance().fromJson(actionHistoryData.refDetail, OrderDetailItemWrapperSimple::class.java)
            } else null
            val orderDetail = orderDetailItemSimple?.orderDetail

            // True only for a non-empty bookingID with a null or empty orderID. A null order makes
            // the first test fail, giving false.
            val isOrderBookingOnly = !orderItemSimple?.bookingID.isNullOrEmpty() && orderItemSimple?.orderID.isNullOrEmpty()

            // Time and date are two formats of the same createdDate.
            itemView.findViewById<TextView>(ViewIds.tvTime).text = ListUtils.nullToEmpty(DateExtensions.formatDate(obj.createdDate, DateFormats.timeFormatAmPm))
            itemView.findViewById<TextView>(ViewIds.tvDate).text = ListUtils.nullToEmpty(DateExtensions.formatDate(obj.createdDate, DateFormats.dateFormat))

            // The unit name joins the quantity inside the parentheses only when it is non-empty;
            // otherwise the parentheses hold the quantity alone.
            if (!orderDetail?.unitName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvRefMaster).text =
                    "(${orderDetail?.quantity?.formatTrimmed()} ${ListUtils.nullToEmpty(orderDetail?.unitName)}) ${ListUtils.nullToEmpty(orderDetail?.itemName)} - ${orderDetail?.unitPrice?.formatCompact()}"
            } else {
                itemView.findViewById<TextView>(ViewIds.tvRefMaster).text =
                    "(${orderDetail?.quantity?.formatTrimmed()}) ${ListUtils.nullToEmpty(orderDetail?.itemName)} - ${orderDetail?.unitPrice?.formatCompact()}"
            }

            // A null order type is passed as 0, and any type other than take-away, delivery or
            // booking gives an empty label.
            val orderTypeLabel = getOrderTypeLabel(orderItemSimple?.orderType ?: 0)
            // Booking-only rows show the booking label and customer name in place of the table and
            // order number.
            if (isOrderBookingOnly) {
                itemView.findViewById<TextView>(ViewIds.tvOrderInfo).text = "${App.applicationContext().getString(
                    StringResources.order_list_label_booking)} : ${orderItemSimple?.customerName}"
            } else {
                // A table name takes precedence: such rows show the table and order number, and
                // the order-type label is used only when there is no table.
                val orderInfoBuilder = if (!orderItemSimple?.tableName.isNullOrEmpty()) {
                    "${App.applicationContext().getString(StringResources.common_label_table)} ${ListUtils.nullToEmpty(orderItemSimple?.tableName)} (${App.applicationContext().getString(StringResources.common_label_order)}: ${orderItemSimple?.orderNo})"
                } else {
                    var baseInfo = "${App.applicationContext().getString(StringResources.common_label_order)}: ${ListUtils.nullToEmpty(orderItemSimple?.orderNo)}"
                    if (orderTypeLabel.isNotEmpty()) {
                        // Take-away omits the customer name, while delivery and booking append it
                        // after the label.
                        baseInfo = if (OrderType.TAKE_AWAY == OrderType.fromValue(orderItemSimple?.orderType ?: 0)) {
                            "$baseInfo - $orderTypeLabel"
                        } else {
                            "$baseInfo - $orderTypeLabel - ${ListUtils.nullToEmpty(orderItemSimple?.customerName)}"
                        }
                    }
                    baseInfo
                }
                itemView.findViewById<TextView>(ViewIds.tvOrderInfo).text = orderInfoBuilder
            }

            val childList = orderDetailItemSimple?.childList
            // Both branches set visibility, so a recycled row never keeps the state of its
            // previous item. The line hides only when there are no children and no description.
            if (childList.isNullOrEmpty() && orderDetail?.description.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvRefDetail).setGone()
            } else {
                itemView.findViewById<TextView>(ViewIds.tvRefDetail).setVisible()
                itemView.findViewById<TextView>(ViewIds.tvRefDetail).text = buildChildDescription(
                    ListUtils.nullToEmpty(orderDetail?.description),
                    orderDetailItemSimple?.childList
                )
            }
        }
    }

    private fun getOrderTypeLabel(orderType: Int): String {
        return when (OrderType.fromValue(orderType)) {
            OrderType.TAKE_AWAY -> App.applicationContext().getString(StringResources.order_list_label_bring_home)
            OrderType.DELIVERY -> App.applicationContext().getString(StringResources.order_list_label_delivery)
            OrderType.BOOKING -> App.applicationContext().getString(StringResources.order_list_label_booking)
            else -> ""
        }
    }

    /**
     * Joins the description and one entry per child with a comma and a space, so a description and
     * two children give three parts. An empty description is left out so the text does not start
     * with a comma.
     */
    private fun buildChildDescription(orderDesc: String, items: List<OrderDetailItemSimple>?): String {
        if (items.isNullOrEmpty()) return orderDesc
        val childStr = items.map { child ->
            if (!child.unitName.isNullOrEmpty()) {
                "(${child.quantity.formatTrimmed()} ${ListUtils.nullToEmpty(child.unitName)}) ${child.itemName}"
            } else {
                "(${child.quantity.formatTrimmed()}) ${child.itemName}"
            }
        }
        val allItems = mutableListOf<String>()
        if (orderDesc.isNotEmpty()) {
            allItems.add(orderDesc)
        }
        allItems.addAll(childStr)
        return TextUtils.join(", ", allItems)
    }
}
