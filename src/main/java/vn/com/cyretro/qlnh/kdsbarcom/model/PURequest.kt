package vn.com.cyretro.qlnh.kdsbarcom.model

class PURequest {
    var BranchID: String? = null

    var RefID: String? = null

    var EmployeeID: String? = null

    var EmployeeName: String? = null

    var JournalMemo: String? = null

    /**
     * Defaults to 0 unless set before sending.
     */
    var EditMode: Int = 0
}
