/*
 * Wraps order-detail reads and writes as stored-procedure calls on an IDAL, each taking a
 * positional argument list. Scalar lookups convert the returned Any? into an Int or a Boolean.
 * List lookups return null when no dal is present. Some method pairs share one procedure but map
 * rows to different classes, OrderDetailBase or OrderDetailItem. hideOrderDetails batches
 * hideOrderDetail calls inside an MSDBManager transaction, and getInstance hands out one shared
 * instance built on first use.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import collections.arrayToList
import collections.firstItemOrNull
import collections.singleItemList
import libraries.sqlite.IDAL
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.ReturnItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.SendKitchenWrapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The dal defaults to App's main dal. When it is null, each method returns its fallback without
 * querying.
 */
class DLOrderDetail(private val dal: IDAL? = App.getInstance().getMainDal()) {
    fun getBookingStatusOfBookingDetail(bookingDetailID: String): Int {
        var res: Any? = null
        dal?.let {
            res = dal.excuteScalar(
                "dbo.Proc_GetBookingStatusOfBookingDetail",
                singleItemList(bookingDetailID),
                null
            )
        }
        // Any result that is not an Int becomes 0, including the null left when there is no dal.
        return if (res is Int) res as Int else 0
    }

    fun getKitchenListByOrderDetailId(orderDetailID: String): List<SendKitchenWrapper>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetKitchenListByOrderDetailID",
            singleItemList(orderDetailID),
            SendKitchenWrapper::class.java
        )
    }

    fun getKitchenListForReturnItem(orderDetailID: String): List<ReturnItemWrapper>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetKitchenListByOrderDetailIDForReturnItem",
            singleItemList(orderDetailID),
            ReturnItemWrapper::class.java
        )
    }

    fun getSendKitchenForMoveItem(itemID: String, areaServiceID: String): List<SendKitchenWrapper>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetSendKitchenForMoveItemNotification",
            arrayToList(arrayOf(itemID, areaServiceID)),
            SendKitchenWrapper::class.java
        )
    }

    /**
     * Shares Proc_GetOrderDetailByOrderDetailID with getOrderDetailItemById; only the row class
     * differs. A null list returns null before firstItemOrNull is reached.
     */
    fun getOrderDetailById(orderDetailID: String): OrderDetailBase? {
        dal?.let {
            val list = dal.excuteDataTable(
                "dbo.Proc_GetOrderDetailByOrderDetailID",
                singleItemList(orderDetailID),
                OrderDetailBase::class.java
            ) ?: return null
            return firstItemOrNull(list)
        }
        return null
    }

    /**
     * Same procedure as getOrderDetailItemsByOrderId, mapped to OrderDetailBase instead of
     * OrderDetailItem.
     */
    fun getOrderDetailsByOrderId(orderID: String): List<OrderDetailBase>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetOrderDetailByOrderID",
            singleItemList(orderID),
            OrderDetailBase::class.java
        )
    }

    fun getOrderDetailItemById(orderDetailID: String): OrderDetailItem? {
        dal?.let {
            val list = dal.excuteDataTable(
                "dbo.Proc_GetOrderDetailByOrderDetailID",
                singleItemList(orderDetailID),
                OrderDetailItem::class.java
            ) ?: return null
            return firstItemOrNull(list)
        }
        return null
    }

    fun getOrderDetailItemsByOrderId(orderID: String): List<OrderDetailItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetOrderDetailByOrderID",
            singleItemList(orderID),
            OrderDetailItem::class.java
        )
    }

    /**
     * Calls Proc_GetOrderDetailListByOrderID, a different procedure from the one
     * getOrderDetailItemsByOrderId uses, although both map rows to OrderDetailItem.
     */
    fun getOrderDetailListByOrderId(orderID: String): List<OrderDetailItem>? {
        return dal?.excuteDataTable(
            "dbo.Proc_GetOrderDetailListByOrderID",
            singleItemList(orderID),
            OrderDetailItem::class.java
        )
    }

    fun getOrderStatusOfOrderDetail(orderDetailID: String): Int {
        var res: Any? = null
        dal?.let {
            res = dal.excuteScalar(
                "dbo.Proc_GetOrderStatusOfOrderDetail",
                singleItemList(orderDetailID),
                null
            )
        }
        // Same conversion as getBookingStatusOfBookingDetail: a null or non-Int scalar gives 0.
        return if (res is Int) res as Int else 0
    }

    fun hasNoChildMaterialNotProcessed(parentID: String, childIgnoreList: String): Boolean {
        var res: Any? = null
        dal?.let {
            // childIgnoreList is sent first and parentID second, the reverse of the method's
            // parameter order. The list is positional, so this order must match what the procedure
            // expects.
            res = dal.excuteScalar(
                "dbo.Proc_GetCountChildOrderDetailMaterialNotProcess",
                arrayToList(arrayOf(childIgnoreList, parentID)),
                null
            )
        }
        val numChildrenNotProcessed = res as? Int
        // True only for a count of exactly 0; for example 0 gives true and 2 gives false. A null
        // or non-Int result, such as the null left when there is no dal, gives false, so a missing
        // answer is never treated as a count of zero.
        return numChildrenNotProcessed != null && numChildrenNotProcessed == 0
    }

    fun hasNoChildMaterialNotServed(
        parentID: String,
        childIgnoreList: String,
        orderID: String
    ): Boolean {
        var res: Any? = null
        dal?.let {
            // Sent as childIgnoreList, parentID, orderID, which again differs from the parameter
            // order.
            res = dal.excuteScalar(
                "dbo.Proc_GetCountChildOrderDetailMaterialNotServe",
                arrayToList(arrayOf(childIgnoreList, parentID, orderID)),
                null
            )
        }
        val numChildrenNotProcessed = res as? Int
        return numChildrenNotProcessed != null && numChildrenNotProcessed == 0
    }

    fun hideOrderDetail(orderDetailID: String): Boolean {
        dal?.let {
            // Sends a fixed "1" ahead of the ID and uses the excuteNonQuery overload without the
            // third argument.
            return dal.excuteNonQuery(
                "dbo.Proc_HideOrderDetail",
                arrayToList(arrayOf("1", orderDetailID))
            )
        }
        return false
    }

    fun hideOrderDetails(orderDetailList: MutableList<OrderDetailItem>): Boolean {
        // An empty list skips the transaction and returns true, whereas
        // DLNotification.saveNotifications returns false for an empty list.
        if (orderDetailList.isNotEmpty()) {
            var result = true
            try {
                MSDBManager.getInstance().database.beginTransaction()
                for (orderDetail: OrderDetailItem in orderDetailList) {
                    // nullToEmpty gives the String the call needs from a nullable ID. The loop
                    // stops at the first false, so later items are not hidden and the transaction
                    // is not marked successful.
                    result = hideOrderDetail(orderDetail.orderDetailID.nullToEmpty())
                    if (!result) break
                }
                if (result) {
                    MSDBManager.getInstance().database.setTransactionSuccessful()
                }
            } catch (e: Exception) {
                // An exception is logged rather than rethrown, and it turns into a false return
                // after the transaction ends.
                result = false
                SystemUtils.helper.logException(e)
            } finally {
                // Ends the transaction on every path. This calls plain endTransaction, unlike
                // DLNotification.saveNotifications, which calls endTransactionAndNotify.
                MSDBManager.getInstance().database.endTransaction()
            }
            if (!result) {
                return false
            }
        }
        return true
    }

    fun updateSendKitchenBarDate(date: String, orderID: String): Boolean {
        dal?.let {
            // The date goes first and orderID second in the argument list.
            return dal.excuteNonQuery(
                "dbo.UpdateSendKitchenBarDateByDate",
                arrayToList(arrayOf(date, orderID))
            )
        }
        return false
    }

    companion object {
        private var sharedInstance: DLOrderDetail? = null

        @Keep
        fun getInstance(): DLOrderDetail {
            // Created on first call with the default App.getInstance().getMainDal().
            if (sharedInstance == null) sharedInstance = DLOrderDetail()
            return sharedInstance!!
        }
    }
}
