/*
 * Holds one printer hub's ID, device, branch and network address, all as nullable strings.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class PrinterHubBase {
    @IPrimaryKeyAnnotation
    var PrinterHubID: String? = null
    var DeviceID: String? = null
    var BranchID: String? = null
    var IPAddress: String? = null
    /**
     * Port is a String, so it needs converting before numeric use.
     */
    var Port: String? = null
    var ComputerName: String? = null
    var Description: String? = null
}
