/*
 * Maps FeatureBase entities to the Feature table through AbstractDao. Updates and deletes are
 * targeted by a FeatureCode condition built in the init block, and createContent produces the
 * ContentValues written for an entity. getInstance keeps one shared instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.FeatureBase

class FeatureDB : AbstractDao<FeatureBase>() {
    override fun getClassType(): Class<FeatureBase> {
        return FeatureBase::class.java
    }

    override fun getClassTypeList(): Class<Array<FeatureBase>> {
        return arrayOf<FeatureBase>().javaClass
    }

    override fun createContent(itemData: FeatureBase?): ContentValues {
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "Feature"
        // Each strategy receives an entity and returns a condition fragment comparing FeatureCode
        // with its quoted, escaped value.
        updateClauseStragory = ClauseStragory { updateID -> "FeatureCode='${escapeLiteral(updateID.FeatureCode)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "FeatureCode='${escapeLiteral(deleteID.FeatureCode)}'" }
    }

    /**
     * A null code turns into the text null, so the condition becomes FeatureCode='null' rather
     * than failing.
     */
    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: FeatureDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): FeatureDB {
            if (instance == null) {
                instance = FeatureDB()
            }
            return instance!!
        }
    }
}
