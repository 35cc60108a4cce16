/*
 * Maps Double and Float to Int for callers that need NaN to fail rather than turn into 0.
 */
package app.math

/**
 * Rounding rule behind Double.roundToInt and Float.roundToInt: halves round up (Math.round), values
 * beyond the Int range clamp to Int.MAX_VALUE / Int.MIN_VALUE, and NaN cannot be rounded.
 */
object RoundingBase {

    fun roundDouble(value: Double): Int = when {
        value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
        // The bounds are compared as Doubles, so 3.0e9 gives Int.MAX_VALUE rather than a wrapped
        // value.
        value > Int.MAX_VALUE -> Int.MAX_VALUE
        value < Int.MIN_VALUE -> Int.MIN_VALUE
        else -> Math.round(value).toInt()
    }

    /**
     * Math.round on a Float already returns an Int clamped to the Int range, so only NaN needs a
     * check.
     */
    fun roundFloat(value: Float): Int =
        if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.") else Math.round(value)
}
