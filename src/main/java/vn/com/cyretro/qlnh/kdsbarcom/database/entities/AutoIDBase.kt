/*
 * Row model keyed by AutoID through the primary key annotation, holding Prefix, Suffix, an Int
 * LengthOfValue and a Double Value next to branch, employee and last device or user fields. IsUsed
 * is a String, not a Boolean, and the numeric fields default to zero.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class AutoIDBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var AutoID: String? = null
    var BookName: String? = null
    var BookNumber: String? = null
    var BranchID: String? = null
    var EmployeeID: String? = null
    var IsUsed: String? = null
    var LastDeviceID: String? = null
    var LastDeviceName: String? = null
    var LastUserName: String? = null
    var LengthOfValue: Int = 0
    var ModifiedDate: Date? = null
    var Prefix: String? = null
    var RefType: Int = 0
    var RefTypeName: String? = null
    var Suffix: String? = null
    var Value: Double = 0.0
}
