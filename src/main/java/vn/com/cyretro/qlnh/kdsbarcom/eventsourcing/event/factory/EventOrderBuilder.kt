/*
 * Builds a SelectedItemMessage for an order event and sends it on the app bus for the sync layer.
 * Callers chain setters that fill a shared OrderSyncPayload and some flags. They then call
 * sendEvent to build and send on the current thread, or saveInBackground to load the order and
 * details on a new thread, optionally inside a database transaction, before sending. buildEvent
 * copies the payload into the SyncRecord header that create() attaches as the message's item, and
 * stores the serialized payload in the header's label. Setter order matters, because setOrderID
 * and setLoadOrderDetail(false) read the builder's state at the moment they are called.
 */
package vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory

import com.google.gson.reflect.TypeToken
import java.util.Date
import app.kitchen.data.KitchenOrderDL
import app.sync2.OrderEventType
import app.sync2.SyncRecord
import app.sync2.SyncDates
import sync.SyncObjectType
import sync.model2.OrderSyncPayload
import sync.model2.SerializedEntity
import app.message.SelectedItemMessage
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.OrderDetailDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Build order message dùng truyền tải dữ liệu
 */
class EventOrderBuilder {
    /**
     * When this stays null, buildEvent writes syncState 0 and a null payload name.
     */
    private var eventType: OrderEventType? = null
    /**
     * True defers the detail query to runInBackground. Every setter that supplies details directly
     * resets it to false.
     */
    private var loadOrderDetail: Boolean = false
    /**
     * True makes runInBackground fetch the order by orderID. setOrderBase and setOrderItem clear
     * it because they already supply the order.
     */
    private var useOrderId: Boolean = false
    private var orderID: String? = null
    private var useTransaction: Boolean = false
    private var orderData: OrderSyncPayload = OrderSyncPayload()
    private var eventMessage: SelectedItemMessage = SelectedItemMessage()
    private var eventHeader: SyncRecord = SyncRecord()

    companion object {

        fun create(): EventOrderBuilder {
            val builder = EventOrderBuilder()
            try {
                builder.eventMessage = SelectedItemMessage()
                builder.orderData = OrderSyncPayload()
                builder.eventHeader = SyncRecord()
                // The header is linked as the message's item here, so everything buildEvent later
                // writes into eventHeader appears in the returned message.
                builder.eventMessage.item = builder.eventHeader
                builder.useTransaction = false
            } catch (e: Exception) {
            }
            return builder
        }

        // Any failure inside the logger is swallowed, so callers never see an exception from this
        // method.
        fun logError(log: String) {
            try {
                AppLogger.writeLog(log)
            } catch (ex: Exception) {
            }

        }

    }

    /**
     * Chạy trong luồng riêng: lấy dữ liệu order rồi gửi message
     */
    private fun runInBackground() {
        try {
            // A local copy lets the branch below replace it with the OrderID of an order that was
            // set directly.
            var orderId = orderID

            //Bắt đầu thiết lập transaction nếu request
            if (useTransaction) {
                // The transaction spans both the order read and the detail read, and it starts
                // only when setUseTransaction(true) was called.
                MSDBManager.getInstance().database.beginTransaction()
            }

            //Lấy order khi dùng orderID
            if (useOrderId) {
                if (orderId != null) {
                    setOrderItem(KitchenOrderDL.getInstance().getOrderItemById(orderId))
                }
            } else {
                // With useOrderId false, the payload's own order supplies the id that the detail
                // query uses.
                orderId = orderData.order?.OrderID
            }

            //Get order detail, nếu là request. Việc này phải làm sau khi lấy orderID
            if (loadOrderDetail) {
                // Each single quote in the id is doubled so the value stays inside the SQL
                // literal. For example, ab'c becomes ab''c.
                val orderDetails = OrderDetailDB.getInstance().getAll(
                        "SELECT * FROM [OrderDetail] WHERE OrderID = '${orderId?.replace("'", "''")}'"
                )
                setOrderDetails(orderDetails)
            }


            //Kết thúc transaction nếu request
            if (useTransaction) {
                // The transaction is marked successful only after both reads finish. The catch
                // block ends it without that mark.
                MSDBManager.getInstance().database.setTransactionSuccessful()
                MSDBManager.getInstance().database.endTransaction()
            }

            // Only this background path sets isSelected. sendEvent leaves it at its default.
            eventMessage.isSelected = true

            //Kích hoạt sự kiện build event
            App.getInstance().getBus().send(buildEvent())
        } catch (ex: Exception) {
            //Kết thúc transaction nếu request
            if (useTransaction) {
                MSDBManager.getInstance().database.endTransaction()
            }
            SystemUtils.helper.logException(ex)
        }

    }

    /***
     * Build Message chuẩn bị gửi sang lớp sync
     * @return Message được build
     */
    fun buildEvent(): SelectedItemMessage {
        try {
            // Each call generates a new remoteId, so two buildEvent calls give two different ids.
            eventHeader.remoteId = SystemUtils.helper.generateId()
            eventHeader.description = orderData.order?.OrderNo
            eventHeader.name = orderData.order?.OrderID
            eventHeader.label = serializeOrderData(orderData)
            eventHeader.code = "Order"
            eventHeader.version = SyncObjectType.Order.getValue()
            eventHeader.lastSyncDate = Date()
            // syncState takes the numeric value of the event type, or 0 when no type was set.
            if (eventType != null)
                eventHeader.syncState = eventType!!.value
            else
                eventHeader.syncState = 0
            eventHeader.payload = eventType?.name

            // A tag or note that was set earlier is kept. Only missing ones fall back to the
            // order's ModifiedBy.
            if (eventHeader.tag == null) {
                eventHeader.tag = orderData.order?.ModifiedBy
            }

            if (eventHeader.note == null) {
                eventHeader.note = orderData.order?.ModifiedBy
            }
        } catch (e: Exception) {

        }

        // Exceptions above are swallowed, so a partly filled header can be returned.
        return eventMessage
    }

    /***
     * Chuyển đổi dữ liệu order thành chuỗi JSON để đóng gói message
     * @param orderData Thông tin đầy đủ của order
     * @return String chứa dữ liệu
     */
    private fun serializeOrderData(orderData: OrderSyncPayload): String {
        // The output always holds an Order entry and an OrderDetail entry. Reference entries are
        // added only when present. An order with details and no references gives a JSON array of 2
        // entities.
        val payloadBuilder = StringBuilder()
        val serializedList = ArrayList<SerializedEntity>()

        val orderList = ArrayList<OrderBase>()
        if (orderData.order != null)
            orderList.add(orderData.order!!)
        // The order goes into a list, so a missing order serializes as an empty list instead of
        // being left out.
        val orderJSON = GsonHelper.getOrCreateGson().toJson(orderList, List::class.java)

        val orderWrapper = SerializedEntity("Order", orderJSON)
        serializedList.add(orderWrapper)


        var orderDetailsJSON: String? = null
        if (orderData.orderDetails != null)
            orderDetailsJSON = GsonHelper.getOrCreateGson().toJson(orderData.orderDetails, List::class.java)
        // This entry is added even when the details are null, carrying a null JSON string.
        val orderDetailsWrapper = SerializedEntity("OrderDetail", orderDetailsJSON)
        serializedList.add(orderDetailsWrapper)


        if (orderData.orderReferences != null) {
            val orderReferencesJSON = GsonHelper.getOrCreateGson().toJson(orderData.orderReferences, List::class.java)
            val orderReferencesWrapper = SerializedEntity("OrderReference", orderReferencesJSON)
            serializedList.add(orderReferencesWrapper)
        }
        if (orderData.syncReferences != null) {
            val syncReferencesJSON = GsonHelper.getOrCreateGson().toJson(orderData.syncReferences, List::class.java)
            val syncReferencesWrapper = SerializedEntity("SyncReference", syncReferencesJSON)
            serializedList.add(syncReferencesWrapper)
        }
        val finalSerializedOrderData = payloadBuilder.append(GsonHelper.getOrCreateGson().toJson(serializedList))
        return finalSerializedOrderData.toString()
    }

    fun sendEvent() {
        val event = buildEvent()
        // Only messages with both OrderNo (description) and OrderID (name) set are sent. Any other
        // message is dropped silently.
        if (isValid(event))
            App.getInstance().getBus().send(event)
    }

    fun saveInBackground() {
        // Each call starts a new thread that reads the builder's fields with no synchronization.
        // Finish all setter calls before calling this.
        Thread(Runnable { this.runInBackground() }).start()
    }

    fun setEventType(eventType: OrderEventType): EventOrderBuilder {
        this.eventType = eventType
        return this
    }

    fun setUseTransaction(useTransaction: Boolean): EventOrderBuilder {
        this.useTransaction = useTransaction
        return this
    }

    fun setListOrderDetail(listOrderDetail: List<OrderDetailItem>): EventOrderBuilder {
        try {
            // Supplying explicit details cancels any deferred detail load.
            loadOrderDetail = false
            val type = object : TypeToken<List<OrderDetailBase>>() {

            }.type

            // OrderDetailItem objects become OrderDetailBase through a JSON round trip, so only
            // fields with matching JSON names carry over. On failure the existing details stay
            // unchanged.
            val json = GsonHelper.getOrCreateGson().toJson(listOrderDetail, MutableList::class.java)
            val obj = GsonHelper.getOrCreateGson().fromJson<Any>(json, type)
            val mList = obj as List<OrderDetailBase>
            orderData.orderDetails = mList
        } catch (e: Exception) {

        }

        return this
    }

    fun setLoadOrderDetail(loadOrderDetail: Boolean): EventOrderBuilder {
        // False loads the details right away, using the orderID known at this moment. If no
        // orderID is set yet, the details become null, so call setOrderID or setOrderBase first.
        if (!loadOrderDetail) {
            try {
                val id = orderID
                var orderDetails: List<OrderDetailBase>? = null
                if (id != null) {
                    orderDetails = DLOrderDetail.getInstance().getOrderDetailsByOrderId(id)
                }
                orderData.orderDetails = orderDetails
            } catch (ex: Exception) {
                try {
                    SystemUtils.helper.logException(ex)
                } catch (ignored: Exception) {
                    // If logging itself fails, the method returns early and loadOrderDetail keeps
                    // its old value.
                    return this
                }
            }

        }
        try {
            this.loadOrderDetail = loadOrderDetail
        } catch (ignored: Exception) {

        }

        return this
    }

    fun setOrderDetails(orderDetails: List<OrderDetailBase>): EventOrderBuilder {
        loadOrderDetail = false
        this.orderData.orderDetails = orderDetails
        return this
    }

    fun setOrderID(orderID: String, useOrderId: Boolean = false): EventOrderBuilder {
        try {
            this.useOrderId = useOrderId
            // With useOrderId false, the order is read now on the calling thread. With true, the
            // read waits for runInBackground.
            if (!this.useOrderId) {
                try {
                    val orderItem = KitchenOrderDL.getInstance().getOrderItemById(orderID)
                    setOrderItem(orderItem)
                } catch (ex: Exception) {
                    SystemUtils.helper.logException(ex)
                }

            }
            // The id is stored even if the lookup above failed, so a later background fetch or
            // detail load can still use it.
            this.orderID = orderID
        } catch (ex: Exception) {

        }

        return this
    }

    fun setOrderBase(orderBase: OrderBase): EventOrderBuilder {
        try {
            orderData.order = orderBase
            // This also sets orderID, so a following setLoadOrderDetail(false) can find the
            // details.
            orderID = orderBase.OrderID
            useOrderId = false

        } catch (ex: Exception) {

        }

        return this
    }

    fun setOrderItem(item: OrderItem?): EventOrderBuilder {
        try {
            val base = OrderBase()
            // orderID is not updated here. runInBackground takes the id from the mapped order
            // instead.
            OrderDetailMapper.mapOrder(base, item)
            orderData.order = base
            useOrderId = false
        } catch (ex: Exception) {

        }

        return this
    }

    fun setDateRange(oldDate: Date?, newDate: Date?): EventOrderBuilder {
        // Replaces any earlier syncReferences with a single entry holding both dates.
        val dates = ArrayList<SyncDates>()
        val syncDate = SyncDates()
        syncDate.setLastSyncDateOld(oldDate)
        syncDate.setLastSyncDateNew(newDate)
        dates.add(syncDate)
        orderData.syncReferences = dates
        return this
    }

    private fun isValid(event: SelectedItemMessage): Boolean {
        // The header's description and name come from the order's OrderNo and OrderID in
        // buildEvent.
        return if (event.item?.description != null && event.item?.name != null) {
            true
        } else false
    }
}
