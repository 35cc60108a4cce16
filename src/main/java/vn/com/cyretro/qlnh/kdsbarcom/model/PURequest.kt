/*
 * Header fields that Gson maps to PascalCase keys; the string fields start null and EditMode
 * starts at 0, so an unset request carries only those defaults.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class PURequest {
    @SerializedName("BranchID")
    var branchID: String? = null

    @SerializedName("RefID")
    var refID: String? = null

    @SerializedName("EmployeeID")
    var employeeID: String? = null

    @SerializedName("EmployeeName")
    var employeeName: String? = null

    @SerializedName("JournalMemo")
    var journalMemo: String? = null

    @SerializedName("EditMode")
    var editMode: Int = 0
}
