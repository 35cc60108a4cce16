/*
 * Configures the shared AbstractDao for the KitchenAreaReference table: init sets the table name
 * and the WHERE-clause builders for update and delete, createContent turns an entity into
 * ContentValues, and the class getters give the element and array types. Callers use the single
 * instance from getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.KitchenAreaReferenceBase

class KitchenAreaReferenceDB : AbstractDao<KitchenAreaReferenceBase>() {

    init {
        TB_Name = "KitchenAreaReference"
        // Matches on KitchenAreaID; sqlEscapeString wraps the text in single quotes, so an ID of
        // 12 gives KitchenAreaID='12'.
        updateClauseStragory = ClauseStragory { "KitchenAreaID=" + DatabaseUtils.sqlEscapeString(it.KitchenAreaID.toString()) }
        deleteClauseStragory = ClauseStragory { "KitchenAreaID=" + DatabaseUtils.sqlEscapeString(it.KitchenAreaID.toString()) }
    }

    override fun createContent(base: KitchenAreaReferenceBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<KitchenAreaReferenceBase> = KitchenAreaReferenceBase::class.java
    override fun getClassTypeList(): Class<Array<KitchenAreaReferenceBase>> = Array<KitchenAreaReferenceBase>::class.java

    companion object {

        private var instance: KitchenAreaReferenceDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): KitchenAreaReferenceDB {
            // Created on the first call; every later call returns the same object.
            if (instance == null)
                instance = KitchenAreaReferenceDB()
            return instance!!
        }
    }
}
