/*
 * Parameter holder for order ledger mapping. It has no SerializedName annotations, so any Gson
 * serialization uses the camelCase field names.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

class MappingOrderLedgerParam {

    var employeeID: String? = null
    var branchID: String? = null
    var userName: String? = null
    var deviceID: String? = null
    var hardwareID: String? = null
    var deviceName: String? = null
    var refType: Int = 0
}
