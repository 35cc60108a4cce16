package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

/**
 * Every field but ActionType may be null; ActionType defaults to 0 when unset.
 */
class ActionHistory {
    var ActionHistoryID: String? = null
    var CreatedDate: Date? = null
    var CreatedBy: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
    var ActionType: Int = 0
    var KitchenID: String? = null
    var RefDate: Date? = null
    var AreaServiceID: String? = null
    var SenderName: String? = null
    var DataContent: String? = null
}
