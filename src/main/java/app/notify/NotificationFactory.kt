/*
 * Builds Notification objects for kitchen-side events: order cancel, split and merge, item cancel
 * and move, kitchen reminders and returned items. NotificationBuilder gathers the source entities,
 * plus the kitchen id, area-service id and creation date. Its build step hands them to a new
 * factory, whose calculate dispatches on the NotificationType. Every handled type gets a fresh
 * UUID, RECEIVED status and ADD edit mode. The types differ in where objectID, contentDetail and
 * createdBy come from: the order, an order or booking detail, or a payload serialized to JSON with
 * Gson. Unhandled types return a Notification with nothing set.
 */
package app.notify

import app.api.EditMode
import app.api.NotificationStatus
import app.api.NotificationType
import app.util.ListUtils
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DataRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class NotificationFactory(builder: NotificationBuilder) {
    /**
     * All entity and context fields are copied from the builder in init. Reassigning builder
     * properties later does not affect this factory.
     */
    var order: OrderBase?
    var orderItem: OrderItem?
    var returnItems: List<OrderDetailBase>?
    var orderDetail: OrderDetailBase?
    var booking: BookingBase?
    var bookingDetail: BookingDetailBase?
    var remindKitchen: DataRemindKitchen?

    private var kitchenId: String?
    private var areaServiceId: String?
    private var createdDate: Date?
    private var notificationType: NotificationType? = null

    init {
        order = builder.orderBase
        orderItem = builder.orderItem
        returnItems = builder.listReturnItem
        orderDetail = builder.orderDetailBase
        booking = builder.bookingBase
        bookingDetail = builder.bookingDetailBase
        remindKitchen = builder.dataRemindKitchen
        kitchenId = builder.kitchenID
        areaServiceId = builder.areaServiceID
        createdDate = builder.dateCreated
    }

    /**
     * Although the return type is nullable, the result is never null, because buildNotification
     * always returns a new Notification and apply returns it unchanged.
     */
    fun calculate(notificationType: NotificationType): Notification? = buildNotification(notificationType).apply { this@NotificationFactory.notificationType = notificationType }

    private fun buildNotification(notificationType: NotificationType): Notification {
        val notification = Notification()
        when (notificationType) {
            NotificationType.CANCEL_ORDER,
            NotificationType.SPLIT_ORDER,
            NotificationType.MERGE_ORDER -> {
                notification.notificationID = SystemUtils.generateUuid()
                notification.notificationType = notificationType.value
                notification.title = null
                notification.objectID = order?.OrderID
                // contentDetail takes whatever the order's LastChangeInfo field already holds.
                // This branch does not build it.
                notification.contentDetail = order?.LastChangeInfo
                notification.kitchenID = kitchenId
                notification.areaServiceID = ListUtils.orDefault(areaServiceId, "00000000-0000-0000-0000-000000000000")
                notification.createdBy = order?.CreatedBy
                // createdDate comes from the builder, not the order, and stays null if
                // withCreatedDate was never called. This branch leaves pushDate unset.
                notification.createdDate = createdDate
                notification.status = NotificationStatus.RECEIVED.status
                notification.editMode = EditMode.ADD.value
            }
            NotificationType.CANCEL_ITEM,
            NotificationType.CANCEL_ITEM_PARTICULAR,
            NotificationType.MOVE_INVENTORY_ITEM -> {
                notification.notificationID = SystemUtils.generateUuid()
                notification.notificationType = notificationType.value
                notification.title = null
                // Each field falls back on its own. If orderDetail exists but its OrderID is null,
                // objectID comes from bookingDetail, while contentDetail may still come from
                // orderDetail.
                notification.objectID = orderDetail?.OrderID ?: bookingDetail?.BookingID
                notification.contentDetail = orderDetail?.LastChangeInfo ?: bookingDetail?.LastChangeInfo
                notification.kitchenID = kitchenId
                notification.areaServiceID = ListUtils.orDefault(areaServiceId, "00000000-0000-0000-0000-000000000000")
                // createdBy uses the same order-detail-then-booking-detail fallback.
                notification.createdBy = orderDetail?.CreatedBy ?: bookingDetail?.CreatedBy
                notification.createdDate = createdDate
                notification.status = NotificationStatus.RECEIVED.status
                notification.editMode = EditMode.ADD.value
            }

            NotificationType.REMIND_KITCHEN -> {
                notification.notificationID = SystemUtils.generateUuid()
                notification.notificationType = notificationType.value
                notification.title = null
                notification.objectID = remindKitchen?.orderID
                // The whole reminder object is serialized as the content. With no reminder data,
                // contentDetail stays null and objectID is null too.
                notification.contentDetail = remindKitchen?.let {
                    GsonHelper.getInstance()
                        .toJson(it, DataRemindKitchen::class.java)
                }
                notification.kitchenID = kitchenId
                notification.areaServiceID = ListUtils.orDefault(areaServiceId, "00000000-0000-0000-0000-000000000000")
                // Unlike the cancel branches, createdBy is not set. pushDate is set to the same
                // date as createdDate.
                notification.createdDate = createdDate
                notification.pushDate = createdDate
                notification.status = NotificationStatus.RECEIVED.status
                notification.editMode = EditMode.ADD.value
            }
            NotificationType.RETURN_ITEM -> {
                // The wrapper is built even when orderItem and returnItems are both null, so
                // contentDetail is always the JSON of a wrapper object.
                val dataReturnItemNotification = DataReturnItemNotification(
                    orderItem,
                    returnItems
                )
                // title and createdBy are not set in this branch. They keep whatever defaults
                // Notification gives them.
                notification.notificationID = SystemUtils.generateUuid()
                notification.notificationType = notificationType.value
                notification.objectID = orderItem?.orderID
                notification.contentDetail = GsonHelper.getInstance().toJson(dataReturnItemNotification, DataReturnItemNotification::class.java)
                notification.kitchenID = kitchenId
                notification.areaServiceID = ListUtils.orDefault(areaServiceId, "00000000-0000-0000-0000-000000000000")
                notification.createdDate = createdDate
                notification.pushDate = createdDate
                notification.status = NotificationStatus.RECEIVED.status
                notification.editMode = EditMode.ADD.value
            }
            else -> {
                // Other types produce an empty notification
            }
        }
        return notification
    }

    /**
     * There is no withBooking method. bookingBase can be set only through the constructor or by
     * direct property assignment.
     */
    data class NotificationBuilder(
        var orderBase: OrderBase? = null,
        var orderItem: OrderItem? = null,
        var listReturnItem: List<OrderDetailBase>? = null,
        var orderDetailBase: OrderDetailBase? = null,
        var bookingBase: BookingBase? = null,
        var bookingDetailBase: BookingDetailBase? = null,
        var dataRemindKitchen: DataRemindKitchen? = null,
        var dateCreated: Date? = null,
        var kitchenID: String? = null,
        var areaServiceID: String? = null
    ) {
        fun withOrder(orderBase: OrderBase): NotificationBuilder = apply { this.orderBase = orderBase }
        /**
         * Some with-methods accept nullable values, so callers can pass possibly missing data
         * straight through. Others require a non-null argument.
         */
        fun withOrderItem(orderItem: OrderItem?) = apply { this.orderItem = orderItem }
        fun withReturnItems(listReturnItem: List<OrderDetailBase>?) = apply { this.listReturnItem = listReturnItem }
        fun withKitchenId(kitchenID: String): NotificationBuilder = apply { this.kitchenID = kitchenID }
        fun withOrderDetail(orderDetailBase: OrderDetailBase): NotificationBuilder = apply { this.orderDetailBase = orderDetailBase }
        fun withBookingDetail(bookingDetailBase: BookingDetailBase): NotificationBuilder = apply { this.bookingDetailBase = bookingDetailBase }
        fun withRemindKitchen(dataRemindKitchen: DataRemindKitchen?) = apply { this.dataRemindKitchen = dataRemindKitchen }
        fun withCreatedDate(dateCreated: Date): NotificationBuilder = apply { this.dateCreated = dateCreated }
        fun withAreaServiceId(areaServiceID: String?) = apply { this.areaServiceID = areaServiceID }
        /**
         * Each call creates a fresh factory from the builder's current fields. This also generates
         * a new notificationID every time.
         */
        fun build(eNotificationType: NotificationType) = NotificationFactory(this).calculate(eNotificationType)
    }
}
