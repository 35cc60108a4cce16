/*
 * Holds restaurant-wide option values read from JSON with Gson: each @SerializedName string is the
 * PascalCase JSON key mapped onto the Kotlin property below it. The class has no methods or logic.
 * It is a flat set of mutable properties covering number formatting, currency, tax and service
 * charges, payment types, printing, confirmation prompts and kitchen tracking. Gson creates it
 * through the implicit no-argument constructor, so any key missing from the JSON leaves the
 * initializer's default in place. DataMemoryStore keeps one instance in its dbOption property for
 * other code to read.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * Primitive properties (Int, Double, Boolean) keep their default when the JSON value is null,
 * because Gson does not assign null to a primitive field; String and List properties are set to
 * null in that case.
 */
class DBOptionValues {
    /**
     * The four *DecimalDigits counts default to 0 when the JSON omits them, and nothing in this
     * class checks their range.
     */
    @SerializedName("AmountDecimalDigits")
    var amountDecimalDigits: Int = 0
    @SerializedName("CoefficientDecimalDigits")
    var coefficientDecimalDigits: Int = 0
    @SerializedName("QuantityDecimalDigits")
    var quantityDecimalDigits: Int = 0
    @SerializedName("UnitPriceDecimalDigits")
    var unitPriceDecimalDigits: Int = 0
    @SerializedName("ExchangeAmount")
    var exchangeAmount: Double = 0.0
    @SerializedName("ApplyTaxType")
    var applyTaxType: String? = null
    /**
     * Gson fills this field by reflection, so the private setter does not stop deserialization
     * from assigning it; only Kotlin code is blocked from setting it.
     */
    @SerializedName("Denomination")
    var denomination: String? = null
        /**
         * The setter is private, so code outside this class can read denomination but never assign
         * it.
         */
        private set
    @SerializedName("DenominationHasConfig")
    var denominationHasConfig: String? = null
    @SerializedName("ExchangeCurrency")
    var exchangeCurrency: String? = null
    @SerializedName("MainCurrency")
    var mainCurrency: String? = null
    @SerializedName("PositionCurrency")
    var positionCurrency: String? = null
    @SerializedName("SymbolCurrency")
    var symbolCurrency: String? = null
    @SerializedName("CompanyCode")
    var companyCode: String? = null
    @SerializedName("HasAmountService")
    var hasAmountService: Boolean = false
    @SerializedName("HasCalcService")
    var hasCalcService: Boolean = false
    @SerializedName("HasCalcServiceWhenRequire")
    var hasCalcServiceWhenRequire: Boolean = false
    @SerializedName("HasServiceRate")
    var hasServiceRate: Boolean = false
    @SerializedName("HasVATRate")
    var hasVATRate: Boolean = false
    @SerializedName("HasVATRateWhenRequire")
    var hasVATRateWhenRequire: Boolean = false
    @SerializedName("IsAllowMutilServeDish")
    var isAllowMutilServeDish: Boolean = false
    @SerializedName("IsRestaurantChain")
    var isRestaurantChain: Boolean = false
    @SerializedName("InventoryItemUnitPriceIncludedVAT")
    var inventoryItemUnitPriceIncludedVAT: Boolean = false
    @SerializedName("IsUsedAutoInventoryItemCodeByMISA")
    var isUsedAutoInventoryItemCodeByMISA: Boolean = false
    @SerializedName("IsUsedPaymentTypeByCard")
    var isUsedPaymentTypeByCard: Boolean = false
    @SerializedName("IsUsedPaymentTypeByCash")
    var isUsedPaymentTypeByCash: Boolean = false
    @SerializedName("IsUsedPaymentTypeByDebit")
    var isUsedPaymentTypeByDebit: Boolean = false
    @SerializedName("IsUsedPaymentTypeByVoucher")
    var isUsedPaymentTypeByVoucher: Boolean = false
    @SerializedName("LoginMode")
    var loginMode: String? = null
    @SerializedName("PrintFooter")
    var printFooter: String? = null
    @SerializedName("RestaurantAddress")
    var restaurantAddress: String? = null
    @SerializedName("RestaurantName")
    var restaurantName: String? = null
    @SerializedName("RestaurantTel")
    var restaurantTel: String? = null
    @SerializedName("TaxCode")
    var taxCode: String? = null
    @SerializedName("TimeZoneCode")
    var timeZoneCode: String? = null
    @SerializedName("TimeZoneValue")
    var timeZoneValue: String? = null
    @SerializedName("LastCloseBookDateTime")
    var lastCloseBookDateTime: String? = null
    /**
     * AmountService, ServiceRate and VATRate are Doubles defaulting to 0.0; the Has* flags above
     * are separate keys, and this class does not tie any rate to its flag.
     */
    @SerializedName("AmountService")
    var amountService: Double = 0.0
    @SerializedName("ServiceRate")
    var serviceRate: Double = 0.0
    @SerializedName("VATRate")
    var vatRate: Double = 0.0
    /**
     * Filled from a JSON array of numbers; it stays null, not an empty list, when the key is
     * absent.
     */
    @SerializedName("Denominations")
    var denominations: List<Double>? = null
    /**
     * The type is inferred as non-null String, with "." here and "," below as defaults. These
     * defaults apply only when the key is absent, since a JSON null is written straight into the
     * field.
     */
    @SerializedName("GeneralDecimalSeparator")
    var generalDecimalSeparator = "."
    @SerializedName("GeneralGroupSeparator")
    var generalGroupSeparator = ","
    @SerializedName("ConfirmAdminWhenEditSAInvoice")
    var confirmAdminWhenEditSAInvoice: Boolean = false
    @SerializedName("HasPrintSAInvoiceTemporary")
    var hasPrintSAInvoiceTemporary: Boolean = false
    @SerializedName("UsingContinuousSAInvoiceRefNo")
    var usingContinuousSAInvoiceRefNo: Boolean = false
    /**
     * Defaults to 2 rather than 0 when the JSON lacks the key.
     */
    @SerializedName("OrderHistoryDay")
    var orderHistoryDay: Int = 2
    @SerializedName("RestaurantType")
    var restaurantType: Int = 0
    @SerializedName("VATForShip")
    var vatForShip: Boolean = false
    var calTaxForService = false
    @SerializedName("IsOrganizeByUser")
    var isOrganizeByUser: Boolean = false
    @SerializedName("AllowCashierDiscountOrInviteDish")
    var allowCashierDiscountOrInviteDish: Boolean = false
    @SerializedName("IsApplySalePolicyByTimeSlot")
    var isApplySalePolicyByTimeSlot: Boolean = false
    /**
     * Inferred as Double from the 0.0 initializer, so a JSON integer here is read as a Double.
     */
    @SerializedName("TimeCustomer")
    var timeCustomer = 0.0
    @SerializedName("SortOrderMenuMobile")
    var sortOrderMenuMobile: String? = null
    @SerializedName("AllowAdjustPrice")
    var allowAdjustPrice: Boolean = false
    @SerializedName("ConfirmWhenIncreaseQuantity")
    var confirmWhenIncreaseQuantity: Boolean = false
    @SerializedName("ConfirmWhenDecreaseQuanity")
    var confirmWhenDecreaseQuanity: Boolean = false
    @SerializedName("ConfirmWhenChangeTaxFeeVoucher")
    var confirmWhenChangeTaxFeeVoucher: Boolean = false
    @SerializedName("ConfirmWhenCheckOrder")
    var confirmWhenCheckOrder: Boolean = false
    @SerializedName("MustCloseShiftRecord")
    var mustCloseShiftRecord: Boolean = false
    @SerializedName("ConfirmEditDeleteDeposit")
    var confirmEditDeleteDeposit: Boolean = false
    @SerializedName("ConfirmAdminWhenCancelOrder")
    var confirmAdminWhenCancelOrder: Boolean = false
    @SerializedName("PrintKitchenBarCheckOrder")
    var printKitchenBarCheckOrder: Boolean = false
    var confirmAdminWhenReprintBill: Boolean = false
    @SerializedName("NotShowRevenueForCasher")
    var notShowRevenueForCasher: Boolean = false
    var isValidateDuplicateTableOnCUKCUKServer: Boolean = false
    /**
     * Unlike most flags here, this one and hasOrderHistoryStorage default to true.
     */
    @SerializedName("DisplayImageMenu")
    var displayImageMenu: Boolean = true

    @SerializedName("IsShowShortDenomination")
    var isShowShortDenomination: Boolean = false
    @SerializedName("AutoDisplayNoOfPaxWhenSelectTable")
    var autoDisplayNoOfPaxWhenSelectTable: Boolean = false
    @SerializedName("HasOrderHistoryStorage")
    var hasOrderHistoryStorage: Boolean = true
    var requiredSelectTableWhenOD: Boolean = false
    var optionAllowMergeTable: Boolean = false
    /**
     * Read as a plain Int code; this class gives its values no meaning and applies no range check.
     */
    @SerializedName("NumberNegativePattern")
    var numberNegativePattern: Int = 0


    @SerializedName("RequiredNumberOfPeopleWhenCreateOrder")
    var requiredNumberOfPeopleWhenCreateOrder: Boolean = false


    @SerializedName("IsUseMemberShip5Food")
    var isUseMemberShip5Food: Boolean = false
    @SerializedName("IsPublish5Food")
    var isPublish5Food: Boolean = false
    @SerializedName("IsPublishCoupon")
    var isPublishCoupon: Boolean = false

    @SerializedName("ZoneID")
    var zoneID: String? = null

    @SerializedName("DisplayMemberCardNo")
    var displayMemberCardNo: Boolean = false

    //check tracking time processing
    @SerializedName("AllowTrackingOfProcessingTime")
    var allowTrackingOfProcessingTime: Boolean = false
    /**
     * Kept as the raw JSON string, with no parsing done in this class.
     */
    @SerializedName("KitchensTrackingOfProcessingTime")
    var kitchensTrackingOfProcessingTime: String? = null
    @SerializedName("AllowDiningList")
    var allowDiningList: Boolean = false
}
