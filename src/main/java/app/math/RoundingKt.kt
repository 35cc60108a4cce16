/*
 * Adds roundToInt extensions on Double and Float that delegate to RoundingBase.
 */
package app.math

fun Double.roundToInt() = RoundingBase.roundDouble(this)

fun Float.roundToInt() = RoundingBase.roundFloat(this)
