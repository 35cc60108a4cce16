package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import utils.CommonUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NationalLanguageBase

class NationalLanguageDB : AbstractDao<NationalLanguageBase>() {

    init {
        TB_Name = "NationalLanguage"
        // Both update and delete match on NationalLanguageID, escaped as a quoted text literal, so
        // an ID containing a quote still yields valid SQL.
        updateClauseStragory = ClauseStragory { "NationalLanguageID=" + DatabaseUtils.sqlEscapeString(it.nationalLanguageID.toString()) }
        deleteClauseStragory = ClauseStragory { "NationalLanguageID=" + DatabaseUtils.sqlEscapeString(it.nationalLanguageID.toString()) }
    }

    override fun createContent(base: NationalLanguageBase?): ContentValues {
        return genericContentValues(base, { CommonUtils.formatDate(it, "yyyy-MM-dd HH:mm:ss") })
    }
    override val classType: Class<NationalLanguageBase>
        get() = NationalLanguageBase::class.java
    override val classTypeList: Class<Array<NationalLanguageBase>>
        get() = Array<NationalLanguageBase>::class.java

    companion object {

        private var instance: NationalLanguageDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): NationalLanguageDB {
            if (instance == null)
                instance = NationalLanguageDB()
            // One DAO is shared by all callers; it is created on first use, and the !! relies on
            // that assignment.
            return instance!!
        }
    }
}
