/*
 * Stores BookingDetailBase objects in the BookingDetail table and marks each saved item with a
 * change type. The insert and update overrides first let AbstractDao write the row, then set
 * EDataChangedType on the item in memory. A new item sent to kitchen or bar is marked NEW. Moving
 * a not-yet-sent item to SENT also stamps SendKitchenBarDate before the write and marks it NEW.
 * Cancelling an item that was already sent, processing or paid marks it CANCELED. Calls made with
 * isLoad true never change the flags.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.api.BookingDetailStatus
import app.api.ItemChangeType
import app.util.formatDate
import app.util.ListUtils
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingDetailBase

class BookingDetailDB : AbstractDao<BookingDetailBase>() {
    companion object {
        private var instance: BookingDetailDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): BookingDetailDB {
            if (instance == null) {
                instance = BookingDetailDB()
            }
            return instance!!
        }
    }

    init {
        TB_Name = "BookingDetail"

        updateClauseStragory = ClauseStragory {
            "BookingDetailID=" + DatabaseUtils.sqlEscapeString(it.BookingDetailID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "BookingDetailID=" + DatabaseUtils.sqlEscapeString(it.BookingDetailID.toString())
        }
    }

    override fun createContent(currentItem: BookingDetailBase?): ContentValues {
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     *  Thêm món ăn vào CSDL
     */
    override fun queryInsert(
            dbManager: MSDBManager?,
            currentItem: BookingDetailBase?,
            isLoad: Boolean
    ): Boolean {
        // The insert result is returned as it is, and whether it succeeded plays no part in the
        // flagging below.
        var kq = super.queryInsert(dbManager, currentItem, isLoad)
        if (!isLoad && currentItem != null) {
            // Only an item inserted directly with status SENT counts as new work for the kitchen
            // or bar.
            if (currentItem.BookingDetailStatus == BookingDetailStatus.SENT.type) {
                currentItem.EDataChangedType = ItemChangeType.NEW
            }
        }
        return kq
    }

    /**
     *  Cập nhật của cập nhật món ăn vào CSDL
     */
    override fun queryUpdate(
            dbManager: MSDBManager?,
            currentItem: BookingDetailBase?,
            isLoad: Boolean
    ): Boolean {
        var isNewWithout = false
        var checkStatus = 0
        try {
            val dl = DLOrderDetail.getInstance()
            // The status is read before super.queryUpdate writes the row, so it is compared as the
            // earlier status against the incoming one.
            checkStatus = dl.getBookingStatusOfBookingDetail(
                    ListUtils.nullToEmpty(currentItem?.BookingDetailID)
            )
            // This is true when the stored status is at or below NOT_SEND and the incoming status
            // is SENT, as when an item saved unsent is now being sent.
            isNewWithout = (BookingDetailStatus.fromType(checkStatus).type <= BookingDetailStatus.NOT_SEND.type) && (BookingDetailStatus.fromType(currentItem?.BookingDetailStatus
                    ?: 0) == BookingDetailStatus.SENT)

            // A lookup result of -1 skips both the date stamp and all flagging after the write.
            if (!isLoad && checkStatus != -1) {
                if (isNewWithout && (currentItem?.SendKitchenBarDate == null)) {
                    // The date is set before the base update so that it is written in the same row
                    // update, and an existing send date is kept.
                    currentItem?.SendKitchenBarDate = Date()
                }
            }
        } catch (e: Exception) {
            // If the lookup throws, checkStatus stays 0 and isNewWithout stays false, so the
            // update still runs without a date stamp or NEW flag.
            e.printStackTrace()
        }
        val kq = super.queryUpdate(dbManager, currentItem, isLoad)
        // Flags are set only when the base update returns true.
        if (kq && !isLoad && checkStatus != -1) {
            if (isNewWithout) {
                currentItem?.EDataChangedType = ItemChangeType.NEW
            } else {
                // CANCELED is set only when the earlier status was SENT, PROCESSING or PAID, so
                // cancelling an item that was never sent leaves its flag unchanged.
                if (BookingDetailStatus.fromType(checkStatus) == BookingDetailStatus.SENT ||
                        BookingDetailStatus.fromType(checkStatus) == BookingDetailStatus.PROCESSING ||
                        BookingDetailStatus.fromType(checkStatus) == BookingDetailStatus.PAID
                ) {
                    if (BookingDetailStatus.fromType(currentItem?.BookingDetailStatus ?: 0) == BookingDetailStatus.CANCELED) {
                        currentItem?.EDataChangedType = ItemChangeType.CANCELED
                    }
                }
            }
        }
        return kq
    }

    override fun getClassType(): Class<BookingDetailBase> {
        return BookingDetailBase::class.java
    }

    override fun getClassTypeList(): Class<Array<BookingDetailBase>> {
        return Array<BookingDetailBase>::class.java
    }
}
