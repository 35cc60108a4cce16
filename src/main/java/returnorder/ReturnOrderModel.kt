/*
 * Supplies the return-order screen with its data and actions. Orders come from the local kitchen
 * store, limited to those sent within the last twelve hours, and their detail rows come from a
 * comma-joined order ID list. Both reads are wrapped in cold Observables, so the query runs only
 * when subscribed. Settings come from the cached selected kitchen (JSON), the branch's country and
 * the order-size setting. Returning an order sends the served status to the server, and a separate
 * suspending call marks the local details served on the IO dispatcher.
 */
package returnorder

import app.api.Country
import app.api.SendState
import app.core.PermissionManager
import app.kitchen.data.KitchenOrderDL
import app.remote.MobileClient
import app.setting.SettingManager
import app.util.DateExtensions
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateOrderDetailStatusParam
import vn.com.cyretro.qlnh.kdsbarcom.model.response.MISAServiceResponse
import vn.com.cyretro.qlnh.kdsbarcom.ui.returnorder.IReturnOrderContract
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ReturnOrderModel : IReturnOrderContract.IModel {

    companion object {
        /**
         * The cutoff is formatted as "yyyy-MM-dd HH:mm:ss" for the query. The !! turns a null
         * result into a NullPointerException, which inside fromCallable reaches the subscriber's
         * error path.
         */
        internal fun queryOrdersSince(fromDateGetData: Calendar): List<OrderItem> {
            return KitchenOrderDL.getInstance().getReturnOrdersFromDate(
                    DateExtensions.formatDate(fromDateGetData.time,
                            "yyyy-MM-dd HH:mm:ss")
            )!!
        }

        /**
         * The ID list is passed as given; the presenter builds it comma-joined, e.g. "A1,B2".
         */
        internal fun queryOrderDetails(strOrderIDList: String): List<OrderDetailItem> {
            return DLOrderDetail.getInstance().getOrderDetailListByOrderId(strOrderIDList)!!
        }
    }

    /**
     * Lấy dữ liệu đơn hàng
     */
    override fun fetchOrderData(eNational: Country, kitchenSelected: Kitchen): Observable<List<OrderItem>> {
        // The cutoff is the GMT calendar set to now minus 12 hours, e.g. 14:00 gives 02:00. It is
        // fixed when fetchOrderData is called, not at subscription time.
        val fromDateGetData: Calendar = SystemUtils.getGmtCalendar()
        fromDateGetData.time = Date()
        fromDateGetData.add(Calendar.HOUR_OF_DAY, -12)

        // fromCallable defers the database query until subscription, so it runs on whatever
        // scheduler the subscriber chooses with subscribeOn.
        return Observable.fromCallable {
            queryOrdersSince(fromDateGetData)
        }
    }

    /**
     * Lấy dữ liệu chi tiết đơn hàng
     */
    override fun fetchOrderDetailData(eNational: Country, strOrderIDList: String): Observable<List<OrderDetailItem>> {
        return Observable.fromCallable {
            queryOrderDetails(strOrderIDList)
        }
    }

    /**
     * Lấy bếp được chọn
     */
    override fun getKitchenSelected(): Kitchen? {
        // Returns null when the cache has no entry; loadData treats that null as an error and
        // fetches nothing.
        val jsonKitchen: String? = CacheManager.getInstance().getString("Cache_Sync_Kitchen_Selected")

        return jsonKitchen?.let { GsonHelper.getInstance().fromJson(it, Kitchen::class.java) }
    }

    override fun getNationalOfBranch(): Country {
        return PermissionManager.getInstance().getNationalOfBranch()
    }

    override fun getOrderSize(): Int {
        return SettingManager.getInstance().orderSize
    }

    /**
     * Yêu cầu cập nhật trạng thái
     */
    override fun requestUpdateOrderDetailByStatus(orderID: String, orderDetailStatusExpected: SendState): Single<MISAServiceResponse> {
        // One request per order; only the numeric type of the SendState goes into the request
        // parameter.
        return MobileClient.getInstance().updateOrderDetailStatus(UpdateOrderDetailStatusParam(orderID, orderDetailStatusExpected.type))
    }

    /**
     * Cập nhật được phục vụ
     */
    override suspend fun updateOrderDetailServedByOrderID(s: String): Boolean {
        // withContext(IO) moves the blocking database write off the caller's dispatcher, and the
        // caller suspends until it returns.
        return withContext(Dispatchers.IO) {
            KitchenOrderDL.getInstance().markOrderDetailsServed(s)
        }
    }
}
