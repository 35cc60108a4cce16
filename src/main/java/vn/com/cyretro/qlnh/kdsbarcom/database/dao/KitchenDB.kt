/*
 * Gives AbstractDao what it needs for the Kitchen table: the name, a KitchenID clause for both
 * update and delete, a ContentValues builder and the entity classes, with one shared instance
 * handed out by getInstance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.KitchenBase

class KitchenDB : AbstractDao<KitchenBase>() {
    init {
        // The single quotes are part of the string itself, so they reach every statement built
        // from TB_Name.
        TB_Name = "'Kitchen'"
        updateClauseStragory = ClauseStragory { "KitchenID=" + DatabaseUtils.sqlEscapeString(it.KitchenID.toString()) }
        deleteClauseStragory = ClauseStragory { "KitchenID=" + DatabaseUtils.sqlEscapeString(it.KitchenID.toString()) }
    }

    override fun createContent(base: KitchenBase?): ContentValues {
        // Date fields are written as year-first, zero-padded, 24-hour text, so they sort in time
        // order even when compared as plain strings.
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<KitchenBase> = KitchenBase::class.java
    override fun getClassTypeList(): Class<Array<KitchenBase>> = Array<KitchenBase>::class.java

    companion object {

        private var instance: KitchenDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): KitchenDB {
            if (instance == null)
                instance = KitchenDB()
            return instance as KitchenDB
        }
    }
}
