/*
 * Handles InventoryItemCategoryReferenceBase entities for the InventoryItemCategoryReference table
 * on top of AbstractDao. The init block sets the table name and the update and delete strategies.
 * Each strategy turns an entity into an InventoryItemCategoryReferenceID condition with its value
 * quoted and escaped. createContent maps an entity to ContentValues with dates as text, and
 * getInstance returns one shared DAO.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemCategoryReferenceBase

class InventoryItemCategoryReferenceDB : AbstractDao<InventoryItemCategoryReferenceBase>() {
    override fun getClassType(): Class<InventoryItemCategoryReferenceBase> {
        return InventoryItemCategoryReferenceBase::class.java
    }

    /**
     * arrayOf with no elements builds an empty array whose runtime class,
     * Array<InventoryItemCategoryReferenceBase>, is returned.
     */
    override fun getClassTypeList(): Class<Array<InventoryItemCategoryReferenceBase>> {
        return arrayOf<InventoryItemCategoryReferenceBase>().javaClass
    }

    override fun createContent(itemData: InventoryItemCategoryReferenceBase?): ContentValues {
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "InventoryItemCategoryReference"
        // An entity whose ID is abc yields InventoryItemCategoryReferenceID='abc'.
        updateClauseStragory = ClauseStragory { updateID -> "InventoryItemCategoryReferenceID='${escapeLiteral(updateID.InventoryItemCategoryReferenceID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "InventoryItemCategoryReferenceID='${escapeLiteral(deleteID.InventoryItemCategoryReferenceID)}'" }
    }

    /**
     * Doubling single quotes keeps the value inside its literal, and a null ID becomes the text
     * null.
     */
    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: InventoryItemCategoryReferenceDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemCategoryReferenceDB {
            // The instance is created on first use and reused by later calls.
            if (instance == null) {
                instance = InventoryItemCategoryReferenceDB()
            }
            return instance!!
        }
    }
}
