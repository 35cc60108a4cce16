package app.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

fun Double.formatGrouped(): String {
    try {
        // The symbols come from the default locale, with at most two decimals rounded HALF_UP. For
        // example, 1234.5 gives "1,234.5" where ',' groups.
        val nf = DecimalFormat("###,###,###.##", DecimalFormatSymbols())
        nf.roundingMode = RoundingMode.HALF_UP
        return nf.format(this)
    } catch (e: Exception) {
        SystemUtils.logW(e)
    }
    return ""
}

/**
 * The same formatter in the DecimalExtensions.formatGrouped(value) call form.
 */
object DecimalExtensions {
    fun formatGrouped(value: Double) = value.formatGrouped()
}

/** Quantity text, in the grouped format the quantity reports use. */
fun Double.convertQuantityToString() = formatGrouped()
