/*
 * Builds the SQL WHERE fragment that selects exactly one queued sync row by its SynchronizeID.
 */
package clause

import android.database.DatabaseUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData

/**
 * Matches one queued SynchronizeData row by its SynchronizeID; used to remove rows once they are
 * uploaded, keeping any newer row queued for the same object meanwhile.
 */
class DeleteAllClause : ClauseStragory<SynchronizeData> {
    override fun getClause(data: SynchronizeData): String {
        // The ID is quoted by sqlEscapeString, so an ID of abc gives SynchronizeID = 'abc' and
        // inner quotes cannot end the literal.
        return "SynchronizeID = " + DatabaseUtils.sqlEscapeString(data.synchronizeID)
    }
}
