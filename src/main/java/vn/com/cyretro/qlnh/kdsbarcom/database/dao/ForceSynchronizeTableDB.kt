/*
 * Gives ForceSynchronizeTable entities access to the ForceSynchronizeTable table via AbstractDao.
 * The init block fills in the table name and the update and delete conditions during construction,
 * both keyed on ForceSynchronizeTableID. createContent feeds genericContentValues a date
 * formatter, and getClassType and getClassTypeList report the entity's element and array classes.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.ForceSynchronizeTable

class ForceSynchronizeTableDB : AbstractDao<ForceSynchronizeTable>() {
    init {
        TB_Name = "ForceSynchronizeTable"
        updateClauseStragory = ClauseStragory { updateID -> "ForceSynchronizeTableID='${escapeLiteral(updateID.ForceSynchronizeTableID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "ForceSynchronizeTableID='${escapeLiteral(deleteID.ForceSynchronizeTableID)}'" }
    }

    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    override fun createContent(itemData: ForceSynchronizeTable?): ContentValues {
        // Dates are stored as text in the pattern yyyy-MM-dd HH:mm:ss with a 24-hour clock.
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun getClassType(): Class<ForceSynchronizeTable> {
        return ForceSynchronizeTable::class.java
    }

    override fun getClassTypeList(): Class<Array<ForceSynchronizeTable>> {
        // A zero-length array exists only to obtain its runtime Array<ForceSynchronizeTable>
        // class.
        return emptyArray<ForceSynchronizeTable>().javaClass
    }

    companion object {
        private var instance: ForceSynchronizeTableDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): ForceSynchronizeTableDB {
            if (instance == null) {
                // The instance is built on the first request, and later calls return the same
                // object.
                instance = ForceSynchronizeTableDB()
            }
            return instance!!
        }
    }
}
