/*
 * Holds one printer hub's record, with network address, port, device, branch and description as
 * nullable strings that Gson maps from the PascalCase keys given in SerializedName.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class PrinterHub {
    /**
     * printerHubID is the primary key, so each stored hub needs a distinct value.
     */
    @IPrimaryKeyAnnotation
    @SerializedName("PrinterHubID")
    var printerHubID: String? = null
    @SerializedName("ComputerName")
    var computerName: String? = null
    @SerializedName("IPAddress")
    var ipAddress: String? = null
    /**
     * Port is stored as text, so callers must parse it before using it as a number.
     */
    @SerializedName("Port")
    var port: String? = null
    @SerializedName("DeviceID")
    var deviceID: String? = null
    @SerializedName("BranchID")
    var branchID: String? = null
    @SerializedName("Description")
    var description: String? = null
}
