/*
 * Row model for a booking, keyed by BookingID, holding customer, time window, table, deposit and
 * request details. Numeric and Boolean fields default to 0, 0.0 or false, and everything else
 * defaults to null. Four fields carry IIgnoreAnnotation and EditMode carries IEditMode, both from
 * the sqlite library, which sets them apart from the plain columns.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date
import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class BookingBase {
    var BookingDate: Date? = null
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var BookingID: String? = null
    var BookingNo: String? = null
    var BookingStatus: Int = 0
    var BranchID: String? = null
    var CancelDescription: String? = null
    var CancelReasonID: String? = null
    var CashierEmployeeID: String? = null
    var CreatedDate: Date? = null
    var CustomerID: String? = null
    var CustomerName: String? = null
    var CustomerTel: String? = null
    var DepositAmount: Double = 0.0
    var DepositRefID: String? = null
    var DepositRefType: Int = 0
    var DinningList: String? = null
    /**
     * EditMode is the only field here tagged with IEditMode, and it is an Int defaulting to 0.
     */
    @IEditMode
    var EditMode: Int = 0
    var EmployeeID: String? = null
    /**
     * FirstSendDate and LatestSendDate are Strings, unlike the Date-typed fields such as
     * BookingDate.
     */
    @IIgnoreAnnotation
    var FirstSendDate: String? = null
    var FromTime: Date? = null
    var InventoryItemUnitPriceIncludedVAT: Boolean = false
    var IsArrangedTable: Boolean = false
    var IsChangeInforOrder: String? = null
    @IIgnoreAnnotation
    var IsHide: Boolean = false
    var IsOrderFood: Boolean = false
    @IIgnoreAnnotation
    var IsRecall: Boolean = false
    @IIgnoreAnnotation
    var LatestSendDate: String? = null
    var ModifiedDate: Date? = null
    var NumberOfPeople: Int = 0
    var PaymentDescription: String? = null
    var RequestKitchenBar: String? = null
    var RequestMeal: String? = null
    var RequestOther: String? = null
    var TableList: String? = null
    var TableName: String? = null
    var TimeSlotID: String? = null
    var ToTime: Date? = null
    var TotalAmount: Double = 0.0
}
