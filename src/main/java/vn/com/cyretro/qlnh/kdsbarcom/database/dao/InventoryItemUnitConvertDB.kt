/*
 * Provides the InventoryItemUnitConvert table's DAO on top of AbstractDao, and it adds only the
 * parts specific to this table. These are the table name, WHERE clauses that match
 * InventoryItemUnitConvertID, the entity Class and array Class, and a date formatter.
 * createContent hands that formatter to genericContentValues when it turns an entity into
 * ContentValues. getInstance supplies one DAO that its callers share.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemUnitConvertBase

import app.util.formatDate

class InventoryItemUnitConvertDB : AbstractDao<InventoryItemUnitConvertBase>() {
    init {
        TB_Name = "InventoryItemUnitConvert"
        // Quotes in the ID are doubled, e.g. ab'c gives InventoryItemUnitConvertID='ab''c'; the
        // delete clause below builds the identical text.
        updateClauseStragory = ClauseStragory { it: InventoryItemUnitConvertBase ->
            "InventoryItemUnitConvertID='" + it.InventoryItemUnitConvertID.toString().replace("'", "''") + "'"
        }
        deleteClauseStragory = ClauseStragory { t: InventoryItemUnitConvertBase ->
            "InventoryItemUnitConvertID='" + t.InventoryItemUnitConvertID.toString().replace("'", "''") + "'"
        }
    }

    override fun getClassTypeList(): Class<Array<InventoryItemUnitConvertBase>> = Array<InventoryItemUnitConvertBase>::class.java
    override fun getClassType(): Class<InventoryItemUnitConvertBase> = InventoryItemUnitConvertBase::class.java

    override fun createContent(data: InventoryItemUnitConvertBase?): ContentValues {
        return genericContentValues(data) {
            // The pattern uses HH, a 24-hour hour field, so a value at 3 pm is written with hour
            // 15.
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object {
        private var instance: InventoryItemUnitConvertDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemUnitConvertDB {
            if (instance == null) {
                instance = InventoryItemUnitConvertDB()
            }
            return instance!!
        }
    }
}
