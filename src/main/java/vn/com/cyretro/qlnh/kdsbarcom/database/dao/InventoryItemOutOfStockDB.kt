/*
 * Connects the InventoryItemOutOfStock table to AbstractDao, with InventoryItemOutOfStockBase as
 * its row type. init picks the table and the ID clauses. createContent builds ContentValues with
 * dates formatted as yyyy-MM-dd HH:mm:ss. The companion keeps one shared DAO that callers get
 * through getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemOutOfStockBase

import app.util.formatDate

class InventoryItemOutOfStockDB : AbstractDao<InventoryItemOutOfStockBase>() {
    init {
        TB_Name = "InventoryItemOutOfStock"
        // The implicit parameter's type is inferred from the property, so it is an
        // InventoryItemOutOfStockBase, and its ID has its quotes doubled as in the other clauses.
        updateClauseStragory = ClauseStragory {
            "InventoryItemOutOfStockID='" + it.InventoryItemOutOfStockID.toString().replace("'", "''") + "'"
        }
        deleteClauseStragory = ClauseStragory {
            "InventoryItemOutOfStockID='" + it.InventoryItemOutOfStockID.toString().replace("'", "''") + "'"
        }
    }

    override fun getClassTypeList(): Class<Array<InventoryItemOutOfStockBase>> = Array<InventoryItemOutOfStockBase>::class.java
    override fun getClassType(): Class<InventoryItemOutOfStockBase> = InventoryItemOutOfStockBase::class.java

    override fun createContent(data: InventoryItemOutOfStockBase?): ContentValues {
        return genericContentValues(data) {
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object {
        private var instance: InventoryItemOutOfStockDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemOutOfStockDB {
            // The first call creates the DAO, and every later call returns that same instance.
            if (instance == null) {
                instance = InventoryItemOutOfStockDB()
            }
            return instance!!
        }
    }
}
