/*
 * Holds one unit record: the primary-key UnitID, its name and description, and an Inactive flag
 * that defaults to false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class UnitBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var UnitID: String? = null
    var Inactive: Boolean = false
    var UnitName: String? = null
    var Description: String? = null
}
