/*
 * Gives the InventoryItemForKitchen table its AbstractDao. The table name and the ID-keyed WHERE
 * clauses are set in init, so they are assigned only after the base constructor has run. The class
 * getters and createContent tell the base class which entity type it handles and how one entity
 * becomes ContentValues.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemForKitchenBase

import app.util.formatDate

class InventoryItemForKitchenDB: AbstractDao<InventoryItemForKitchenBase>() {
    init {
        TB_Name = "InventoryItemForKitchen"
        // Rows are matched on InventoryItemForKitchenID alone, so an update or delete affects
        // every row holding that ID value.
        updateClauseStragory = ClauseStragory {t: InventoryItemForKitchenBase -> "InventoryItemForKitchenID='"+t.InventoryItemForKitchenID.toString().replace("'", "''")+"'" }
        deleteClauseStragory = ClauseStragory {t: InventoryItemForKitchenBase -> "InventoryItemForKitchenID='"+t.InventoryItemForKitchenID.toString().replace("'", "''")+"'" }
    }
    override fun getClassTypeList(): Class<Array<InventoryItemForKitchenBase>> = Array<InventoryItemForKitchenBase>::class.java
    override fun getClassType(): Class<InventoryItemForKitchenBase> = InventoryItemForKitchenBase::class.java
    override fun createContent(data: InventoryItemForKitchenBase?): ContentValues {
        return genericContentValues(data) {
            // The lambda passed to genericContentValues formats the value it receives as
            // yyyy-MM-dd HH:mm:ss, a 24-hour pattern with the date first.
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object{
    private var instance: InventoryItemForKitchenDB? = null
        @JvmStatic @NonNull
        fun getInstance(): InventoryItemForKitchenDB {
            if (instance==null){
                instance = InventoryItemForKitchenDB()
            }
            return instance!!
        }
    }
}
