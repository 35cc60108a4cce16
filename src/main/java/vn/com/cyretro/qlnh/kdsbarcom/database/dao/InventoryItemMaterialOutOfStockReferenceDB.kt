/*
 * Serves the InventoryItemMaterialOutOfStockReference table through AbstractDao. Update and delete
 * each build their own WHERE text in init, so a change to the ID column must be made in both
 * lambdas. getClassType and getClassTypeList give the base class the entity's Class and its array
 * Class. createContent converts an entity to ContentValues with date values turned into text.
 * getInstance returns a single lazily created DAO, which code shrinking also keeps.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.Keep
import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemMaterialOutOfStockReferenceBase

import app.util.formatDate

class InventoryItemMaterialOutOfStockReferenceDB: AbstractDao<InventoryItemMaterialOutOfStockReferenceBase>() {
    init {
        TB_Name = "InventoryItemMaterialOutOfStockReference"
        // The ID goes through toString before quoting, so it is always written as a quoted string
        // literal, e.g. 42 becomes InventoryItemMaterialOutOfStockReferenceID='42'.
        updateClauseStragory = ClauseStragory {t: InventoryItemMaterialOutOfStockReferenceBase -> "InventoryItemMaterialOutOfStockReferenceID='"+t.InventoryItemMaterialOutOfStockReferenceID.toString().replace("'", "''")+"'" }
        deleteClauseStragory = ClauseStragory {t: InventoryItemMaterialOutOfStockReferenceBase -> "InventoryItemMaterialOutOfStockReferenceID='"+t.InventoryItemMaterialOutOfStockReferenceID.toString().replace("'", "''")+"'" }
    }
    override fun getClassTypeList(): Class<Array<InventoryItemMaterialOutOfStockReferenceBase>> = Array<InventoryItemMaterialOutOfStockReferenceBase>::class.java
    override fun getClassType(): Class<InventoryItemMaterialOutOfStockReferenceBase> = InventoryItemMaterialOutOfStockReferenceBase::class.java
    override fun createContent(data: InventoryItemMaterialOutOfStockReferenceBase?): ContentValues {
        return genericContentValues(data) {
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }
    companion object{
        private var instance: InventoryItemMaterialOutOfStockReferenceDB? = null
        @JvmStatic @Keep @NonNull
        fun getInstance(): InventoryItemMaterialOutOfStockReferenceDB {
            // Nothing is built until the first call, and after that the same object is reused.
            if (instance==null){
                instance = InventoryItemMaterialOutOfStockReferenceDB()
            }
            return instance!!
        }
    }
}
