/*
 * Helpers that build mutable parameter lists for procedure calls and take the first result row.
 */
package collections

/**
 * Parameter lists for the DAL procedures; values reach the procedure by position.
 */
fun <T> arrayToList(values: Array<T>): MutableList<T> = values.toMutableList()

/**
 * For procedures that take one parameter in first position.
 */
fun <T> singleItemList(value: T): MutableList<T> = mutableListOf(value)

/** First row of a procedure result, or null when there is none. */
fun <T> firstItemOrNull(list: List<T>?): T? = list?.firstOrNull()
