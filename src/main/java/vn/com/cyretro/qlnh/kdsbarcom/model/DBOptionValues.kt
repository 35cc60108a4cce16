package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Options are held as plain mutable properties with no validation. Each default below stands until
 * a value is assigned, so the nullable strings stay null for any option never provided.
 */
class DBOptionValues {
    var AmountDecimalDigits: Int = 0
    var CoefficientDecimalDigits: Int = 0
    var QuantityDecimalDigits: Int = 0
    var UnitPriceDecimalDigits: Int = 0
    var ExchangeAmount: Double = 0.0
    var ApplyTaxType: String? = null
    var Denomination: String? = null
        /**
         * The setter is private, so code outside this class can read Denomination but never assign
         * it.
         */
        private set
    var DenominationHasConfig: String? = null
    var ExchangeCurrency: String? = null
    var MainCurrency: String? = null
    var PositionCurrency: String? = null
    var SymbolCurrency: String? = null
    var CompanyCode: String? = null
    var HasAmountService: Boolean = false
    var HasCalcService: Boolean = false
    var HasCalcServiceWhenRequire: Boolean = false
    var HasServiceRate: Boolean = false
    var HasVATRate: Boolean = false
    var HasVATRateWhenRequire: Boolean = false
    var IsAllowMutilServeDish: Boolean = false
    var IsRestaurantChain: Boolean = false
    var InventoryItemUnitPriceIncludedVAT: Boolean = false
    var IsUsedAutoInventoryItemCodeByMISA: Boolean = false
    var IsUsedPaymentTypeByCard: Boolean = false
    var IsUsedPaymentTypeByCash: Boolean = false
    var IsUsedPaymentTypeByDebit: Boolean = false
    var IsUsedPaymentTypeByVoucher: Boolean = false
    var LoginMode: String? = null
    var PrintFooter: String? = null
    var RestaurantAddress: String? = null
    var RestaurantName: String? = null
    var RestaurantTel: String? = null
    var TaxCode: String? = null
    var TimeZoneCode: String? = null
    var TimeZoneValue: String? = null
    var LastCloseBookDateTime: String? = null
    var AmountService: Double = 0.0
    var ServiceRate: Double = 0.0
    var VATRate: Double = 0.0
    /**
     * Null means no list was ever assigned, which is not the same as an empty list.
     */
    var Denominations: List<Double>? = null
    /**
     * The separators default to "." for decimals and "," for grouping, as in 1,234.5.
     */
    var GeneralDecimalSeparator = "."
    var GeneralGroupSeparator = ","
    var ConfirmAdminWhenEditSAInvoice: Boolean = false
    var HasPrintSAInvoiceTemporary: Boolean = false
    var UsingContinuousSAInvoiceRefNo: Boolean = false
    /**
     * This defaults to 2 rather than 0, so it keeps that value when never assigned.
     */
    var OrderHistoryDay: Int = 2
    var RestaurantType: Int = 0
    var VATForShip: Boolean = false
    var calTaxForService = false
    var IsOrganizeByUser: Boolean = false
    var AllowCashierDiscountOrInviteDish: Boolean = false
    var IsApplySalePolicyByTimeSlot: Boolean = false
    var TimeCustomer = 0.0
    var SortOrderMenuMobile: String? = null
    var AllowAdjustPrice: Boolean = false
    var ConfirmWhenIncreaseQuantity: Boolean = false
    var ConfirmWhenDecreaseQuanity: Boolean = false
    var ConfirmWhenChangeTaxFeeVoucher: Boolean = false
    var ConfirmWhenCheckOrder: Boolean = false
    var MustCloseShiftRecord: Boolean = false
    var ConfirmEditDeleteDeposit: Boolean = false
    var ConfirmAdminWhenCancelOrder: Boolean = false
    var PrintKitchenBarCheckOrder: Boolean = false
    var confirmAdminWhenReprintBill: Boolean = false
    var NotShowRevenueForCasher: Boolean = false
    var isValidateDuplicateTableOnCUKCUKServer: Boolean = false
    /**
     * Unlike most flags here, this one and HasOrderHistoryStorage default to true.
     */
    var DisplayImageMenu: Boolean = true

    var IsShowShortDenomination: Boolean = false
    var AutoDisplayNoOfPaxWhenSelectTable: Boolean = false
    var HasOrderHistoryStorage: Boolean = true
    var requiredSelectTableWhenOD: Boolean = false
    var optionAllowMergeTable: Boolean = false
    var NumberNegativePattern: Int = 0


    var RequiredNumberOfPeopleWhenCreateOrder: Boolean = false


    var IsUseMemberShip5Food: Boolean = false
    var IsPublish5Food: Boolean = false
    var IsPublishCoupon: Boolean = false

    var ZoneID: String? = null

    var DisplayMemberCardNo: Boolean = false

    //check tracking time processing
    var AllowTrackingOfProcessingTime: Boolean = false
    var KitchensTrackingOfProcessingTime: String? = null
    var AllowDiningList: Boolean = false
}
