/*
 * Compares values with nulls ordered first, and compares two objects through a list of selector
 * functions, returning the first non-zero result. compareBySelectorArray compares each selected
 * pair through the top-level compareNullable, which calls back into compareNullsFirst.
 */
package app.comparison

internal object ComparisonHelper {

    /** Internal helper for sorting nullable values */
    fun <T : Comparable<*>> compareNullsFirst(a: T?, b: T?): Int {
        return when {
            // The identity check also makes two nulls equal, so each null branch below sees
            // exactly one null.
            a === b -> 0
            // Example: compareNullsFirst(null, 5) gives -1 and compareNullsFirst(5, null) gives 1.
            a == null -> -1
            b == null -> 1
            else -> {
                // a != null && b != null
                @Suppress("UNCHECKED_CAST")
                (a as Comparable<Any>).compareTo(b)
            }
        }
    }

    fun <T : Any> compareBySelectors(a: T, b: T, vararg selectors: kotlin.Function1<T, Comparable<*>>): Int {
        // An empty selector list throws IllegalArgumentException here, while
        // compareBySelectorArray alone would return 0.
        require(selectors.size > 0) { "Failed requirement." }
        return compareBySelectorArray(a, b, selectors)
    }

    fun <T : Any> compareBySelectorArray(a: T, b: T, selectors: kotlin.Array<out kotlin.Function1<T, Comparable<*>>>): Int {
        for (selector in selectors) {
            val val1 = selector(a)
            val val2 = selector(b)
            val result = compareNullable(val1, val2)
            if (result != 0) return result
        }
        return 0
    }

    /** Simple order that orders items from largest to smallest */
    fun <T : Comparable<T>> reverseOrder(): Comparator<T> = ReverseOrderComparator as Comparator<T>
}
