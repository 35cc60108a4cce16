/*
 * Row model for one action history record, keyed by ActionHistoryID through the primary key
 * annotation; ActionType is an Int defaulting to 0, while every other field is nullable and starts
 * as null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class ActionHistoryBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var ActionHistoryID: String? = null
    var ActionType: Int = 0
    var AreaServiceID: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    var DataContent: String? = null
    var KitchenID: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
    var RefDate: Date? = null
    var SenderName: String? = null
}
