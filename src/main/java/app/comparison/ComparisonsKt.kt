package app.comparison

/** Helper function for sorting to handle null objects */
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = ComparisonHelper.compareNullsFirst(a, b)

/** Compares two values by each selector in turn until one gives a non-zero result */
fun <T : Any> compareBy(
    a: T,
    b: T,
    vararg comparators: kotlin.Function1<T, Comparable<*>>
): Int {
    // Throws IllegalArgumentException when no comparators are passed; null results sort first.
    return ComparisonHelper.compareBySelectors(a, b, *comparators)
}

/** Simple order that orders items from largest to smallest */
fun <T : Comparable<T>> reverseOrder(): Comparator<T> = ComparisonHelper.reverseOrder()
