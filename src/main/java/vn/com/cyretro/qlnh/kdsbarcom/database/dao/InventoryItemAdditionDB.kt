/*
 * Connects InventoryItemAdditionBase entities to the InventoryItemAddition table using the generic
 * AbstractDao machinery. Construction sets the table name and two strategies that locate a row by
 * InventoryItemAdditionID for update and delete. createContent converts an entity into
 * ContentValues, formatting dates as text. A single instance is shared through getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.InventoryItemAdditionBase

class InventoryItemAdditionDB : AbstractDao<InventoryItemAdditionBase>() {
    override fun getClassType(): Class<InventoryItemAdditionBase> {
        return InventoryItemAdditionBase::class.java
    }

    override fun getClassTypeList(): Class<Array<InventoryItemAdditionBase>> {
        return arrayOf<InventoryItemAdditionBase>().javaClass
    }

    override fun createContent(itemData: InventoryItemAdditionBase?): ContentValues {
        // genericContentValues handles the fields; this lambda is consulted for date values and
        // returns yyyy-MM-dd HH:mm:ss text.
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "InventoryItemAddition"
        // For an entity whose ID is 5, the strategy returns InventoryItemAdditionID='5', with the
        // value quoted even when it is numeric.
        updateClauseStragory = ClauseStragory { updateID -> "InventoryItemAdditionID='${escapeLiteral(updateID.InventoryItemAdditionID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "InventoryItemAdditionID='${escapeLiteral(deleteID.InventoryItemAdditionID)}'" }
    }

    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: InventoryItemAdditionDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): InventoryItemAdditionDB {
            // The instance is created lazily on the first call and reused afterwards.
            if (instance == null) {
                instance = InventoryItemAdditionDB()
            }
            return instance!!
        }
    }
}
