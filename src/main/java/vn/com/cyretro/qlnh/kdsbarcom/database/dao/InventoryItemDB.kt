/*
 * Maps InventoryItemBase entities to the InventoryItem table through AbstractDao. Construction
 * sets the table name and two strategies that match a row by InventoryItemID for update and
 * delete. createContent converts an entity into ContentValues, writing dates as yyyy-MM-dd
 * HH:mm:ss text. The DAO is used as one shared instance obtained from getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemBase

class InventoryItemDB : AbstractDao<InventoryItemBase>() {
    override fun getClassType(): Class<InventoryItemBase> {
        return InventoryItemBase::class.java
    }

    override fun getClassTypeList(): Class<Array<InventoryItemBase>> {
        // Returns the runtime array class of the entity, taken from an empty array.
        return arrayOf<InventoryItemBase>().javaClass
    }

    override fun createContent(itemData: InventoryItemBase?): ContentValues {
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "InventoryItem"
        // The condition compares InventoryItemID as a quoted literal, for example
        // InventoryItemID='7'.
        updateClauseStragory = ClauseStragory { updateID -> "InventoryItemID='${escapeLiteral(updateID.InventoryItemID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "InventoryItemID='${escapeLiteral(deleteID.InventoryItemID)}'" }
    }

    /**
     * Single quotes are doubled so the ID cannot end the literal early.
     */
    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: InventoryItemDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemDB {
            if (instance == null) {
                instance = InventoryItemDB()
            }
            return instance!!
        }
    }
}
