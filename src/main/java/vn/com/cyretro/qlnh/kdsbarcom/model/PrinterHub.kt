package vn.com.cyretro.qlnh.kdsbarcom.model

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class PrinterHub {
    /**
     * PrinterHubID is the primary key, so each stored hub needs a distinct value.
     */
    @IPrimaryKeyAnnotation
    var PrinterHubID: String? = null
    var ComputerName: String? = null
    var IPAddress: String? = null
    var Port: String? = null
    var DeviceID: String? = null
    var BranchID: String? = null
    var Description: String? = null
}
