/*
 * Provides storage for InventoryItemBranchApplyBase entities in the InventoryItemBranchApply table
 * via AbstractDao. The init block sets the table name and builds update and delete conditions
 * keyed on ItemApplyID. createContent turns an entity into ContentValues with dates rendered as
 * text. getInstance hands out one shared object.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemBranchApplyBase

class InventoryItemBranchApplyDB : AbstractDao<InventoryItemBranchApplyBase>() {
    override fun getClassType(): Class<InventoryItemBranchApplyBase> {
        return InventoryItemBranchApplyBase::class.java
    }

    override fun getClassTypeList(): Class<Array<InventoryItemBranchApplyBase>> {
        return arrayOf<InventoryItemBranchApplyBase>().javaClass
    }

    override fun createContent(itemData: InventoryItemBranchApplyBase?): ContentValues {
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "InventoryItemBranchApply"
        // The key column is ItemApplyID rather than a name built from the table, so conditions
        // read ItemApplyID='…'.
        updateClauseStragory = ClauseStragory { updateID -> "ItemApplyID='${escapeLiteral(updateID.ItemApplyID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "ItemApplyID='${escapeLiteral(deleteID.ItemApplyID)}'" }
    }

    /**
     * Each single quote is doubled, so a value like x'y becomes x''y and cannot close the literal
     * early. A null value becomes the text null.
     */
    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: InventoryItemBranchApplyDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemBranchApplyDB {
            if (instance == null) {
                // The instance is only created when none exists yet.
                instance = InventoryItemBranchApplyDB()
            }
            return instance!!
        }
    }
}
