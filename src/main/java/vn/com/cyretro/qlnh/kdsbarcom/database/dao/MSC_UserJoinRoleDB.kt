/*
 * Persists MSC_UserJoinRoleBase entities in the MSC_UserJoinRole table using AbstractDao. Update
 * and delete both target the row whose UserJoinRoleID matches the entity's. createContent supplies
 * the column values, with dates formatted as text, and getInstance returns one lazily built DAO.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import androidx.annotation.NonNull
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.MSC_UserJoinRoleBase

class MSC_UserJoinRoleDB : AbstractDao<MSC_UserJoinRoleBase>() {

    init {
        TB_Name = "MSC_UserJoinRole"
        updateClauseStragory = ClauseStragory { "UserJoinRoleID=" + DatabaseUtils.sqlEscapeString(it.UserJoinRoleID.toString()) }
        // Because delete uses the same key as update, deleting an entity removes exactly the rows
        // an update of that entity would touch.
        deleteClauseStragory = ClauseStragory { "UserJoinRoleID=" + DatabaseUtils.sqlEscapeString(it.UserJoinRoleID.toString()) }
    }

    override fun createContent(base: MSC_UserJoinRoleBase?): ContentValues {
        return genericContentValues(base, { it.formatDate("yyyy-MM-dd HH:mm:ss") })
    }
    override fun getClassType(): Class<MSC_UserJoinRoleBase> = MSC_UserJoinRoleBase::class.java
    override fun getClassTypeList(): Class<Array<MSC_UserJoinRoleBase>> = Array<MSC_UserJoinRoleBase>::class.java

    companion object {

        private var instance: MSC_UserJoinRoleDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): MSC_UserJoinRoleDB {
            if (instance == null)
                instance = MSC_UserJoinRoleDB()
            return instance!!
        }
    }
}
