/*
 * Stores NationalBase entities in the National table through AbstractDao. Updates and deletes are
 * keyed on the Language field rather than on a numeric ID. As in the other DAOs, ContentValues
 * come from the generic builder and there is one instance from getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NationalBase

class NationalDB : AbstractDao<NationalBase>() {

    init {
        TB_Name = "National"
        // Language is turned into text and escaped, so a value of O'x becomes Language='O''x'.
        updateClauseStragory = ClauseStragory { "Language=" + DatabaseUtils.sqlEscapeString(it.Language.toString()) }
        deleteClauseStragory = ClauseStragory { "Language=" + DatabaseUtils.sqlEscapeString(it.Language.toString()) }
    }

    override fun createContent(base: NationalBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<NationalBase> = NationalBase::class.java
    override fun getClassTypeList(): Class<Array<NationalBase>> = Array<NationalBase>::class.java

    companion object {

        private var instance: NationalDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): NationalDB {
            if (instance == null)
                instance = NationalDB()
            return instance!!
        }
    }
}
