package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemDetailAdditionBase

import util.formatDate

/**
 * DAO for the InventoryItemDetailAddition table. Update and delete find one row by
 * InventoryItemDetailAdditionID.
 */
class InventoryItemDetailAdditionDB: AbstractDao<InventoryItemDetailAdditionBase>() {
    init {
        TB_Name = "InventoryItemDetailAddition"
        // Single quotes in the ID are doubled so the value stays inside the SQL string literal.
        // For example, a'b becomes 'a''b'.
        updateClauseStragory = {t: InventoryItemDetailAdditionBase -> "InventoryItemDetailAdditionID='"+t.inventoryItemDetailAdditionID.toString().replace("'", "''")+"'" }
        deleteClauseStragory = {t: InventoryItemDetailAdditionBase -> "InventoryItemDetailAdditionID='"+t.inventoryItemDetailAdditionID.toString().replace("'", "''")+"'" }
    }
    override val classTypeList: Class<Array<InventoryItemDetailAdditionBase>>
        get() = Array<InventoryItemDetailAdditionBase>::class.java
    override val classType: Class<InventoryItemDetailAdditionBase>
        get() = InventoryItemDetailAdditionBase::class.java
    override fun createContent(data: InventoryItemDetailAdditionBase?): ContentValues {
        return data.genericContentValues {
            return@genericContentValues formatDate(it,"yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object{
    private var instance: InventoryItemDetailAdditionDB? = null
        @JvmStatic @NonNull
        fun getInstance(): InventoryItemDetailAdditionDB {
            if (instance==null){
                instance = InventoryItemDetailAdditionDB()
            }
            return instance!!
        }
    }
}
