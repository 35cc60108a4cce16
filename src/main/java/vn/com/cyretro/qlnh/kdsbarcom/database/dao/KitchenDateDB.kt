/*
 * Binds the KitchenDate table to KitchenDateBase through AbstractDao. Rows are found for update
 * and delete by KitchenDateID, and entities become ContentValues through the base's generic
 * builder. getInstance creates one DAO on first use and then reuses it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.KitchenDateBase

class KitchenDateDB : AbstractDao<KitchenDateBase>() {

    init {
        TB_Name = "'KitchenDate'"
        // sqlEscapeString doubles any single quote in the ID, so the value cannot end the quoted
        // literal early.
        updateClauseStragory = ClauseStragory { "KitchenDateID=" + DatabaseUtils.sqlEscapeString(it.KitchenDateID.toString()) }
        deleteClauseStragory = ClauseStragory { "KitchenDateID=" + DatabaseUtils.sqlEscapeString(it.KitchenDateID.toString()) }
    }

    override fun createContent(base: KitchenDateBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<KitchenDateBase> = KitchenDateBase::class.java
    /**
     * Returned alongside getClassType, so AbstractDao has both the entity class and its array
     * class.
     */
    override fun getClassTypeList(): Class<Array<KitchenDateBase>> = Array<KitchenDateBase>::class.java

    companion object {

        private var instance: KitchenDateDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): KitchenDateDB {
            if (instance == null)
                instance = KitchenDateDB()
            return instance as KitchenDateDB
        }
    }
}
