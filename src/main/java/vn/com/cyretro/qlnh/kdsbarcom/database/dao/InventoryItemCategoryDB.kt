/*
 * Stores InventoryItemCategoryBase entities in the InventoryItemCategory table through
 * AbstractDao. Construction fixes the table name and the two strategies that match a row by
 * InventoryItemCategoryID when updating or deleting. createContent builds the ContentValues for an
 * entity, writing dates as text. Access goes through a single lazily created instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemCategoryBase

class InventoryItemCategoryDB : AbstractDao<InventoryItemCategoryBase>() {
    override fun getClassType(): Class<InventoryItemCategoryBase> {
        return InventoryItemCategoryBase::class.java
    }

    override fun getClassTypeList(): Class<Array<InventoryItemCategoryBase>> {
        return arrayOf<InventoryItemCategoryBase>().javaClass
    }

    override fun createContent(itemData: InventoryItemCategoryBase?): ContentValues {
        // The date lambda yields 24-hour yyyy-MM-dd HH:mm:ss strings; all other field handling
        // stays in genericContentValues.
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "InventoryItemCategory"
        // Both strategies produce the same condition, so update and delete always target the same
        // row for a given entity.
        updateClauseStragory = ClauseStragory { updateID -> "InventoryItemCategoryID='${escapeLiteral(updateID.InventoryItemCategoryID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "InventoryItemCategoryID='${escapeLiteral(deleteID.InventoryItemCategoryID)}'" }
    }

    /**
     * Escaping doubles single quotes, so a'b gives InventoryItemCategoryID='a''b'.
     */
    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: InventoryItemCategoryDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemCategoryDB {
            if (instance == null) {
                instance = InventoryItemCategoryDB()
            }
            return instance!!
        }
    }
}
