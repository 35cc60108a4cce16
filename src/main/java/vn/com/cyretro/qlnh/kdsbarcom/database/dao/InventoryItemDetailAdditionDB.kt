/*
 * Maps InventoryItemDetailAddition rows to InventoryItemDetailAdditionBase through the shared
 * AbstractDao. The init block names the table and builds the WHERE clauses that pick a row by its
 * ID. The two class getters hand the base class the element type and the array type. createContent
 * turns an entity into ContentValues, writing dates as text, and callers reach the one shared
 * instance through getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemDetailAdditionBase

import app.util.formatDate

class InventoryItemDetailAdditionDB: AbstractDao<InventoryItemDetailAdditionBase>() {
    init {
        TB_Name = "InventoryItemDetailAddition"
        // Single quotes in the ID are doubled so the value stays inside the SQL string literal,
        // e.g. ID a'b gives InventoryItemDetailAdditionID='a''b'; update and delete use the same
        // clause.
        updateClauseStragory = ClauseStragory {t: InventoryItemDetailAdditionBase -> "InventoryItemDetailAdditionID='"+t.InventoryItemDetailAdditionID.toString().replace("'", "''")+"'" }
        deleteClauseStragory = ClauseStragory {t: InventoryItemDetailAdditionBase -> "InventoryItemDetailAdditionID='"+t.InventoryItemDetailAdditionID.toString().replace("'", "''")+"'" }
    }
    override fun getClassTypeList(): Class<Array<InventoryItemDetailAdditionBase>> = Array<InventoryItemDetailAdditionBase>::class.java
    override fun getClassType(): Class<InventoryItemDetailAdditionBase> = InventoryItemDetailAdditionBase::class.java
    override fun createContent(data: InventoryItemDetailAdditionBase?): ContentValues {
        return genericContentValues(data) {
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object{
    private var instance: InventoryItemDetailAdditionDB? = null
        @JvmStatic @NonNull
        fun getInstance(): InventoryItemDetailAdditionDB {
            // The object is created on the first call, and later calls return that same object.
            if (instance==null){
                instance = InventoryItemDetailAdditionDB()
            }
            return instance!!
        }
    }
}
