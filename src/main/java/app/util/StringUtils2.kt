/*
 * Small null-tolerant string helpers that take the text as an argument.
 */
package app.util

/**
 * Null-safe string checks in the StringUtils2.x(a, b) call form. Two nulls count as the same text.
 */
object StringUtils2 {
    fun sameText(a: String?, b: String?, ignoreCase: Boolean = false) = a.equals(b, ignoreCase)
    fun equalsText(a: String?, b: String?) = a == b
    fun trimText(text: CharSequence) = text.trim()
    /**
     * A null text gives false instead of throwing.
     */
    fun containsText(text: CharSequence?, part: CharSequence) = text?.contains(part) == true
    fun isBlank(text: CharSequence?) = text.isNullOrBlank()
}
