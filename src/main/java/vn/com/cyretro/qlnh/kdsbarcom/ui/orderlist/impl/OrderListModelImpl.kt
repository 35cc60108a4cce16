package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import app.util.orDefault
import app.util.nullToEmpty
import app.api.Country
import app.api.DeliveryStatus
import app.api.PrintScope
import app.api.SendState
import app.api.ServiceType
import app.core.AppController
import app.core.PermissionManager
import app.kitchen.data.KitchenOrderDL
import app.remote.MobileClient
import app.setting.SettingManager
import app.sync2.OrderEventType
import app.util.formatDate
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBooking
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBookingDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNotification
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.eventsourcing.event.factory.EventOrderBuilder
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailDataResult
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateJustOneOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderOnlineStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderOnlineStatusParamString
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderListModelImpl : OrderListContract.IModel {

    override fun getOrderSize(): Int {
        return SettingManager.getInstance().getOrderSize()
    }

    override fun isDisplayModifierMultiline(): Boolean {
        return SettingManager.getInstance().isDisplayModifierMultiLine()
    }

    override fun isDisplayModifierPrice(): Boolean {
        return SettingManager.getInstance().isDisplayModifierPrice()
    }

    override fun isNotifyOrderChanged(): Boolean {
        return SettingManager.getInstance().isNotifyOrderChange()
    }

    override fun getKitchenSelected(): Kitchen? {
        // Returns null when nothing is cached under this key, so callers must handle a missing
        // kitchen.
        val cacheSelectedKitchen = MISACache.getCache().getString("Cache_Sync_Kitchen_Selected")
        return if (cacheSelectedKitchen != null) {
            val gson = GsonHelper.getInstance()
            gson.fromJson(cacheSelectedKitchen, Kitchen::class.java)
        } else null
    }

    override fun getBranchSelected(): Branch? {
        val cacheSelectedKitchen = MISACache.getCache().getString("Cache_Sync_Branch_Selected")
        return if (cacheSelectedKitchen != null) {
            val gson = GsonHelper.getInstance()
            gson.fromJson(cacheSelectedKitchen, Branch::class.java)
        } else null
    }

    /**
     * Hàm lấy danh sách bếp theo chi nhánh từ bộ nhớ đệm
     */
    override fun getBranchKitchenHashMap(): MutableMap<String, List<Kitchen>>? {
        // The cached value is a JSON map from a key to that key's list of kitchens. The TypeToken
        // keeps the generic List<Kitchen> type so that Gson builds Kitchen objects instead of
        // plain maps.
        val cacheBranchKitchen = MISACache.getCache().getString("Cache_Sync_Branch_Map_Kitchen")
        return GsonHelper.getInstance().fromJson(cacheBranchKitchen, object : TypeToken<Map<String, List<Kitchen>>>() {}.type)
    }

    /**
     * Hàm check quán quick service hoặc serve bar
     * true - là quán màng hình bar hoặc quầy
     *false thì là màn hình bếp hoặc theo bàn
     */
    override fun isQuickService(): Boolean {

        val dbOption = AppController.getInstance().getDataStore().dbOption
        val restaurantType = dbOption?.restaurantType
        // A missing dbOption gives a null restaurantType, so the result is false.
        return if (restaurantType == ServiceType.FASTFOOD.type || restaurantType == ServiceType.SERVING_BAR.type) {
            true
        } else false

    }

    override fun isOfflineMode(): Boolean {
        return AppController.getInstance().getDataStore().isOfflineMode
    }

    /**
     * lấy dânch sách danh danh món ăn theo bếp
     * @param kitchenID : id bếp
     */
    override fun getOrderListByKitchen(kitchenID: String): Observable<List<OrderItem>> {
        // fromCallable is lazy, so the query runs on the subscriber's thread and runs again on
        // every subscription, never when this method is called.
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getOrdersByKitchen(kitchenID)
        }
    }

    /**
     * lấy dânch sách danh danh món ăn theo bếp dành cho đức
     * @param kitchenID : id bếp
     */
    override fun getOrderListByKitchenForGermany(kitchenID: String, fromDateGetData : Date): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            // The date is passed to the query as text in the fixed "yyyy-MM-dd HH:mm:ss" pattern.
            // The stored values it is compared with must use the same pattern for the text
            // comparison to order correctly.
            KitchenOrderDL.getInstance().getOrdersFromDateByKitchen(kitchenID, fromDateGetData.formatDate("yyyy-MM-dd HH:mm:ss"))
        }
    }

    /**
     * lấy dânch sách danh danh món ăn theo bộ phận chế biến(chia theo bếp và bộ phận chế biến)
     * @param kitchenID : id bếp
     * @param areaServiceID : id bộ phận chế biến
     */
    override fun getOrderListByKitchen(kitchenID: String, areaServiceID : String): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getOrdersByKitchenAndAreaService(kitchenID, areaServiceID)
        }
    }

    /**
     * lấy dânch sách danh danh món ăn theo bộ phận chế biến(chia theo bếp và bộ phận chế biến) dành cho đức
     * @param kitchenID : id bếp
     * @param areaServiceID : id bộ phận chế biến
     */
    override fun getOrderListByKitchenForGermany(kitchenID: String, areaServiceID: String, fromDateGetData: Date, isDelivery : Boolean): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getOrdersFromDateByKitchenAndAreaService(kitchenID, areaServiceID,  fromDateGetData.formatDate("yyyy-MM-dd HH:mm:ss"), isDelivery )
        }
    }

    /**
     * lấy dânch sách danh danh món ăn theo đặt bàn theo bếp
     * @param kitchenID : id bếp
     */
    override fun getBookingListByKitchen(kitchenID: String): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getBookingsByKitchen(kitchenID)
        }
    }

    /**
     * lấy dânch sách danh danh món ăn theo đặt bàn theo bộ phận chế biến + bếp
     * @param kitchenID : id bếp
     * @param areaServiceID : id bộ phận chế biến
     */
    override fun getBookingListByKitchen(kitchenID: String, areaServiceID : String): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getBookingsByKitchenAndAreaService(kitchenID, areaServiceID)
        }
    }

    /**
     * lấy dânch sách danh danh món ăn theo đặt bàn theo bếp(dành cho người bếp trưởng)
     * @param kitchenID : id bếp
     */
    override fun getBookingListByKitchenManager(kitchenID: String): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getBookingsForKitchenManager(kitchenID)
        }
    }
    /**
     * lấy dânch sách  món ăn(đã order hoặc đặt bàn) theo bếp
     * @param kitchenID : id bếp
     * @param strJoinOrderID : id của order hoặc đặt bàn
     */
    override fun getOrderDetailItemListByKitchen(kitchenID: String, strJoinOrderID : String): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            // isHideItemAfterServed is read inside the callable, so the setting in force at
            // subscription time is the one that applies, not the one at call time.
            KitchenOrderDL.getInstance().getOrderDetailItemsByKitchen(kitchenID, isHideItemAfterServed(), strJoinOrderID)
        }
    }

    /**
     * lấy dânch sách  món ăn(đã order hoặc đặt bàn) của bàn theo bếp + bộ phận chế biến
     * @param kitchenID : id bếp
     * @param areaServiceID : id bộ phận chế biến
     * @param strJoinOrderID : id của order hoặc đặt bàn
     */
    override fun getOrderDetailItemListByKitchen(kitchenID: String, areaServiceID: String, strJoinOrderID : String): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getOrderDetailItemsByKitchenAndAreaService(kitchenID, isHideItemAfterServed(), areaServiceID,strJoinOrderID)
        }
    }

    /**
     * lấy dânch sách  món ăn(đã order hoặc đặt bàn) của bàn (dành cho người bếp trưởng)
     * @param strJoinOrderID : id của order hoặc đặt bàn
     */
    override fun getOrderDetailItemListForKitchenManager(strJoinOrderID: String): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getOrderDetailItemsForKitchenManager(isHideItemAfterServed(), strJoinOrderID)
        }
    }

    /**
     * lấy dânch sách  món ăn(đã order hoặc đặt bàn) của bàn theo bếp
     * @param kitchenID : id bếp
     * @param strJoinBookingID : id của đặt bàn
     */
    override fun getBookingDetailItemListByKitchen(kitchenID: String, strJoinBookingID: String): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getBookingDetailsByKitchen(kitchenID, isHideItemAfterServed(), strJoinBookingID)
        }
    }

    /**
     * lấy dânch sách  món ăn(đã order hoặc đặt bàn) của bàn theo bếp + bộ phận chế biến
     * @param kitchenID : id bếp
     * @param areaServiceID : id bộ phận chế biến
     * @param strJoinBookingID : id của đặt bàn
     */
    override fun getBookingDetailItemListByKitchen(
        kitchenID: String,
        areaServiceID: String,
        strJoinBookingID: String
    ): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getBookingDetailsByKitchenAndAreaService(kitchenID, isHideItemAfterServed(), areaServiceID, strJoinBookingID)

        }
    }

    /**
     * lấy dânch sách  món ăn(đã order hoặc đặt bàn) của bàn (dành cho người bếp trưởng)
     * @param strJoinBookingID : id của đặt bàn
     */
    override fun getBookingDetailItemListForKitchenManager(strJoinBookingID: String): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getBookingDetailsForKitchenManager(isHideItemAfterServed(), strJoinBookingID)
        }
    }

    /**
     * Hàm chính, để lấy dữ liệu order và booking
     */
    override fun loadOrderData(kitchenID: String): Observable<OrderDataResult> {
        // zip pairs the first order list with the first booking list. Each source is a
        // fromCallable that emits once, so the result emits once. If either query throws, the
        // whole result errors and no partial data is delivered.
        return Observable.zip(getOrderListByKitchen(kitchenID), getBookingListByKitchen(kitchenID)) { list1, list2 -> OrderDataResult(list1, list2)
        }
    }

    /**
     * Hàm lấy dữ liệu order và booking theo bếp + bộ phận chế biến
     */
    override fun loadOrderData(kitchenID: String, areaServiceID: String): Observable<OrderDataResult> {
        return Observable.zip(getOrderListByKitchen(kitchenID, areaServiceID), getBookingListByKitchen(kitchenID, areaServiceID)) { list1, list2 ->
            OrderDataResult(list1, list2)
        }
    }

    /**
     * Hàm  load Order Data For Germany
     */
    override fun loadOrderData( kitchenID: String, fromDateGetData: Date): Observable<OrderDataResult> {
        // Only the order list is limited to fromDateGetData; bookings are read for the whole
        // kitchen with no date bound.
        return Observable.zip(getOrderListByKitchenForGermany(kitchenID, fromDateGetData), getBookingListByKitchen(kitchenID)) { list1, list2 ->
            OrderDataResult(list1, list2)
        }
    }

    /**
     * Hàm cập nhật trạng thái tất cả món ăn trong order
     */
    override fun requestUpdateAllOrderDetailInOrderByStatus(orderID: String, orderDetailStatusExpected: SendState): Single<MISAServiceResponse> {
        return MobileClient.getInstance().updateOrderDetailStatus(
            UpdateOrderDetailStatusParam(orderID, orderDetailStatusExpected.type)
        )
    }

    /**
     * Hàm cập nhật trạng thái một món ăn
     */
    override fun requestUpdateOrderDetailByStatus(orderDetailID: String, orderDetailStatusExpected: SendState): Single<MISAServiceResponse> {
        val content = UpdateJustOneOrderDetailStatusParam.Content(orderDetailID, orderDetailStatusExpected.type)
        val client = MobileClient.getInstance()
        // The single-item content is serialized to a JSON string first, and that string is what
        // the request parameter carries, not the object itself.
        val json = GsonHelper.getInstance().toJson(content, UpdateJustOneOrderDetailStatusParam.Content::class.java)
        return client.updateJustOneOrderDetailStatus(UpdateJustOneOrderDetailStatusParam(json))
    }

    /**
     * Hàm cập nhật trạng thái đơn online khi đã phục vụ hết
     */
    override fun requestUpdateOrderOnlineWhenServeAll(orderOnlineID: String): Single<MISAServiceResponse> {
        // The branch id is null when no branch is cached, and it is sent as null in that case.
        return MobileClient.getInstance().updateOrderOnlineWhenServeAll(
            UpdateOrderOnlineStatusParamString(
                GsonHelper.getInstance().toJson(
                    UpdateOrderOnlineStatusParam(
                        orderOnlineID, getBranchSelected()?.branchID, SystemUtils.getDeviceId(),
                        DeliveryStatus.DoneCook.status, false)
                )
            )
        )
    }

    /**
     * Hàm lưu trữ món đã phục vụ tạm thời để lưu lịch sử phục vụ
     */
    override suspend fun saveSylaLin(list: List<ActionHistory>): Boolean {
        // The insert runs on the IO dispatcher, so this can be called from the main thread and
        // suspends until the write finishes.
        return withContext(Dispatchers.IO) {
            DLActionHistory.getInstance().insertHistories(list)
        }
    }

    /**
     * Hàm lưu trữ tất cả trạng thái, số lượng tất cả món ăn trong order (dùng chế biến thời gian)
     */
    override suspend fun saveProcessedItem(model: OrderItem, list: List<OrderDetailItem>): Boolean {
        return withContext(Dispatchers.IO) {
            // A non-empty orderID marks an order. A null or empty orderID sends the details to the
            // booking store.
            if (model.orderID?.isNotEmpty() == true) {
                KitchenOrderDL.getInstance().saveOrderDetailItems(list, true)
            } else {
                DLBooking.getInstance().saveBookingDetails(list, true)
            }
        }
    }

    /**
     * Hàm update toàn bộ trang thái (toàn bộ số lượng) của tất cả món ăn trong order
     */
    override suspend fun updateOrderDetailWithStatusByOrderID(
        orderDetailStatus: SendState,
        orderID: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            KitchenOrderDL.getInstance().updateOrderDetailStatus(orderDetailStatus, orderID)
        }
    }

    /**
     * Hàm update toàn bộ trang thái hiển thị(isServed) trong order
     */
    override suspend fun updateOrderDetailServedByOrderID(orderID: String): Boolean {
        return withContext(Dispatchers.IO) {
            KitchenOrderDL.getInstance().markOrderDetailsServed(orderID)
        }
    }

    /**
     * Hàm  lưu lại ngày thời gian chế biến
     */
    override fun saveDateTimeSendKitchenBar(dateTimeSendKitchenBar: List<DateTimeSendKitchenBarReference>): Boolean {
        return DLDateTimeSendKitchenBarReference.getInstance().saveAll(dateTimeSendKitchenBar.toMutableList())
    }

    /**
     * Hàm  lấy lại ngày thời gian chế biến
     */
    override fun fetchDateTimeSendKitchenBarByOrder(orderID: String, kitchenID: String, areaService: String): DateTimeSendKitchenBarReference? {
        return DLDateTimeSendKitchenBarReference.getInstance().loadByOrderID(orderID, kitchenID, areaService)
    }

    /**
     * Hàm  xoá thông báo
     */
    override suspend fun deleteNotificationAsync(objectID: String): Boolean {
        return withContext(Dispatchers.IO) {
            val kitchenSelected = getKitchenSelected()
            // Notifications are deleted only within the selected kitchen and its area. With no
            // kitchen cached, nothing is deleted and the result is false.
            if (kitchenSelected != null) {
                DLNotification.getInstance()
                    .deleteNotificationByObjectIdAndKitchenId(objectID, kitchenSelected.kitchenID, kitchenSelected.areaServiceIDWithDefault)
            } else {
                false
            }
        }
    }

    /**
     * Hàm  xoá nhiều thông báo
     */
    override suspend fun deleteNotificationByItemDetailList(list: List<OrderDetailItem>): Boolean {
        return withContext(Dispatchers.IO) {
            for (item in list) {
                // Order detail ids take priority, and the booking detail id is used only when the
                // order detail id is null or empty. If both are missing, an empty id is passed
                // rather than null.
                val objectId = (if (item.orderDetailID.isNullOrEmpty()) item.bookingDetailID else item.orderDetailID).nullToEmpty()
                deleteNotificationAsync(objectId)
            }
            // The result is always true, even when individual deletions return false, including
            // when no kitchen is selected.
            true
        }
    }

    /**
     * Hàm  ẩn các món đã phục vụ (tạm thời ẩn trong bộ nhớ của máy)
     */
    override fun hideOrderDetailItemList(hideItemDetailList: List<OrderDetailItem>): Boolean {
        // This changes only the local copy on this device; nothing is sent to the server here.
        return DLOrderDetail.getInstance().hideOrderDetails(hideItemDetailList.toMutableList())
    }

    /**
     * Hàm  ẩn các món đã phục vụ booking (tạm thời ẩn trong bộ nhớ của máy)
     */
    override fun hideBookingDetailItemList(hideItemDetailList: List<OrderDetailItem>): Boolean {
        return DLBookingDetail.getInstance().hideBookingDetails(hideItemDetailList)
    }

    /**
     * Hàm  lưu các món đã phục vụ của order và ghi sự kiện phục vụ
     */
    override fun serveOrderDetailItemList(
        itemDetailServeList: List<OrderDetailItem>,
        useTransaction: Boolean
    ): Boolean {
        // The save result alone decides the return value. Recording the serve event happens only
        // after a successful save, and any exception while recording it is caught, so a failed
        // event never turns a successful save into false.
        if (KitchenOrderDL.getInstance().saveOrderDetailItems(itemDetailServeList, useTransaction)) {
            try {
                // The event takes its order id from the first item, so every item in the list is
                // expected to share one order. An empty list, or a first item with a null orderID,
                // records no event but still returns true after the save.
                val orderID = itemDetailServeList.firstOrNull()?.orderID
                if (orderID != null) {
                    EventOrderBuilder.create()
                        .setOrderID(orderID, true)
                        .setListOrderDetail(itemDetailServeList)
                        .setEventType(OrderEventType.ServeOrderDetail_Card_Android)
                        .saveInBackground()
                }
            } catch (e : Exception) {
            }
            return true
        }
        return false
    }

    /**
     * Hàm  lưu các món đã phục vụ của đặt bàn
     */
    override fun serveBookingDetailItemList(
        itemDetailServeList: List<OrderDetailItem>,
        useTransaction: Boolean
    ): Boolean {
        return DLBooking.getInstance().saveBookingDetails(itemDetailServeList, useTransaction)
    }

    /**
     * Hàm  lưu các món đã phục vụ (order hoặc đặt bàn)
     */
    override suspend fun serveDetailItemListAsync(
        isOrder: Boolean,
        list: List<OrderDetailItem>,
        useTransaction: Boolean
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // isOrder, chosen by the caller, decides the store. Order items also record a serve
            // event, while booking items are only saved.
            if (isOrder) {
                serveOrderDetailItemList(list, useTransaction)
            } else {
                serveBookingDetailItemList(list, useTransaction)
            }
        }
    }

    /**
     * Hàm  Đọc bật tắt add thêm các món đã phục vụ từ chức năng phục vụ
     */
    override fun isUseSylaLinStorage(): Boolean {
        return SettingManager.getInstance().isUseSylaLinStorage()
    }

    /**
     * Hàm  cho phép thông báo bằng giọng nói
     */
    override fun isNotifyOrderChangedByVoice(): Boolean {
        return SettingManager.getInstance().isVoiceNotify()
    }

    /**
     * Hàm  cho phép ẩn các món đã phục vụ
     */
    override fun isHideItemAfterServed(): Boolean {
        return SettingManager.getInstance().isHideServedItem()
    }

    /**
     * Hàm  lấy khu vực của chi nhánh.
     */
    override fun getNationalOfBranch(): Country {
        return PermissionManager.getInstance().getLanguage()
    }

    /*
           * Hàm  gọi dữ liệu chính
           * @param eNational : khu vực của chi nhánh
           * @param kitchenSelected : bếp được chọn
           * @return Observable<OrderDataResult>
          */
    override fun fetchOrderData(
        eNational: Country,
        kitchenSelected: Kitchen
    ): Observable<OrderDataResult> {
        val kitchenID = kitchenSelected.kitchenID
        val useServeMultiArea = kitchenSelected.isAllowMutilServeDishNew
        val restaurantType = AppController.getInstance().getDataStore().dbOption?.restaurantType
        // This is the same fast-food or serving-bar test as isQuickService, with the null check
        // written out.
        val isServeByBar = restaurantType != null && (restaurantType == ServiceType.FASTFOOD.type || restaurantType == ServiceType.SERVING_BAR.type)

        // The window starts 12 hours before now and is measured in GMT, which has no
        // daylight-saving shifts, so it is always exactly 12 elapsed hours. For example, at 20:00
        // GMT it starts at 08:00 GMT the same day, and at 05:00 GMT it starts at 17:00 GMT the day
        // before. Only orders are limited by this date; the booking queries take no date.
        val fromDateGetData = createGmtCalendar()
        fromDateGetData.time = Date()
        fromDateGetData.add(Calendar.HOUR_OF_DAY, -12)

        // Hiển thị cả đơn đã thanh toán với quán bar/quầy hoặc khi không bật ẩn đơn đã thanh toán
        val showEvenPaid = isServeByBar || !SettingManager.getInstance().isHideOrderPaid()
        // A kitchen whose kitchenAllType is not NONE goes through the kitchen manager path even if
        // multi-area serving is on, so this check has to stay ahead of the multi-area branch.
        if (kitchenSelected.kitchenAllType != PrintScope.NONE ) {
            return loadOrderDataForKitchenManager(kitchenID, showEvenPaid, fromDateGetData.time)
        } else if(useServeMultiArea) {
            return loadOrderData(kitchenID, kitchenSelected.areaServiceIDWithDefault, fromDateGetData.time, showEvenPaid)
        } else {
            // A kitchen without multi-area serving still queries by area. It uses the same fixed
            // area id that fetchOrderDetailData falls back to when areaServiceID is null, so the
            // list and its details stay in step.
            return loadOrderData(kitchenID, "00000000-0000-0000-0000-000000000000", fromDateGetData.time, showEvenPaid)
        }

    }

    /*
                 * Hàm  gọi dữ liệu cho chi tiết đơn hàng
                 * @param kitchenSelected : bếp được chọn
                 * @param strOrderIDList : danh sách ID đơn hàng
                 * @param strBookingIDList : danh sách ID đặt bàn
                 * @return Observable<OrderDetailDataResult>
                */
    override fun fetchOrderDetailData(
        eNational: Country,
        kitchenSelected: Kitchen,
        strOrderIDList: String,
        strBookingIDList: String
    ): Observable<OrderDetailDataResult> {
        val kitchenID = kitchenSelected.kitchenID
        val useServeMultiArea = kitchenSelected.isAllowMutilServeDishNew
        // The branch order here must match fetchOrderData: manager first, then multi-area, then
        // single area. If the two differ, the details fetched will not belong to the orders
        // listed.
        if (kitchenSelected.kitchenAllType != PrintScope.NONE ) {
            return Observable.zip(getOrderDetailItemListForKitchenManager(strOrderIDList), getBookingDetailItemListForKitchenManager(strBookingIDList)) { list1, list2 -> OrderDetailDataResult(list1, list2) }
        } else if (useServeMultiArea) {
            val areaServiceID = kitchenSelected.areaServiceID.orDefault("00000000-0000-0000-0000-000000000000")
            return Observable.zip(
                getOrderDetailItemListByKitchen(kitchenID, areaServiceID, strOrderIDList),
                getBookingDetailItemListByKitchen(kitchenID, areaServiceID, strBookingIDList)
            ) { list1, list2 -> OrderDetailDataResult(list1, list2) }
        } else {
            return Observable.zip(getOrderDetailItemListByKitchen(kitchenID, strOrderIDList), getBookingDetailItemListByKitchen(kitchenID, strBookingIDList)) { list1, list2 ->
                OrderDetailDataResult(list1, list2)
            }
        }

    }

    /*
                 * Hàm lấy danh sách Ordr theo quản lý bếp
                 * @param kitchenID : ID của bếp
                 * @param showEvenPaid : có hiển thị đơn đã thanh toán không
                 * @param fromDateGetData : thời gian lấy dữ liệu từ
                 * @return Observable<OrderDataResult>
                */
    override fun loadOrderDataForKitchenManager(
        kitchenID: String,
        showEvenPaid: Boolean,
        fromDateGetData: Date
    ): Observable<OrderDataResult> {
        return Observable.zip(
            getOrderListByKitchenManagerForGermany(kitchenID, showEvenPaid, fromDateGetData), getBookingListByKitchenManager(kitchenID)
        ) { list1, list2 -> OrderDataResult(list1, list2) }
    }

    /*
                 * Hàm lấy danh sách Ordr theo bếp + bộ phận chế biến
                 * @param kitchenID : ID của bếp
                 * @param areaServiceID : ID của bộ phận chế biến
                 * @param fromDateGetData : thời gian lấy dữ liệu từ
                 * @return Observable<OrderDataResult>
                */
    override fun loadOrderData(
        kitchenID: String,
        areaServiceID: String,
        fromDateGetData: Date,
        showEvenPaid: Boolean
    ): Observable<OrderDataResult> {
        return Observable.zip(
            getOrderListByKitchenForGermany(kitchenID, areaServiceID, fromDateGetData, showEvenPaid) , getBookingListByKitchen(kitchenID, areaServiceID)
        ) { list1, list2 -> OrderDataResult(list1, list2) }
    }

    /*
                 * Hàm lấy danh sách Order theo quản lý bếp
                 * @param kitchenID : ID của bếp
                 * @param showEvenPaid : có hiển thị đơn đã thanh toán không
                 * @param fromDateGetData : thời gian lấy dữ liệu từ
                 * @return Observable<List<OrderItem>>
                */
    override fun getOrderListByKitchenManagerForGermany(
        kitchenID: String,
        showEvenPaid: Boolean,
        fromDateGetData: Date,
    ): Observable<List<OrderItem>> {
        return Observable.fromCallable {
            KitchenOrderDL.getInstance().getOrdersFromDateForKitchenManager(kitchenID, showEvenPaid,  fromDateGetData.formatDate("yyyy-MM-dd HH:mm:ss"))
        }
    }

    /*
                * Hàm lấy Locale của ứng dụng
                * @return Locale
            */
    fun getAppLocale() : Locale {
        return  if ("vi".equals("vi", ignoreCase = true)) {
            Locale("vi", "VN")
        } else {
            Locale("vi")
        }
    }

    /*
                * Hàm tạo lịch với múi gio GMT
                * @return Calendar
            */
    fun createGmtCalendar(): Calendar {
        // The calendar is fixed to GMT, so adding or subtracting hours never lands on a
        // daylight-saving gap or overlap of the device's own zone.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"), getAppLocale())

    }
}
