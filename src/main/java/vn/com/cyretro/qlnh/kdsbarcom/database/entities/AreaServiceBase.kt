/*
 * Row model for an area service tied to a branch, keyed by AreaServiceID through the primary key
 * annotation; every field is nullable and starts as null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class AreaServiceBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var AreaServiceID: String? = null
    var AreaServiceName: String? = null
    var BranchID: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    var Description: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
}
