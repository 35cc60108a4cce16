/*
 * Connects NationalLanguageBase to the NationalLanguage table via AbstractDao. Init names the
 * table and makes updates and deletes match NationalLanguageID. createContent builds ContentValues
 * using a fixed date pattern, and the getters expose the entity and array classes. getInstance
 * hands out a single DAO, created on first use.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NationalLanguageBase

class NationalLanguageDB : AbstractDao<NationalLanguageBase>() {

    init {
        TB_Name = "NationalLanguage"
        // With an ID of 3, the base receives NationalLanguageID='3' as its clause.
        updateClauseStragory = ClauseStragory { "NationalLanguageID=" + DatabaseUtils.sqlEscapeString(it.NationalLanguageID.toString()) }
        deleteClauseStragory = ClauseStragory { "NationalLanguageID=" + DatabaseUtils.sqlEscapeString(it.NationalLanguageID.toString()) }
    }

    override fun createContent(base: NationalLanguageBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<NationalLanguageBase> = NationalLanguageBase::class.java
    override fun getClassTypeList(): Class<Array<NationalLanguageBase>> = Array<NationalLanguageBase>::class.java

    companion object {

        private var instance: NationalLanguageDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): NationalLanguageDB {
            if (instance == null)
                // Stored in the companion object, so each later getInstance call returns this same
                // object.
                instance = NationalLanguageDB()
            return instance!!
        }
    }
}
