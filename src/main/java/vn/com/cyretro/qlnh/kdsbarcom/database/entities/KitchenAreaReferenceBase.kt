/*
 * Mutable record linking a kitchen to an area-service ID within a branch, with audit fields; all
 * values default to null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class KitchenAreaReferenceBase {
    var AreaServiceID: String? = null
    var BranchID: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    /**
     * KitchenAreaID, not KitchenID, is the field flagged as the primary key.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var KitchenAreaID: String? = null
    var KitchenID: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
}
