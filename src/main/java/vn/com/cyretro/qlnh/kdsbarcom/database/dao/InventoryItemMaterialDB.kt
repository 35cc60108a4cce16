/*
 * Data-access object for the InventoryItemMaterial table, built on AbstractDao like the other DAOs
 * in this package. It supplies the table name and the update and delete WHERE clauses keyed on
 * InventoryItemMaterialID. It also gives the Class objects for one entity and for an array of
 * them, and the ContentValues conversion.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues

import androidx.annotation.NonNull

import kotlin.jvm.JvmStatic

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemMaterialBase

import app.util.formatDate

class InventoryItemMaterialDB : AbstractDao<InventoryItemMaterialBase>() {
    init {
        TB_Name = "InventoryItemMaterial"
        // The lambda parameter is named it explicitly. The clause matches the delete clause below,
        // with quotes doubled, so an ID of 7'x becomes '7''x'.
        updateClauseStragory = ClauseStragory { it: InventoryItemMaterialBase ->
            "InventoryItemMaterialID='" + it.InventoryItemMaterialID.toString().replace("'", "''") + "'"
        }
        deleteClauseStragory = ClauseStragory { t: InventoryItemMaterialBase -> "InventoryItemMaterialID='" + t.InventoryItemMaterialID.toString().replace("'", "''") + "'" }
    }

    override fun getClassTypeList(): Class<Array<InventoryItemMaterialBase>> = Array<InventoryItemMaterialBase>::class.java
    override fun getClassType(): Class<InventoryItemMaterialBase> = InventoryItemMaterialBase::class.java

    override fun createContent(data: InventoryItemMaterialBase?): ContentValues {
        return genericContentValues(data) {
            return@genericContentValues it.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    companion object {
        /**
         * Holds the lazily created instance once getInstance has run, and it stays there for later
         * calls.
         */
        private var instance: InventoryItemMaterialDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemMaterialDB {
            if (instance == null) {
                instance = InventoryItemMaterialDB()
            }
            return instance!!
        }
    }
}
