/*
 * Reads booking details, checks their child materials and hides details, all through stored
 * procedures on the IDAL. The two count checks turn a scalar count into a Boolean that is true
 * only when the count is exactly zero. Hiding a list of details calls hideBookingDetail for each
 * one inside a single MSDBManager transaction that is committed only when every call succeeds.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import listutil.firstItem
import listutil.singleParam
import listutil.toParams
import libraries.sqlite.IDAL
import app.util.nullToEmpty
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.SendKitchenWrapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/*
Dao booking detail)
 */
class DLBookingDetail(private val dal: IDAL? = App.getInstance().getMainDal()) {
    companion object {
        private var instance: DLBookingDetail? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLBookingDetail {
            if (instance == null) {
                instance = DLBookingDetail()
            }
            return instance as DLBookingDetail
        }
    }

    /**
     * Description: find item booking detail by bookingDetailID
     *
     */
    fun getBookingDetailById(bookingDetailID: String): BookingDetailBase? {
        // With a null DAL the let block is skipped and the result is null; otherwise only the
        // first row is returned.
        return dal?.let{
            val strBookingDetail = it.excuteDataTable("dbo.Proc_GetBookingDetailByBookingDetailID", singleParam(bookingDetailID),BookingDetailBase::class.java)
            strBookingDetail?.firstItem() as BookingDetailBase?
        }
    }

    /*
    * Description: get all BookingDetail by bookingID
    * */
    fun getBookingDetailsByBookingId(bookingId: String): List<BookingDetailBase>? {
        return dal?.excuteDataTable("dbo.Proc_GetBookingDetailByBookingID", singleParam(bookingId),BookingDetailBase::class.java)
    }

    /**
     * Lấy danh sách BookingDetail có quầy cần gửi
     */
    fun getKitchenListByBookingDetailId(bookingDetailID: String): List<SendKitchenWrapper>? {
        return dal?.excuteDataTable("dbo.Proc_GetKitchenListByBookingDetailID", singleParam(bookingDetailID),SendKitchenWrapper::class.java)
    }

    /**
     * Kiểm tra BookingDetail con có vật tư nào đã chế biến
     */
    fun hasNoUnprocessedChildMaterial(parentID: String, childIgnoreList: String): Boolean {
        var rs:Int? = null
        // The ignore list is passed first and the parent ID second, which is the reverse of this
        // method's parameter order.
        val rsGetDate = dal?.excuteScalar("dbo.Proc_GetCountChildBookingDetailMaterialNotProcess", toParams(childIgnoreList,parentID), null)
        // A scalar that is not an Int, for example a Long, is treated the same as no answer.
        if(rsGetDate != null && rsGetDate is Int){
            rs = rsGetDate
        }
        // A missing count gives false, the same as a nonzero count. For example, 0 gives true and
        // 3 gives false.
        return if(rs == null)
            false
         else
            rs == 0
    }

    /**
     * Kiểm tra BookingDetail con có vật tư nào APP nhận đã phục vụ
     */
    fun hasNoUnservedChildMaterial(parentID: String, childIgnoreList: String): Boolean {
        var rs:Int? = null
        val rsGetDate = dal?.excuteScalar("dbo.Proc_GetCountChildBookingDetailMaterialNotServe", toParams(childIgnoreList,parentID), null)
        // This applies the same Int-only rule as the processed check above.
        if(rsGetDate != null && rsGetDate is Int){
            rs = rsGetDate
        }
        return if(rs == null)
            false
        else
            rs == 0
    }

    /**
     * Ẩn BookingDetail theo bookingDetailID
     */
    fun hideBookingDetail(bookingDetailID: String): Boolean {
        // The constant 1 is the first procedure parameter, and a null DAL gives false.
        return dal?.excuteNonQuery("dbo.Proc_HideBookingDetail", toParams("1", bookingDetailID))?: false
    }

    fun hideBookingDetails(bookingDetailList: List<OrderDetailItem>): Boolean {
        // An empty list returns true without touching the database.
        if (bookingDetailList.isNotEmpty()) {
            try {
                MSDBManager.getInstance().database!!.beginTransaction()
                for (item in bookingDetailList) {
                    // A null bookingDetailID is sent as an empty string and is not skipped.
                    val bRes = hideBookingDetail(item.bookingDetailID.nullToEmpty())
                    // Returning here skips setTransactionSuccessful, but the finally block still
                    // ends the transaction, so the earlier hides are not committed.
                    if (!bRes) return false
                }

                MSDBManager.getInstance().database!!.setTransactionSuccessful()
            } catch (ex: Exception) {
                SystemUtils.helper.w(ex)
                return false
            } finally {
                // Unlike the other batch writers, this ends the transaction with endTransaction
                // and not endTransactionAndNotify.
                MSDBManager.getInstance().database!!.endTransaction()
            }
        }
        return true
    }

}
