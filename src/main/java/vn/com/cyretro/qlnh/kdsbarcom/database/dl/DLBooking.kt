/*
 * Reads bookings through stored procedures on the IDAL and writes booking details through
 * BookingDetailDB. Each OrderDetailItem in a save is mapped onto a BookingDetailBase, and its
 * EditMode picks insert, update or delete. All of these run inside one MSDBManager transaction
 * that is committed only if every operation succeeds. The isAsync flag picks the plain or the Sync
 * variant of each BookingDetailDB call, and that choice applies to the whole list. With a null DAL
 * the read methods return null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import app.api.EditMode
import listutil.firstItem
import listutil.singleParam
import listutil.toParams
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.BookingDetailDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DLBooking(private val dal: IDAL? = App.getInstance().getMainDal()) {
    companion object {
        private var instance: DLBooking? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLBooking {
            if (instance == null) {
                instance = DLBooking()
            }
            return instance as DLBooking
        }
    }


    fun getBookingById(orderID: String): OrderItem? {
        var orderItem: OrderItem? = null
        // Only the first row of the result is kept; an empty result or a null DAL gives null.
        val rs = dal?.excuteDataTable("dbo.Proc_GetBookingByBookingId", singleParam(orderID),OrderItem::class.java)
        if (rs != null) {
            orderItem = rs.firstItem() as OrderItem?
        }
        return orderItem
    }

    /**
     * The whole ID list goes to the procedure as one string parameter, so the caller must build it
     * in the format the procedure expects.
     */
    fun getBookingsByIdList(arrBookingID: String): List<BookingBase>? {
        return dal?.excuteDataTable("dbo.Proc_GetAllBookingByBookingIDList", singleParam(arrBookingID), BookingBase::class.java)
    }

    /**
     * Description: lấy ngày gửi bếp/quầy gần nhất với 1 booking
     */
    fun getLastSendKitchenBarDate(kitchenID: String, areaServiceID: String, bookingID: String): String? {
        var rs:String? = null
        // Whatever scalar comes back is turned into a string with toString, so its format is the
        // one that value's type produces. A null scalar or a null DAL gives null.
        val rsGetDate = dal?.excuteScalar("dbo.Proc_GetLastSendKitchenBarDateByBookingID", toParams(kitchenID, areaServiceID, bookingID), null)
        if(rsGetDate != null){
            rs = rsGetDate.toString()
        }
        return rs
    }

    fun saveBookingDetails(itemDetailServeList: List<OrderDetailItem>, isAsync: Boolean = true): Boolean {
        // Each mapped detail is added to this list, but the method never reads it back or returns
        // it.
        val itemServe = ArrayList<BookingDetailBase>()
        var bResult = true
        // An empty list returns true and opens no transaction.
        if (itemDetailServeList.isNotEmpty()) {
            MSDBManager.getInstance().database!!.beginTransaction()
            try {
                for (itemOrderDetailMCustomerLSTM in itemDetailServeList) {
                    val bookingDetailBase = BookingDetailBase()
                    // The mapper sets EditMode on the new base object, and that value decides the
                    // branch below.
                    OrderDetailMapper.mapFields(bookingDetailBase, itemOrderDetailMCustomerLSTM)

                    // add list update local
                    itemServe.add(bookingDetailBase)

                    //edit mode to save db
                    if (bookingDetailBase.EditMode == EditMode.ADD.value) {
                        // The async and sync calls give the same Boolean contract here, and the
                        // first false stops the loop.
                        bResult = if (isAsync) {
                            BookingDetailDB.getInstance().insert(bookingDetailBase)
                        } else {
                            BookingDetailDB.getInstance().insertSync(bookingDetailBase)
                        }
                        if (!bResult) {
                            break
                        }
                    } else if (bookingDetailBase.EditMode == EditMode.EDIT.value) {
                        bResult = if (isAsync) {
                            BookingDetailDB.getInstance().update(bookingDetailBase)
                        } else {
                            BookingDetailDB.getInstance().updateSync(bookingDetailBase)
                        }
                        if (!bResult) {
                            break
                        }
                    } else if (bookingDetailBase.EditMode == EditMode.DELETE.value) {
                        bResult = if (isAsync) {
                            BookingDetailDB.getInstance().delete(bookingDetailBase)
                        } else {
                            BookingDetailDB.getInstance().deleteSync(bookingDetailBase)
                        }
                        if (!bResult) {
                            break
                        }
                    }
                }
                // A single failed operation keeps the transaction unmarked, so none of the writes
                // in this batch are committed.
                if (bResult) {
                    MSDBManager.getInstance().database!!.setTransactionSuccessful()
                }
            } catch (ex: Exception) {
                SystemUtils.helper.w(ex)
                bResult = false
            } finally {
                // This runs in finally, so the transaction always ends, whether the batch
                // committed or not.
                MSDBManager.getInstance().endTransactionAndNotify()
            }
        }
        return bResult
    }
}
