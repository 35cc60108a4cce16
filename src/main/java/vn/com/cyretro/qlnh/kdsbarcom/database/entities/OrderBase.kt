/*
 * Holds one order's data as a flat set of mutable properties. Reference properties start as null,
 * numbers as zero and flags as false, so a new instance carries no data until each property is
 * assigned. All metadata comes from annotations: OrderID is flagged as both primary key and
 * reference ID, EditMode carries IEditMode, and four trailing properties carry IIgnoreAnnotation.
 * The class has no methods, so code outside it does all reading and writing through these
 * properties and annotations.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation

class OrderBase {
    /**
     * OrderID is the only property flagged as both primary key and reference ID, so code that
     * finds keys through these annotations identifies an order by this value, which stays null
     * until assigned.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    var OrderID: String? = null
    var CardIDOrderOnline: String? = null
    var CardNameOrderOnline: String? = null
    var CardTypeOrderOnline: Int = 0
    var SelfOrderID: String? = null
    var OrderNo: String? = null
    var OrderDate: Date? = null
    var TableList: String? = null
    /**
     * The private setter lets other classes read DinningList, but only code inside this class can
     * assign it.
     */
    var DinningList: String? = null
        private set
    var TimeSlotID: String? = null
    var NumberOfPeople: Int = 0
    var RequestDescription: String? = null
    var BranchID: String? = null
    var CustomerID: String? = null
    var CustomerName: String? = null
    var CustomerTel: String? = null
    var IsRefreshSAInvoice: Boolean = false
    var CouponCode: String? = null
    /**
     * Amounts are Double and start at 0.0, so an unset amount reads as zero rather than as
     * missing.
     */
    var TotalAmount: Double = 0.0
    var CashierEmployeeID: String? = null
    var EmployeeID: String? = null
    var EmployeeName: String? = null
    var DepositAmount: Double = 0.0
    var OldAmountFromPartner: Double = 0.0
    var PromotionFromPartner: Double = 0.0
    var PartnerDeliveryFee: Double = 0.0
    var DeliveryAmount: Double = 0.0
    var NumberOfPWD: Int = 0
    var NumberOfStudent: Int = 0
    var DeliveryNote: String? = null
    var ShippingAddress: String? = null
    var DeliveryForm: String? = null
    var DeliveryPartnerID: String? = null
    var BookingID: String? = null
    var BookingDeliveryID: String? = null
    var PartnerOrderID: String? = null
    var RequestCheckoutTime: Date? = null
    var OrderStatus: Int = 0
    var DepositRefID: String? = null
    var DepositRefType: Int = 0
    var CreatedDate: Date? = null
    var CreatedBy: String? = null
    var InventoryItemUnitPriceIncludedVAT: Boolean = false
    var ShortOrderNumber: String? = null
    var TableName: String? = null
    var WaitingNumber: String? = null
    var TableDescription: String? = null
    var LastChangeInfo: String? = null
    var BillNo: String? = null
    var OrderPartnerCode: String? = null
    var ServiceType: String? = null
    var ShiftRecordID: String? = null
    var OrderType: Int = 0
    var DeliveryAddressID: String? = null
    var PartnerOrderState: String? = null
    var FoodOrderDeliveryID: String? = null
    var District: String? = null
    var WardOrCommune: String? = null
    var ProvinceOrCity: String? = null
    var ModifiedDate: Date? = null
    var ModifiedBy: String? = null
    var VoucherAmountOrderOnline: Double = 0.0
    var IsChangeInforOrder: Boolean = false
    var EditVersion: String? = null
    var CancelReasonID: String? = null
    var CancelReasonName: String? = null
    var CancelEmployeeID: String? = null
    var CancelEmployeeName: String? = null
    var PaymentAmountOrderOnline: Double = 0.0
    var OrderOnlineID: String? = null
    var PaymentTypeOrderOnline: Int = 0
    var DeliveryProviderStatus: Int = 0
    var PaymentNote: String? = null
    var PaymentDescription: String? = null
    var PaymentNoteDetail: String? = null
    var SAInvoiceRefNo: String? = null
    var SAInvoiceRefID: String? = null
    var ShippingDueDate: Date? = null
    var PaymentStatusOrderOnline: Int = 0
    var VoucherCodeOrderOnline: String? = null
    var DeviceID: String? = null
    /**
     * EditMode is marked with IEditMode and, like DinningList, has a private setter, so outside
     * code can read it but not change it.
     */
    @IEditMode
    var EditMode: Int = 0
        private set

    //region IIgnoreAnnotation
    @IIgnoreAnnotation
    var FirstSendDate: String? = null

    /**
     * FirstSendDate and LatestSendDate in this group are held as String, unlike the Date-typed
     * timestamps above.
     */
    @IIgnoreAnnotation
    var IsRecall: Boolean = false

    @IIgnoreAnnotation
    var IsHide: Boolean = false

    @IIgnoreAnnotation
    var LatestSendDate: String? = null
    //endregion
}
