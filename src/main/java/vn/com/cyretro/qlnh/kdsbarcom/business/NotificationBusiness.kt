/*
 * Fills in display text on Notification objects in place: for each one it picks a title builder by
 * notification type, parses the JSON held in contentDetail with Gson into the model that type
 * uses, and then sets a relative "time ago" label. Remind-kitchen and return-item notifications
 * build titles from their own parsed payloads. The remaining types parse a list of LastChangeInfo
 * and go to either the order-change or the item-change formatter, and both of these take their
 * order and table fragments from getOrderDescription. Every localized string is read through
 * App.applicationContext(), so the application context must exist before any call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.business

import android.text.SpannableString
import app.api.NotificationType
import app.api.OrderAction2
import app.api.OrderType
import app.api.RelativeTime
import kitchen.KitchenService
import app.resources.StringResources
import app.util.formatDate
import app.util.makeBold
import app.util.nullToEmpty
import app.util.toRelativeTime
import com.google.gson.reflect.TypeToken
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DataRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.Money

/**
 * Has no fields; each method works only on its arguments and the application context, so one
 * instance can be reused.
 */
class NotificationBusiness {
    /**
     * Returns nothing and mutates the notifications passed in. ISMAC and CUKCUK_ISMAC entries get
     * only a time label, and their title is left as it was.
     */
    fun updateNotificationTitles(notificationList: List<Notification>) {
        if (notificationList.isEmpty()) {
            return
        }

        val context = App.applicationContext()

        for (notification in notificationList) {
            // Stays null when the chosen date is null, and then the check at the end of the loop
            // leaves timeAgoDescription unchanged.
            var time: RelativeTime? = null

            when (NotificationType.fromValue(notification.notificationType)) {
                NotificationType.ISMAC,
                NotificationType.CUKCUK_ISMAC -> {
                    time = notification.pushDate?.toRelativeTime()
                }

                NotificationType.REMIND_KITCHEN -> {
                    time = notification.pushDate?.toRelativeTime()

                    // A null contentDetail gives null data, which leaves the title untouched. Gson
                    // throws on malformed JSON, and that exception ends the whole loop.
                    val data =
                        notification.contentDetail?.let {
                            GsonHelper.getInstance().fromJson(it, DataRemindKitchen::class.java)
                        }

                    if (data != null) {
                        // Wraps the description in parentheses, so "x" becomes "(x)". A null or
                        // empty value gives "", which leaves that slot of the template blank.
                        val desc =
                            if (!data.remindTimesDescription.isNullOrEmpty()) String.format(
                                "(%s)",
                                data.remindTimesDescription
                            ) else ""
                        val itemName = data.inventoryItemName
                        // Only null selects the shorter template, so an empty item name still uses
                        // the item-specific format.
                        val title = if (itemName != null) {
                            context.getString(
                                StringResources.notification_label_remind_kitchen_item_format_number,
                                itemName,
                                data.timesToSendKitchen.toString(),
                                data.orderNo,
                                desc
                            )
                        } else {
                            context.getString(
                                StringResources.notification_label_remind_kitchen_format_number,
                                data.timesToSendKitchen.toString(),
                                data.orderNo,
                                desc
                            )
                        }
                        // The same text is stored in both fields.
                        notification.title = title
                        notification.remindKitchenDescription = title
                    }
                }

                NotificationType.RETURN_ITEM -> {
                    time = notification.pushDate?.toRelativeTime()

                    val data =
                        notification.contentDetail?.let {
                            GsonHelper.getInstance()
                                .fromJson(it, DataReturnItemNotification::class.java)
                        }
                    // Sorting a mutable copy leaves the parsed payload's own list in its original
                    // order.
                    val returnItems = data?.listReturnItem?.toMutableList()
                    if (returnItems != null && returnItems.size > 1) {
                        // sortWith reorders a copy of the parsed list, and only when there are two
                        // or more entries. The first entry after sorting supplies senderName on
                        // the next lines, so the sender shown comes from the item with the
                        // earliest modifiedDate.
                        returnItems.sortWith(ModifiedDateComparator())
                    }

                    val orderItem = data?.orderItem

                    // Becomes "" when the list is null or empty or SenderName is null, so makeBold
                    // is then called on the range 0 to 0.
                    val senderName = returnItems?.firstOrNull()?.SenderName.nullToEmpty()

                    // A null or empty tableName selects the template without a table, and the
                    // table argument is still passed as "".
                    val template =
                        if (orderItem?.tableName.isNullOrEmpty()) context.getString(StringResources.format_return_item_non_table)
                        else context.getString(StringResources.format_return_item_table)

                    val title = String.format(
                        template,
                        SpannableString(senderName).makeBold(0, senderName.length),
                        getReturnItemsDescription(returnItems),
                        orderItem?.orderNo.nullToEmpty(),
                        orderItem?.tableName.nullToEmpty()
                    )
                    notification.title = title

                }

                else -> {
                    // This branch dates from createdDate, where the branches above use pushDate.
                    time = notification.createdDate?.toRelativeTime()
                    // Returns "" for any type that getNotificationTitle does not handle, so such
                    // notifications get an empty title.
                    notification.title = getNotificationTitle(notification)
                }
            }

            if (time != null) {
                notification.timeAgoDescription = getTimeAgoText(time)
            }
        }
    }

    /**
     * Minute, Hour and Day values go through toInt before formatting. Yesterday shows the value as
     * a 24-hour time, Absolute shows a full date and time, and any other subtype gives "".
     */
    private fun getTimeAgoText(time: RelativeTime): String {
        return when (time) {
            is RelativeTime.Just -> App.applicationContext().getString(StringResources.common_label_time_just)
            is RelativeTime.Minute -> App.applicationContext().getString(
                StringResources.common_label_time_minute_ago,
                time.value.toInt().toString()
            )

            is RelativeTime.Hour -> App.applicationContext().getString(
                StringResources.common_label_time_hour_ago,
                time.value.toInt().toString()
            )

            is RelativeTime.Yesterday -> App.applicationContext().getString(
                StringResources.common_label_time_yesterday,
                time.value.formatDate(DateFormats.timeFormat24)
            )

            is RelativeTime.Day -> App.applicationContext().getString(
                StringResources.common_label_time_day_ago,
                time.value.toInt().toString()
            )

            is RelativeTime.Absolute -> time.value.formatDate(DateFormats.dateTimeAmPmFormat)

            else -> ""
        }
    }

    /**
     * contentDetail is read as a JSON array, and the TypeToken keeps the List<LastChangeInfo>
     * element type for Gson. A null or empty result returns "" straight away.
     */
    private fun getNotificationTitle(notification: Notification): String {
        val changedInfoList = notification.contentDetail?.let {
            GsonHelper.getInstance()
                .fromJson<List<LastChangeInfo>>(
                    it,
                    object : TypeToken<List<LastChangeInfo>>() {}.type
                )
        }
        if (changedInfoList.isNullOrEmpty()) {
            return ""
        }

        var title: String? = null

        // Order Change
        if (notification.notificationType == NotificationType.MERGE_ORDER.value || notification.notificationType == NotificationType.CANCEL_ORDER.value || notification.notificationType == NotificationType.SPLIT_ORDER.value) {
            title = getOrderChangeTitle(changedInfoList)
        } else if (notification.notificationType == NotificationType.CANCEL_ITEM.value || notification.notificationType == NotificationType.MOVE_INVENTORY_ITEM.value) {
            title = getItemChangeTitle(changedInfoList, notification.objectID)
        }

        return title.nullToEmpty()
    }

    /**
     * Only the first entry's actionType decides the wording, which may differ from the
     * notification type. NONE returns null, and so does an empty list.
     */
    private fun getOrderChangeTitle(changedInfoList: List<LastChangeInfo>): String? {
        val changedInfo = changedInfoList.firstOrNull()

        if (changedInfo != null) {
            val changeType = OrderAction2.fromValue(changedInfo.actionType);
            if (changeType == OrderAction2.NONE) {
                return null
            }
            val formatTextMerge = App.applicationContext().getString(
                StringResources.change_order_label_notify_order_merger_from_order
            )

            val formatTextCancelOrder =
                App.applicationContext().getString(StringResources.change_order_label_notify_cancel_order)

            val formatTextSplit = App.applicationContext().getString(StringResources.change_order_label_notify_order_split_from_order)

            var title: String? = null

            if (changeType == OrderAction2.MERGE_ORDER) {
                // Every entry contributes its old-side description, joined with ", ", while the
                // new side comes only from the first entry. With old orders A1 at table T1 and A2
                // with no table of an unlisted type, this gives "Order A1 (<table label> T1),
                // Order A2".
                val oldOrderListDesc =
                    changedInfoList.joinToString { getOrderDescription(true, it) }

                val newOrderDesc =  getOrderDescription(false, changedInfo)

                if (newOrderDesc.isNotEmpty()) {
                    title = String.format(Locale.getDefault(), formatTextMerge, oldOrderListDesc, newOrderDesc)
                }
            }
            // Split Table
            else if (changeType == OrderAction2.SPLIT_ORDER) {
                // Both the old and the new order come from the first entry, while the item names
                // of all entries are joined with ", ".
                val oldOrder = getOrderDescription(true, changedInfo)
                val newOrderListDesc = getOrderDescription(false, changedInfo)
                val inventoryItemName = changedInfoList.joinToString(transform = InventoryItemNameSelector)
                if (newOrderListDesc.isNotEmpty()) {
                    title = String.format(Locale.getDefault(), formatTextSplit, inventoryItemName, oldOrder, newOrderListDesc)
                }
            }
            // Cancel Order
            else {
                // Reached for every action other than merge and split, including item actions, and
                // it formats without an explicit Locale.
                val desc = getOrderDescription(true, changedInfo)
                if (desc.isNotEmpty()) {
                    title = String.format(formatTextCancelOrder, desc)
                }
            }

            return title
        }

        return null
    }

    /**
     * Used as the joinToString transform. A null name becomes "", so that entry still adds a
     * separator.
     */
    private object InventoryItemNameSelector : (LastChangeInfo) -> CharSequence {
        override fun invoke(lastChangeInfo: LastChangeInfo): CharSequence {
            return lastChangeInfo.inventoryItemName.nullToEmpty()
        }

    }

    /**
     * The result is empty only when changedInfo is null, because each branch below appends at
     * least a literal prefix or parentheses.
     */
    private fun getOrderDescription(isOldOrder: Boolean, changedInfo: LastChangeInfo?): String {
        val sb = StringBuilder()

        if (changedInfo != null) {
            val tableName =
                (if (isOldOrder) changedInfo.oldTableName else changedInfo.newTableName).nullToEmpty()

            val orderNo =
                (if (isOldOrder) changedInfo.oldOrderNo else changedInfo.newOrderNo).nullToEmpty()

            val orderType =
                OrderType.fromValue(if (isOldOrder) changedInfo.oldOrderType else changedInfo.newOrderType)

            // Always taken from the old side, whatever isOldOrder says.
            val customerName =
                changedInfo.oldCustomerName

            val isBookingOrder =  orderType == OrderType.BOOKING

            // When there is a table, a booking shows only "(<table label> T5)" and any other type
            // shows "Order 12 (<table label> T5)".
            if (tableName.isNotEmpty()) {
                if (isBookingOrder) {
                    sb.append(
                        String.format(
                            "%s",
                            "(" + App.applicationContext().getString(StringResources.common_label_table) + " " + tableName + ")"
                        )
                    )
                } else {
                    sb.append(
                        String.format(
                            "Order %s %s",
                            orderNo,
                            "(" + App.applicationContext().getString(StringResources.common_label_table) + " " + tableName + ")"
                        )
                    )
                }
            } else {
                // Only take-away, delivery and booking get a suffix, and every other type yields
                // null.
                val orderTypeName = when (orderType) {
                    OrderType.TAKE_AWAY -> {
                        "(" + App.applicationContext().getString(StringResources.order_list_label_bring_home) + ")"
                    }

                    OrderType.DELIVERY -> {
                        "(" + App.applicationContext().getString(StringResources.order_list_label_delivery) + ")"
                    }

                    OrderType.BOOKING -> {
                        "(" + App.applicationContext().getString(StringResources.order_list_label_booking) + ")"
                    }

                    else -> {
                        null
                    }
                }

                // A booking without a table shows the customer name through the customer_name
                // format instead of the order number.
                if (isBookingOrder) {
                    sb.append(String.format("%s", "(" + App.applicationContext().getString(StringResources.customer_name, customerName) + ")"))
                } else {
                    // A null suffix gives just "Order 12", and take-away gives "Order 12
                    // (<bring-home label>)".
                    if (orderTypeName.isNullOrEmpty()) {
                        sb.append(String.format("Order %s", orderNo))
                    } else {
                        sb.append(String.format("Order %s %s", orderNo, orderTypeName))
                    }
                }
            }
        }


        return sb.toString()
    }

    /**
     * Same first-entry dispatch as getOrderChangeTitle. NONE, an empty list or any action other
     * than cancel-item or move-item returns null.
     */
    private fun getItemChangeTitle(
        changedInfoList: List<LastChangeInfo>?,
        objectId: String?
    ): String? {
        val changedInfo = changedInfoList?.firstOrNull()

        if (changedInfo != null) {
            val changeType = OrderAction2.fromValue(changedInfo.actionType)
            if (changeType == OrderAction2.NONE) {
                return null
            }
            val formatTextCancelItemNormal = App.applicationContext().getString(StringResources.change_order_label_notify_cancel_item)

            val formatTextCancelItemBooking =  App.applicationContext().getString(StringResources.change_order_label_notify_cancel_booking_item)

            val formatTextMove =
                App.applicationContext().getString(StringResources.change_order_label_notify_move_item)
            var title: String? = null

            // Cancel Item
            if (changeType == OrderAction2.CANCEL_ITEM) {
                val desc = getOrderDescription(true, changedInfo)

                if (desc.isNotEmpty()) {
                    // The template is chosen by the old order's type, so an item cancelled from a
                    // booking uses the booking wording.
                    title = if (OrderType.fromValue(changedInfo.oldOrderType) == OrderType.BOOKING) {
                        String.format(formatTextCancelItemBooking, desc)
                    } else {
                        String.format(
                            formatTextCancelItemNormal, desc
                        )
                    }
                }
            }
            // Move/Split Table
            else if (changeType == OrderAction2.MOVE_INVENTORY_ITEM) {
                // The item name is looked up from objectId through KitchenService. When objectId
                // is empty or the lookup gives null or empty, the next call falls back to
                // changedInfo.inventoryItemName.
                val objectIdSplitWithDash = if (objectId.isNullOrEmpty()) null else KitchenService.instance.getInventoryItemName(
                    objectId
                )
                val oldOrder = getOrderDescription(true, changedInfo)
                val newOrder = getOrderDescription(false, changedInfo)
                // Both sides must be non-empty, otherwise title stays null.
                if (oldOrder.isNotEmpty() && newOrder.isNotEmpty()) {
                    title = String.format(
                        formatTextMove,
                        if (objectIdSplitWithDash.isNullOrEmpty()) changedInfo.inventoryItemName else objectIdSplitWithDash,
                        oldOrder,
                        newOrder
                    )
                }
            }

            return title
        }

        return null
    }

    /**
     * Returns "" for a null or empty list. Each item adds "quantity unit name" followed by a
     * comma, so the last item also ends with a comma, as in "2 cup Tea,1 plate Rice,".
     */
    private fun getReturnItemsDescription(listReturnItem: List<OrderDetailBase>?): String {
        val sb = StringBuilder()

        if (listReturnItem.isNullOrEmpty()) {
            return sb.toString()
        }
        for (returnItem in listReturnItem) {
            // The shown quantity is ReturnQuantity minus ReturnSAInvoiceQuantity, computed with
            // Money.difference and then formatted by toQuantityCases.
            val sReturnQuantity = Money.difference(returnItem.ReturnQuantity, returnItem.ReturnSAInvoiceQuantity).toQuantityCases()

            val sItemDetail = String.format(
                "%s %s %s",
                sReturnQuantity,
                returnItem.UnitName.nullToEmpty(),
                returnItem.ItemName.nullToEmpty()
            )
            sb.append(sItemDetail)
            sb.append(",")
        }

        return sb.toString()
    }

    /**
     * Sorts by ModifiedDate in ascending order. compareValues treats null as smaller than any
     * value, so an item with no date sorts first and supplies the sender name.
     */
    private class ModifiedDateComparator :
        Comparator<OrderDetailBase> {
        override fun compare(itemA: OrderDetailBase, itemB: OrderDetailBase): Int {
            return compareValues(itemA.ModifiedDate, itemB.ModifiedDate)
        }
    }
}
