/*
 * Stores BookingBase objects in the Booking table through AbstractDao. Rows are picked for update
 * and delete by a quoted BookingID, and dates become yyyy-MM-dd HH:mm:ss text. The single-item and
 * array class types are given to the base, and getInstance returns one instance that it creates on
 * first use.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.BookingBase

class BookingDB : AbstractDao<BookingBase>() {
    companion object {
        private var instance: BookingDB? = null
        @JvmStatic
        @NonNull
        fun getInstance(): BookingDB {
            if (instance == null) {
                instance = BookingDB()
            }
            // The null check above guarantees that this cast succeeds.
            return instance as BookingDB
        }
    }

    init {
        TB_Name = "Booking"
        // An ID containing a quote, such as a'b, is escaped to 'a''b' so that the clause stays one
        // string literal.
        updateClauseStragory = ClauseStragory {
            "BookingID=" + DatabaseUtils.sqlEscapeString(it.BookingID.toString())
        }
        deleteClauseStragory = ClauseStragory {
            "BookingID=" + DatabaseUtils.sqlEscapeString(it.BookingID.toString())
        }
    }

    override fun createContent(currentItem: BookingBase?): ContentValues {
        return genericContentValues(currentItem) {
            it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<BookingBase> {
        return BookingBase::class.java
    }

    override fun getClassTypeList(): Class<Array<BookingBase>> {
        return Array<BookingBase>::class.java
    }
}
