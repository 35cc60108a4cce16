/*
 * Lets AbstractDao read and write OrderBase entities in the Order table. OrderID is the key for
 * both updates and deletes, ContentValues are built generically, and one DAO comes from
 * getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase

class OrderDB : AbstractDao<OrderBase>() {
    init {
        // ORDER is an SQL keyword, so the table name is written in quotes to be usable as a name.
        TB_Name = "'Order'"
        updateClauseStragory = ClauseStragory { "OrderID=" + DatabaseUtils.sqlEscapeString(it.OrderID.toString()) }
        deleteClauseStragory = ClauseStragory { "OrderID=" + DatabaseUtils.sqlEscapeString(it.OrderID.toString()) }
    }

    override fun createContent(base: OrderBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<OrderBase> = OrderBase::class.java
    override fun getClassTypeList(): Class<Array<OrderBase>> = Array<OrderBase>::class.java

    companion object {

        private var instance: OrderDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): OrderDB {
            if (instance == null)
                instance = OrderDB()
            // Non-null here, because the line above sets instance whenever it is missing.
            return instance!!
        }
    }
}
