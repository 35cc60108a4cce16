package vn.com.cyretro.qlnh.kdsbarcom.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import app.core.AppController

/**
 * Every value is read live from dbOption on each access; when dbOption is null, digit counts fall
 * back to 2 and short denomination to false.
 */
object AmountFormatter {
    /**
     * A null or unlisted currency symbol is never supported.
     */
    val CURRENCY_CODES = arrayOf("USD", "EUR", "GBP", "AUD", "SGD", "CAD", "CHF")
    /**
     * One shared instance, overwritten on every decimalFormatSymbols read. Only the first
     * character of each configured separator is used, with ',' and '.' as fallbacks.
     */
    val DECIMAL_FORMAT_SYMBOLS: DecimalFormatSymbols = DecimalFormatSymbols()

    // Lấy symbol
    val currencySymbol: String?
        get() = AppController.instance.getDataStore().dbOption?.symbolCurrency

    //Check format tiền tệ được hỗ trợ
    val isSupportedCurrency: Boolean
        get() = CURRENCY_CODES.contains(currencySymbol)

    //format dấu ngan
    val decimalFormatSymbols: DecimalFormatSymbols
        get() {
            //Format ký tự phân cách hàng nghìn
            DECIMAL_FORMAT_SYMBOLS.groupingSeparator =
                AppController.instance.getDataStore().dbOption?.generalGroupSeparator?.get(0) ?: ','
            //Format ký tự phần thập phân
            DECIMAL_FORMAT_SYMBOLS.decimalSeparator =
                AppController.instance.getDataStore().dbOption?.generalDecimalSeparator?.get(0) ?: '.'
            return DECIMAL_FORMAT_SYMBOLS
        }

    //Số lượng số thập phân sau dấu phay của đơn giá
    val unitPriceDecimalDigits: Int
        get() = AppController.instance.getDataStore().dbOption?.unitPriceDecimalDigits ?: 2

    /**
     * Số lượng số thập phân sau dấu phay của hệ số ngoại tệ
     */
    val coefficientDecimalDigits: Int
        get() = AppController.instance.getDataStore().dbOption?.coefficientDecimalDigits ?: 2

    /**
     * Số lượng số thập phân sau dấu phay của tiền
     */
    val amountDecimalDigits: Int
        get() = AppController.instance.getDataStore().dbOption?.amountDecimalDigits ?: 2

    /**
     * Số lượng số thập phân sau dấu phay của số lượng hàng hóa
     */
    val quantityDecimalDigits: Int
        get() = AppController.instance.getDataStore().dbOption?.quantityDecimalDigits ?: 2

    /**
     * Reads the same option as quantityDecimalDigits.
     */
    val quantityScale: Int
        get() = AppController.instance.getDataStore().dbOption?.quantityDecimalDigits ?: 2

    //nếu show mệnh giá tiền không có số .0
    val isShowShortDenomination: Boolean
        get() = AppController.instance.getDataStore().dbOption?.isShowShortDenomination ?: false

    // The names the app/util number formatters use for the settings above.
    val formatSymbols get() = decimalFormatSymbols
    fun newDecimalFormat() = createAmountFormat()
    fun getAmountDigits() = amountDecimalDigits
    fun getRoundingDigits() = coefficientDecimalDigits
    fun getFractionDigits() = quantityDecimalDigits
    fun getUnitPriceDigits() = unitPriceDecimalDigits
    fun isDenominationEnabled() = isShowShortDenomination
    fun normalizeNumber(value: String) = formatValue(value)

    /**
     * Returns the input unchanged.
     */
    fun  formatValue(value: String):String {
        return value
    }

    fun createAmountFormat(): DecimalFormat {
        // Groups thousands and shows at most two fraction digits with no trailing zeros, e.g.
        // 1234567.5 gives "1,234,567.5" under the fallback separators.
        return DecimalFormat("###,###,###.##", decimalFormatSymbols)
    }
}
