/*
 * Maps FeatureApplyBase entities to the FeatureApply table on top of AbstractDao. The init block
 * names the table and supplies update and delete strategies. Each strategy builds a FeatureApplyID
 * equality condition from an entity, while createContent turns an entity into the ContentValues to
 * be written. Callers reach the DAO through one lazily created instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dao

import android.content.ContentValues
import androidx.annotation.NonNull
import kotlin.jvm.JvmStatic
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.FeatureApplyBase

class FeatureApplyDB : AbstractDao<FeatureApplyBase>() {
    override fun getClassType(): Class<FeatureApplyBase> {
        return FeatureApplyBase::class.java
    }

    override fun getClassTypeList(): Class<Array<FeatureApplyBase>> {
        return arrayOf<FeatureApplyBase>().javaClass
    }

    /**
     * Field conversion is left to genericContentValues; the lambda only fixes how dates are
     * written, as 24-hour yyyy-MM-dd HH:mm:ss text.
     */
    override fun createContent(itemData: FeatureApplyBase?): ContentValues {
        return genericContentValues(itemData) { date ->
            date.formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    init {
        TB_Name = "FeatureApply"
        updateClauseStragory = ClauseStragory { updateID -> "FeatureApplyID='${escapeLiteral(updateID.FeatureApplyID)}'" }
        deleteClauseStragory = ClauseStragory { deleteID -> "FeatureApplyID='${escapeLiteral(deleteID.FeatureApplyID)}'" }
    }

    /**
     * Doubles single quotes so that a key such as a'b yields FeatureApplyID='a''b' and stays
     * inside its literal.
     */
    private fun escapeLiteral(value: Any?): String = value.toString().replace("'", "''")

    companion object {
        private var instance: FeatureApplyDB? = null

        @JvmStatic
        @NonNull
        fun getInstance(): FeatureApplyDB {
            if (instance == null) {
                instance = FeatureApplyDB()
            }
            return instance!!
        }
    }
}
