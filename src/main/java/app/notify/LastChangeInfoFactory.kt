/*
 * Turns order, order-detail, booking and booking-detail entities into a LastChangeInfo record that
 * describes a cancellation. A LastChangeBuilder collects whichever entities the caller has. Its
 * build step hands them to a new factory, whose calculate picks the fields to copy by the given
 * CancelEventType. Old and new fields mostly hold the same source value. Any type other than the
 * three handled cancellation kinds returns a LastChangeInfo with nothing set.
 */
package app.notify

import app.api.CancelEventType
import app.api.OrderAction2
import app.api.OrderType
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo

class LastChangeInfoFactory(builder: LastChangeBuilder) {
    /**
     * The four entity fields are copied from the builder once, in init, so reassigning a builder
     * property afterwards does not reach this instance.
     */
    var order: OrderBase?
    var orderDetail: OrderDetailBase?
    var booking: BookingBase?
    var bookingDetail: BookingDetailBase?
    private var changeType: CancelEventType? = null

    init {
        order = builder.orderBase
        orderDetail = builder.orderDetailBase
        booking = builder.bookingBase
        bookingDetail = builder.bookingDetailBase

    }

    /**
     * apply runs on the already built result, so the stored changeType can never influence the
     * returned object.
     */
    fun calculate(changeType: CancelEventType): LastChangeInfo = buildLastChangeInfo(changeType).apply { this@LastChangeInfoFactory.changeType = changeType }

    private fun buildLastChangeInfo(lastChangeType: CancelEventType): LastChangeInfo {
        val lastChangeInfo = LastChangeInfo()
        // For a whole-order cancellation with a null order, the run block is skipped and the
        // result stays empty, including its actionType.
        if (lastChangeType == CancelEventType.ORDER_CANCELLED) {
            order?.run {
                lastChangeInfo.actionType = OrderAction2.CANCEL_ORDER.type
                lastChangeInfo.oldOrderNo = OrderNo
                lastChangeInfo.oldTableName = TableName
                lastChangeInfo.newOrderNo = OrderNo
                lastChangeInfo.newTableName = TableName
                lastChangeInfo.oldOrderType = OrderType
                lastChangeInfo.newOrderType = OrderType
            }
        } else if (lastChangeType == CancelEventType.ORDER_DETAIL_CANCELLED) {
            // Unlike the order branch, actionType is set even when order or orderDetail is null.
            // Missing values become null, or 0 for the order types and 0.0 for quantity.
            lastChangeInfo.actionType = OrderAction2.CANCEL_ITEM.type
            lastChangeInfo.oldOrderNo = order?.OrderNo
            lastChangeInfo.newOrderNo = order?.OrderNo
            lastChangeInfo.inventoryItemName = orderDetail?.ItemName
            lastChangeInfo.oldCustomerName = order?.CustomerName
            lastChangeInfo.newCustomerName = order?.CustomerName
            lastChangeInfo.oldTableName = order?.TableName
            lastChangeInfo.newTableName = order?.TableName
            lastChangeInfo.oldOrderType = order?.OrderType ?: 0
            lastChangeInfo.newOrderType = order?.OrderType ?: 0
            lastChangeInfo.quantity = orderDetail?.Quantity ?: 0.0
            lastChangeInfo.unitName = orderDetail?.UnitName
        } else if (lastChangeType == CancelEventType.BOOKING_DETAIL_CANCELLED) {
            // Here the booking number goes only into oldOrderNo, and newOrderNo keeps its default.
            // Both order types are fixed to BOOKING rather than read from the booking.
            lastChangeInfo.actionType = OrderAction2.CANCEL_ITEM.type
            lastChangeInfo.oldOrderNo = booking?.BookingNo
            lastChangeInfo.inventoryItemName = bookingDetail?.ItemName
            lastChangeInfo.oldCustomerName = booking?.CustomerName
            lastChangeInfo.newCustomerName = booking?.CustomerName
            lastChangeInfo.oldTableName = booking?.TableName
            lastChangeInfo.newTableName = booking?.TableName
            lastChangeInfo.oldOrderType = OrderType.BOOKING.type
            lastChangeInfo.newOrderType = OrderType.BOOKING.type
            lastChangeInfo.quantity = bookingDetail?.Quantity ?: 0.0
            lastChangeInfo.unitName = bookingDetail?.UnitName
        }
        return lastChangeInfo
    }

    /**
     * Each with-method sets one entity and returns the same builder, so calls chain, e.g.
     * LastChangeBuilder().withOrder(o).withOrderDetail(d).build(CancelEventType.ORDER_DETAIL_CANCELLED).
     */
    data class LastChangeBuilder(
        var orderBase: OrderBase? = null,
        var orderDetailBase: OrderDetailBase? = null,
        var bookingBase: BookingBase? = null,
        var bookingDetailBase: BookingDetailBase? = null
    ) {
        fun withOrder(orderBase: OrderBase): LastChangeBuilder = apply { this.orderBase = orderBase }
        fun withOrderDetail(orderDetailBase: OrderDetailBase): LastChangeBuilder = apply { this.orderDetailBase = orderDetailBase }
        fun withBooking(bookingBase: BookingBase): LastChangeBuilder = apply { this.bookingBase = bookingBase }
        fun withBookingDetail(bookingDetailBase: BookingDetailBase): LastChangeBuilder = apply { this.bookingDetailBase = bookingDetailBase }
        /**
         * Each call creates a fresh factory from the builder's current fields, so one builder can
         * produce several results.
         */
        fun build(eLastChangInfoType: CancelEventType) = LastChangeInfoFactory(this).calculate(eLastChangInfoType)
    }
}
