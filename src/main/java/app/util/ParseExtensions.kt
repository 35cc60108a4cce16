package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import vn.com.cyretro.qlnh.kdsbarcom.util.AmountFormatter
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

// =============================================================================
// String Parsing
// =============================================================================

/**
 * Parse this string to a Date using the given [format] pattern.
 * Uses the default timezone and locale.
 *
 * @param format date-time pattern (e.g., "yyyy-MM-dd HH:mm:ss")
 * @return the parsed [Date]
 * @throws java.text.ParseException if the string cannot be parsed with the given format
 */
fun String.parseDateWithFormat(format: String): Date {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    formatter.timeZone = TimeZone.getDefault()
    // Bad input throws here, unlike parseDate, which returns null.
    return formatter.parse(this)
}

/**
 * Parse this string to a Double, optionally handling localized grouping and decimal separators.
 * Empty strings and parsing errors return 0.0.
 *
 * @param localized if true, strips the locale's grouping separators and replaces the
 *        decimal separator with '.' before parsing
 * @return the parsed double, or 0.0 on failure or empty input
 */
fun String.parseLocalizedDouble(localized: Boolean): Double {
    var value = this
    return try {
        if (localized) {
            // Grouping separators are stripped before the decimal separator is swapped. With '.'
            // grouping and ',' decimal, "1.234,5" becomes "1234.5".
            value = value.replace(AmountFormatter.formatSymbols.groupingSeparator.toString(), "")
            value = value.replace(AmountFormatter.formatSymbols.decimalSeparator.toString(), ".")
        }
        // Empty input becomes 0. Whitespace-only or other unparseable text throws inside the try
        // and yields 0.0.
        val valueToConvert = if (value.equals("", ignoreCase = true)) "0" else value
        valueToConvert.toDouble()
    } catch (e: Exception) {
        SystemUtils.logW(e)
        0.0
    }
}
