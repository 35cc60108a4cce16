/*
 * Names a table and its master table, with a description and an integer SortOrder.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

class SynchronizeConfigBase {
    var ConfigID: Int = 0

    var TableName: String? = null

    var MasterTableName: String? = null

    var Description: String? = null

    var SortOrder: Int = 0
}
