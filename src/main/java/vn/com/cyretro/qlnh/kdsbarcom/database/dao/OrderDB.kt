package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import utils.CommonUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase

class OrderDB : AbstractDao<OrderBase>() {
    init {
        // ORDER is an SQL keyword, so the table name must be quoted; without the quotes the
        // generated statements would not parse.
        TB_Name = "'Order'"
        updateClauseStragory = ClauseStragory { "OrderID=" + DatabaseUtils.sqlEscapeString(it.orderID.toString()) }
        deleteClauseStragory = ClauseStragory { "OrderID=" + DatabaseUtils.sqlEscapeString(it.orderID.toString()) }
    }

    override fun createContent(base: OrderBase?): ContentValues {
        return genericContentValues(base, { CommonUtils.formatDate(it, "yyyy-MM-dd HH:mm:ss") })
    }
    override val classType: Class<OrderBase>
        get() = OrderBase::class.java
    override val classTypeList: Class<Array<OrderBase>>
        get() = Array<OrderBase>::class.java

    companion object {

        private var instance: OrderDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): OrderDB {
            if (instance == null)
                instance = OrderDB()
            // The same DAO is returned on every call; only the first call creates it.
            return instance!!
        }
    }
}
