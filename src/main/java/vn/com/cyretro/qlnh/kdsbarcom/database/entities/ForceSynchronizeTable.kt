/*
 * A plain mutable record holding a table name, its sort order and a synchronized flag.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

class ForceSynchronizeTable {
    var ForceSynchronizeTableID: String? = null

    var TableName: String? = null

    var SortOrder: Int = 0

    var IsSynchronized: Boolean = false
}
