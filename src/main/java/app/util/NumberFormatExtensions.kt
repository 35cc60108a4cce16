package app.util

import java.math.RoundingMode
import java.text.DecimalFormat
import vn.com.cyretro.qlnh.kdsbarcom.util.AmountFormatter
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Number formatting extensions using the digit settings of [AmountFormatter].
 * All of them round half up.
 */

/**
 * Format the Double with the amount fraction digits.
 */
fun Double.formatDecimal(): String {
    val format = AmountFormatter.newDecimalFormat()
    format.maximumFractionDigits = AmountFormatter.getAmountDigits()
    // DecimalFormat defaults to HALF_EVEN, so HALF_UP is set explicitly. With 0 digits, 2.5 gives
    // "3", not "2".
    format.roundingMode = RoundingMode.HALF_UP
    return format.format(this)
}

/**
 * Format the Double with the rounding fraction digits.
 */
fun Double.formatRounded(): String {
    val format = AmountFormatter.newDecimalFormat()
    format.maximumFractionDigits = AmountFormatter.getRoundingDigits()
    format.roundingMode = RoundingMode.HALF_UP
    return format.format(this)
}

/**
 * Format the Double with the fraction digits and no minimum decimals,
 * then normalize the text with [AmountFormatter.normalizeNumber].
 */
fun Double.formatTrimmed(): String {
    val format = AmountFormatter.newDecimalFormat()
    format.maximumFractionDigits = AmountFormatter.getFractionDigits()
    // A minimum of 0 drops trailing zeros.
    format.minimumFractionDigits = 0
    format.roundingMode = RoundingMode.HALF_UP
    return AmountFormatter.normalizeNumber(format.format(this))
}

/**
 * Format the Double with up to the fraction digits.
 */
fun Double.formatFraction(): String {
    val format = AmountFormatter.newDecimalFormat()
    format.maximumFractionDigits = AmountFormatter.getFractionDigits()
    format.roundingMode = RoundingMode.HALF_UP
    return format.format(this)
}

/**
 * Format the Double as a unit price with fixed decimal places,
 * then normalize the text with [AmountFormatter.normalizeNumber].
 */
fun Double.formatFixed(): String {
    val format = AmountFormatter.newDecimalFormat()
    format.maximumFractionDigits = AmountFormatter.getUnitPriceDigits()
    // Setting min equal to max pads the result. With 2 digits, 1.5 becomes "1.50".
    format.minimumFractionDigits = AmountFormatter.getUnitPriceDigits()
    format.roundingMode = RoundingMode.HALF_UP
    return AmountFormatter.normalizeNumber(format.format(this))
}

/**
 * Format the Double with up to the unit price decimal digits.
 */
fun Double.formatMaxDigits(): String {
    val format = AmountFormatter.newDecimalFormat()
    format.maximumFractionDigits = AmountFormatter.getUnitPriceDigits()
    format.roundingMode = RoundingMode.HALF_UP
    return format.format(this)
}

/**
 * Format the Double with a "K" suffix for thousands when denomination is enabled,
 * otherwise the same as [formatFixed].
 */
fun Double.formatCompact(): String {
    if (AmountFormatter.isDenominationEnabled()) {
        val result = StringBuilder()
        try {
            val format = DecimalFormat("###,###,###.##")
            format.decimalFormatSymbols = AmountFormatter.formatSymbols
            format.maximumFractionDigits = 2
            val mode = RoundingMode.HALF_UP
            format.roundingMode = mode
            val thousands = this / 1000
            // "K" is used only when the thousands round to at least 1. For example, 500 gives
            // "0.5K" while 499 gives "499". Negative values never take this branch.
            if (Math.round(thousands).toInt() > 0) {
                format.roundingMode = mode
                result.append(format.format(thousands))
                result.append("K")
            } else if (this == 0.0) {
                // Zero is shown as "0K".
                result.append(format.format(this) + "K")
            } else {
                result.append(format.format(this))
            }
        } catch (e: Exception) {
            SystemUtils.logW(e)
        }
        // If an exception is thrown, the result is "".
        return result.toString()
    }
    return formatFixed()
}

/**
 * The same formatters in the NumberFormatExtensions.x(value) call form.
 */
object NumberFormatExtensions {
    fun formatTrimmed(value: Double) = value.formatTrimmed()
    fun formatCompact(value: Double) = value.formatCompact()
}
