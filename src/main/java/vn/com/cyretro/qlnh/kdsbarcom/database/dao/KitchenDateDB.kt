package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import utils.CommonUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.KitchenDateBase

class KitchenDateDB : AbstractDao<KitchenDateBase>() {

    init {
        TB_Name = "'KitchenDate'"
        // Update and delete share one key, KitchenDateID, so the same entity that updated a row
        // can also remove it.
        updateClauseStragory = ClauseStragory { "KitchenDateID=" + DatabaseUtils.sqlEscapeString(it.kitchenDateID.toString()) }
        deleteClauseStragory = ClauseStragory { "KitchenDateID=" + DatabaseUtils.sqlEscapeString(it.kitchenDateID.toString()) }
    }

    override fun createContent(base: KitchenDateBase?): ContentValues {
        return genericContentValues(base, { CommonUtils.formatDate(it, "yyyy-MM-dd HH:mm:ss") })
    }
    override val classType: Class<KitchenDateBase>
        get() = KitchenDateBase::class.java
    override val classTypeList: Class<Array<KitchenDateBase>>
        get() = Array<KitchenDateBase>::class.java

    companion object {

        private var instance: KitchenDateDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): KitchenDateDB {
            // Lazily creates one shared DAO on the first call and returns that same object on
            // every later call.
            if (instance == null)
                instance = KitchenDateDB()
            return instance as KitchenDateDB
        }
    }
}
