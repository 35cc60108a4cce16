/*
 * Binds InventoryItemMaterialOutOfStock rows to InventoryItemMaterialOutOfStockBase for
 * AbstractDao. The init block fixes the table name and the two ID-based clause builders before the
 * DAO is handed out. createContent defers to genericContentValues and passes a lambda that writes
 * dates as yyyy-MM-dd HH:mm:ss text. getInstance hands out one shared DAO.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.Keep
import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemMaterialOutOfStockBase

import app.util.formatDate

class InventoryItemMaterialOutOfStockDB: AbstractDao<InventoryItemMaterialOutOfStockBase>() {
    init {
        TB_Name = "InventoryItemMaterialOutOfStock"
        // Doubling single quotes keeps the ID inside the quoted literal, e.g. ID 12'3 yields
        // InventoryItemMaterialOutOfStockID='12''3'.
        updateClauseStragory = ClauseStragory {t: InventoryItemMaterialOutOfStockBase -> "InventoryItemMaterialOutOfStockID='"+t.InventoryItemMaterialOutOfStockID.toString().replace("'", "''")+"'" }
        deleteClauseStragory = ClauseStragory {t: InventoryItemMaterialOutOfStockBase -> "InventoryItemMaterialOutOfStockID='"+t.InventoryItemMaterialOutOfStockID.toString().replace("'", "''")+"'" }
    }
    override fun getClassTypeList(): Class<Array<InventoryItemMaterialOutOfStockBase>> = Array<InventoryItemMaterialOutOfStockBase>::class.java
    override fun getClassType(): Class<InventoryItemMaterialOutOfStockBase> = InventoryItemMaterialOutOfStockBase::class.java
    override fun createContent(data: InventoryItemMaterialOutOfStockBase?): ContentValues {
        return genericContentValues(data) {
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }
    companion object{
        private var instance: InventoryItemMaterialOutOfStockDB? = null
        @JvmStatic @Keep @NonNull
        fun getInstance(): InventoryItemMaterialOutOfStockDB {
            if (instance==null){
                instance = InventoryItemMaterialOutOfStockDB()
            }
            return instance!!
        }
    }
}
