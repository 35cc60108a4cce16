/*
 * Builds the SQL WHERE fragment that selects queued sync rows by object ID.
 */
package clause

import android.database.DatabaseUtils
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ClauseStragory
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData

/**
 * Matches the queued SynchronizeData rows of the same object (by ObjectID), so a newer change of an
 * object replaces its queued row, and deleting by object removes all of its rows.
 */
class DefaultClause : ClauseStragory<SynchronizeData> {
    override fun getClause(data: SynchronizeData): String {
        // sqlEscapeString quotes the value and doubles any inner quote, so an ID of O'Brien gives
        // ObjectID = 'O''Brien'; a null ID is escaped as an empty literal.
        return "ObjectID = " + DatabaseUtils.sqlEscapeString(data.objectID ?: "")
    }
}
