package app.kitchen.data

import android.annotation.SuppressLint
import app.api.EditMode
import app.api.SendState
import app.util.ListUtils
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.OrderDetailDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.SendKitchenWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper

/**
 * Every read returns null when the DAL is null, and every update returns false, so callers must
 * treat null as "no data source" and not only as "no rows".
 */
class KitchenOrderDL constructor(private val dal: IDAL? = App.getInstance().getMainDal()) {
    /**
     * hàm lấy các phiếu đã thanh toán chưa có trong DTSKB
     */
    @get:Throws(Exception::class)
    val paidOrderNotUseInDtskb get() = dal?.excuteDataTable("dbo.GetOrderPaidNotInDTSKB", emptyList<String>(), OrderBase::class.java)

    /**
     * hàm lấy danh sách món ăn của tất cả các bàn thuộc khu vực phục vụ
     */
    @Throws(Exception::class)
    fun getOrderDetailItemsByKitchenAndAreaService(kitchenID: String, isGetOrderModeWaiting: Boolean, areaServiceID: String, strJoinOrderID: String): List<OrderDetailItem>?{
        // Arguments are positional and must stay in the procedure's parameter order; the leading
        // "1" is a fixed first argument, and the flag is sent as "1" or "0".
        return dal?.excuteDataTable("dbo.Proc_GetOrderDetailListByKitchenAndAreaService", listOf("1", kitchenID, if (isGetOrderModeWaiting) "1" else "0", areaServiceID, strJoinOrderID), OrderDetailItem::class.java)
    }

    /**
     * hàm lấy phiếu order của tất cả các bàn thuộc khu vực phục vụ
     * @param kitchenID : lấy kho của khu vực đang chọn
     * @param areaServiceID : lấy khu vực phục vụ đang chọn
     */
    @Throws(Exception::class)
    fun getOrdersByKitchenAndAreaService(kitchenID : String, areaServiceID: String): List<OrderItem>?{
        return dal?.excuteDataTable("dbo.Proc_GetOrderListByKitchenAndAreaService", listOf(kitchenID, areaServiceID), OrderItem::class.java)
    }

    /**
     * Lấy danh sách chi tiết phiếu đặt bàn theo khu vực phục vụ
     * areaServiceID : Khu vực phục vụ
     **/
    @Throws(Exception::class)
    fun getBookingDetailsByKitchenAndAreaService(kitchenID : String, bIsGetBooingPayed : Boolean, areaServiceID: String, strJoinBookingID : String): List<OrderDetailItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingDetailListByKitchenAndAreaService", listOf("1", kitchenID, if (bIsGetBooingPayed) "1" else "0", areaServiceID, strJoinBookingID), OrderDetailItem::class.java)
    }

    /**
     * hàm lấy tất cả các phiếu đặt bàn theo khu vực phục vụ
     **/
    @Throws(Exception::class)
    fun getBookingsByKitchenAndAreaService(kitchenID : String, areaServiceID: String): List<OrderItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingListByKitchenAndAreaService", listOf(kitchenID, areaServiceID), OrderItem::class.java)
    }

    /**
     * lấy ds chi tiết đặt bàn theo kho
     */
    @Throws(Exception::class)
    fun getBookingDetailsByKitchen(kitchenID : String, isGetBooingPayed : Boolean, strJoinBookingID : String): List<OrderDetailItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingDetailListByKitchen", listOf("1", kitchenID, if (isGetBooingPayed) "1" else "0", strJoinBookingID), OrderDetailItem::class.java)
    }

    /**
     * lấy ds đặt bàn theo kho
     */
    @Throws(Exception::class)
    fun getBookingsByKitchen(kitchenID: String): List<OrderItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingListByKitchen", listOf(kitchenID), OrderItem::class.java)
    }

    /**
     * Lấy chi tiết phiếu đặt bàn theo bookingDetailID
     */
    fun getBookingDetailById(strBookingDetailID: String?): OrderDetailItem? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingDetailByBookingDetailID", listOf(strBookingDetailID), OrderDetailItem::class.java)?.firstOrNull()
    }

    /**
     * lấy ds kho chế biến theo orderID
     */
    @Throws(Exception::class)
    fun getKitchensByOrderId(orderID : String): List<SendKitchenWrapper>? {
        return dal?.excuteDataTable("dbo.Proc_GetKitchenListByOrderID", listOf(orderID), SendKitchenWrapper::class.java)
    }

    /**
     *  hàm lấy danh sách phiếu order theo kitchenID
     */
    @Throws(Exception::class)
    fun getOrdersByKitchen (kitchenID: String): List<OrderItem>?{
        return dal?.excuteDataTable("dbo.Proc_GetOrderListByKitchen", listOf(kitchenID), OrderItem::class.java)
    }

    /**
     * Lấy danh sách phiếu order theo danh sách orderID
     */
    @Throws(Exception::class)
    fun getOrdersByIds (arrOrderID : String): List<OrderBase>? {
        return dal?.excuteDataTable("dbo.Proc_GetAllOrderByOrderIDList", listOf(arrOrderID), OrderBase::class.java)
    }

    /**
     * Lấy chi tiết phiếu order theo orderDetailID
     */
    fun getOrderDetailById(strOrderDetailID: String?): OrderDetailItem? {
        return dal?.excuteDataTable("dbo.Proc_GetOrderDetailByOrderDetailID", listOf(strOrderDetailID), OrderDetailItem::class.java)?.firstOrNull()
    }

    /**
     *  hàm lấy danh sách phiểu thanh toán được trả lại kho từ ngày
     */
    @Throws(Exception::class)
    fun getReturnOrdersFromDate(fromDateGetData : String) : List<OrderItem>?{
        return dal?.excuteDataTable("dbo.Proc_GetReturnOrderListFromDate", listOf(fromDateGetData), OrderItem::class.java)
    }

    /**
     * hàm lấy ds chi tiết phiếu order theo kitchenID
     */
    @Throws(Exception::class)
    fun getOrderDetailItemsByKitchen(kitchenID: String, isGetOrderModeWaiting: Boolean, strJoinOrderID: String): List<OrderDetailItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetOrderDetailListByKitchen", listOf("1", kitchenID, if (isGetOrderModeWaiting) "1" else "0", strJoinOrderID), OrderDetailItem::class.java)
    }

    /**
     * method lấy chi tiết order theo orderID
     */
    @Throws(Exception::class)
    fun getOrderById(orderID: String): OrderBase? {
        // Same procedure as getOrderItemById but mapped to OrderBase; only the first row is kept,
        // and no row gives null.
        return dal?.excuteDataTable("dbo.Proc_GetOrderByOrderId", listOf(orderID), OrderBase::class.java)?.firstOrNull()
    }

    /**
     * method lấy chi tiết orderItem theo orderID
     */
    fun getOrderItemById(orderID : String): OrderItem? {
        // Same procedure as getOrderById but mapped to OrderItem, so the fields filled depend on
        // the target class.
        return dal?.excuteDataTable("dbo.Proc_GetOrderByOrderId", listOf(orderID), OrderItem::class.java)?.firstOrNull()
    }

    /**
     * update lại OrderDetail đã chế biến hay chưa dựa vào điều kiện trạng thái và orderID
     */
    fun updateOrderDetailStatus (status : SendState, orderID : String): Boolean {
        // The status is sent as the string of its numeric type, in the same position order as the
        // procedure expects.
        return dal?.excuteNonQuery("dbo.UpdateOrderDetailWithExpectStatusByOrderID", listOf(status.type.toString(), orderID), null) ?: false
    }

    /**
     * update lại is served cho các món của order theo orderID
     */
    fun markOrderDetailsServed(orderID : String): Boolean {
        return dal?.excuteNonQuery("dbo.UpdateOrderDetailServedByOrderID", listOf(orderID), null) ?: false
    }

    /**
     * lưu danh sách chi tiết order theo trạng thái chỉnh sửa của từng món
     */
    fun saveOrderDetailItems(itemDetailServeList: List<OrderDetailItem>, isAsync : Boolean=true) : Boolean {
        // Starts true, so an empty list returns true without opening a transaction.
        var bResult : Boolean = true
        if (!itemDetailServeList.isEmpty()) {
            val arrOrderDetailServe = ArrayList<OrderDetailBase>()
            // All items share one transaction, so they are saved together or not at all.
            MSDBManager.instance.database.beginTransaction()
            try {
                for (itemOrderDetail in itemDetailServeList) {
                    val orderDetailServe = OrderDetailBase()
                    OrderDetailMapper.copy(orderDetailServe, itemOrderDetail)
                    arrOrderDetailServe.add(orderDetailServe)
                    // An edit mode other than ADD, EDIT or DELETE leaves the item unsaved and
                    // keeps the previous result.
                    if (orderDetailServe.EditMode == EditMode.ADD.value) {
                        bResult = if (isAsync) OrderDetailDB.getInstance().insert(orderDetailServe) else OrderDetailDB.getInstance().insertSync(orderDetailServe)

                    } else if (orderDetailServe.EditMode == EditMode.EDIT.value) {
                        bResult = if (isAsync) OrderDetailDB.getInstance().update(orderDetailServe) else OrderDetailDB.getInstance().updateSync(orderDetailServe)

                    } else if (orderDetailServe.EditMode == EditMode.DELETE.value) {
                        bResult = if (isAsync) OrderDetailDB.getInstance().delete(orderDetailServe) else OrderDetailDB.getInstance().deleteSync(orderDetailServe)
                    }
                    //Nếu bi lỗi khi lưu giữ nguyên các phiếu
                    if (!bResult) break
                }
                // Marked successful only if no item failed; otherwise ending the transaction rolls
                // back every item in this call.
                if (bResult) {
                    MSDBManager.instance.database.setTransactionSuccessful()
                }
            } catch (ex: Exception) {
                bResult = false
                AppLogger.logException(ex)
            } finally {
                // Runs in finally so the transaction is always ended, even after an exception or
                // an early break.
                MSDBManager.instance.endTransactionAndNotify()
            }
        }
        return bResult
    }

    /**
     * method lấy tổng hợp nguyên vật liệu cho bếp
     */
    @Throws(Exception::class)
    fun getTotalInventoryByAreaService(kitchenID: String, date: String, areaServiceID: String, isGetOrderModeWaiting: Boolean): List<TotalInventoryItem>? {
        // Flag is last here, after the area ID, while the order-detail queries put it before the
        // area ID.
        return dal?.excuteDataTable("dbo.Proc_GetAllInventoryProcessingExPayedByAreaServiceID", listOf(kitchenID, date, areaServiceID, if (isGetOrderModeWaiting) "1" else "0"), TotalInventoryItem::class.java)
    }

    @Throws(Exception::class)
    fun getTotalInventory(kitchenID: String, date: String, isGetOrderModeWaiting: Boolean): List<TotalInventoryItem>?{
        return dal?.excuteDataTable("dbo.Proc_GetAllInventoryProcessingExPayed", listOf(kitchenID, date, if(isGetOrderModeWaiting) "1" else "0"), TotalInventoryItem::class.java)
    }

    @Throws(Exception::class)
    fun getTotalInventoryForKitchenManager(date: String, isGetOrderModeWaiting: Boolean): List<TotalInventoryItem>?{
        return dal?.excuteDataTable("dbo.Proc_GetAllInventoryProcessingExPayedForKitchenManager", listOf(date, if (isGetOrderModeWaiting) "1" else "0"), TotalInventoryItem::class.java)
    }

    /**
     * method lấy chi tiết nguyên vật liệu con theo nguyên vật liệu cha
     */
    fun getChildInventoryMaterialDetails(strParentID: String?, kitchenID: String): List<TotalInventoryItemDetail>? {
        return dal?.excuteDataTable("dbo.Proc_GetChildInventoryMaterialDetailByParentID", listOf(strParentID, kitchenID), TotalInventoryItemDetail::class.java)
    }

    /**
     * method lấy chi tiết nguyên vật liệu con theo nguyên vật liệu cha và khu vực phục vụ
     */
    fun getChildInventoryMaterialDetailsWithAreaService(strParentID: String?, kitchenID: String, areaServiceID: String): List<TotalInventoryItemDetail>? {
        return dal?.excuteDataTable("dbo.Proc_GetChildInventoryMaterialDetailByParentIDWithAreaServiceID", listOf(strParentID, kitchenID, areaServiceID), TotalInventoryItemDetail::class.java)
    }

    /**
     * method lấy commponet của nguyên vật liệu tổng hợp
     */
    fun getInventoryMaterialDetailsFromDate(strInventoryItemID: String?, toDateString: String): List<TotalInventoryItemDetail>?{
        return dal?.excuteDataTable("dbo.Proc_GetInventoryMaterialDetailByIDFromDate", listOf(strInventoryItemID, toDateString), TotalInventoryItemDetail::class.java)
    }

    /**
     * method lấy commponet của nguyên vật liệu tổng hợp theo các đơn hàng
     */
    @Throws(Exception::class)
    fun getInventoryDetailsFromDate(strInventoryItemID: String?, kitchenID: String, toDateString: String, isGetOrderModeWaiting: Boolean): List<TotalInventoryItemDetail>?{
        // Argument order here is kitchen, date, item, flag, which differs from the area-service
        // variant below; keep each list matched to its own procedure.
        return dal?.excuteDataTable("dbo.Proc_GetInventoryDetailByIDFromDate", listOf(kitchenID, toDateString, strInventoryItemID, if (isGetOrderModeWaiting) "1" else "0"), TotalInventoryItemDetail::class.java)
    }

    /**
     * method lấy commponet của nguyên vật liệu tổng hợp theo các đơn hàng khu vực phục vụ
     */
    @Throws(Exception::class)
    fun getInventoryDetailsWithAreaServiceFromDate(strInventoryItemID: String?, kitchenID: String, areaServiceID: String, toDateString: String, isGetOrderModeWaiting: Boolean): List<TotalInventoryItemDetail>? {
        // Argument order is date, item, kitchen, area, flag, unlike getInventoryDetailsFromDate.
        return dal?.excuteDataTable("dbo.Proc_GetInventoryDetailByIDWithAreaServiceFromDate", listOf(toDateString, strInventoryItemID, kitchenID, areaServiceID, if (isGetOrderModeWaiting) "1" else "0"), TotalInventoryItemDetail::class.java)
    }

    @Throws(Exception::class)
    fun getInventoryDetailsForKitchenManagerFromDate(itemId: String?, toDateString: String, isGetOrderModeWaiting: Boolean): List<TotalInventoryItemDetail>? {
        // Date comes before the item ID here, the reverse of getInventoryMaterialDetailsFromDate.
        return dal?.excuteDataTable("dbo.Proc_GetInventoryDetailByIDForKitchenManagerFromDate", listOf(toDateString, itemId, if (isGetOrderModeWaiting) "1" else "0"), TotalInventoryItemDetail::class.java)
    }

    /**
     * lấy lần cuối gửi bếp
     */
    @Throws(Exception::class)
    fun getLastSendKitchenBarDate(kitchenID: String, areaServiceID: String, orderID: String): String? {
        // The scalar is turned into a string; null comes back when there is no DAL or the scalar
        // is null.
        return dal?.excuteScalar("dbo.Proc_GetLastSendKitchenBarDateByOrderID", listOf(kitchenID, areaServiceID, orderID), null)?.toString()
    }

    /**
     * lấy lần cuối gửi bếp cho quan lý return String
     */
    @Throws(Exception::class)
    fun getLastSendKitchenBarDateForKitchenManager(refID: String): String?{
        return dal?.excuteScalar("dbo.Proc_GetLastSendKitchenBarDateForKitchenManagerByRefID", listOf(refID), null)?.toString()
    }

    /**
     * Lấy sự tồn tại của bàn trên danh sách nẳm của kho
     * Không có khu vực phục vụ thì dùng GUID rỗng
     */
    @Throws(Exception::class)
    fun hasVisibleOrder(kitchenID: String, strAreaServiceID: String?, orderID: String): Boolean {
        // True only when the procedure returns at least one row; a null DAL yields false.
        return !(dal?.excuteDataTable("dbo.Proc_GetOrderToCheckVisibleByOrderID", listOf(kitchenID, ListUtils.valueOrDefault(strAreaServiceID, "00000000-0000-0000-0000-000000000000"), orderID), OrderBase::class.java)).isNullOrEmpty()
    }


    /**
     * lấy danh sách chi tiết phiếu order item
     */
    @Throws(Exception::class)
    fun getOrderDetailItemsForKitchenManager(isGetOrderModeWaiting: Boolean, strJoinOrderID: String): List<OrderDetailItem>? {
        // No kitchen ID is passed; the leading "1" and the flag come first, then the joined order
        // IDs.
        return dal?.excuteDataTable("dbo.Proc_GetOrderDetailListForKitchenManager", listOf("1", if (isGetOrderModeWaiting) "1" else "0", strJoinOrderID), OrderDetailItem::class.java)
    }

    @Throws(Exception::class)
    fun getBookingDetailsForKitchenManager(isGetBookingModeWaiting: Boolean, strJoinBookingID: String): List<OrderDetailItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingDetailListForKitchenManager", listOf("1", if (isGetBookingModeWaiting) "1" else "0", strJoinBookingID), OrderDetailItem::class.java)
    }

    @Throws(Exception::class)
    fun getBookingsForKitchenManager(kitchenID: String): List<OrderItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingListByKitchenManager", listOf(kitchenID), OrderItem::class.java)
    }

    @Throws(Exception::class)
    fun getOrdersFromDateByKitchen(kitchenID: String, fromDateGetData: String): List<OrderItem>? {
        return dal?.excuteDataTable("dbo.Proc_GetOrderDetailListFromDateByKitchen", listOf(kitchenID, fromDateGetData), OrderItem::class.java)
    }

    @Throws(Exception::class)
    fun getOrdersFromDateByKitchenAndAreaService(kitchenID: String, areaServiceID: String, fromDateGetData: String, isLoadWaiting: Boolean): List<OrderItem>? {
        // Date is sent before the area ID even though the parameters declare it after.
        return dal?.excuteDataTable("dbo.Proc_GetOrderListFromDateByKitchenAndAreaService", listOf(kitchenID, fromDateGetData, areaServiceID, if (isLoadWaiting) "1" else "0"), OrderItem::class.java)
    }

    @Throws(Exception::class)
    fun getOrdersFromDateForKitchenManager(kitchenID: String, isGetOrderModeWaiting: Boolean, fromDateGetData: String): List<OrderItem>? {
        // Flag comes before the date here, unlike the area-service variant where the flag is last.
        return dal?.excuteDataTable("dbo.Proc_GetOrderListByKitchenManager", listOf(kitchenID, if (isGetOrderModeWaiting) "1" else "0", fromDateGetData), OrderItem::class.java)
    }

    companion object {
        /**
         * The static field keeps the single instance and its DAL alive for the whole process.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: KitchenOrderDL? = null
        /**
         * Created on the first call with the main DAL; later calls reuse it and never pick up a
         * different DAL.
         */
        fun getInstance(): KitchenOrderDL {
            if (instance == null) instance = KitchenOrderDL()
            return instance!!
        }
    }
}
