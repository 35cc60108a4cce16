/*
 * Small helpers that build mutable parameter lists in argument order and read the first row of a
 * possibly null result.
 */
package listutil

/**
 * Parameter lists for the DAL procedures; values reach the procedure by position.
 */
fun <T> singleParam(value: T): MutableList<T> = mutableListOf(value)

fun <T> toParams(vararg values: T): MutableList<T> = values.toMutableList()

/** First row of a procedure result, or null when there is none. */
fun <T> List<T>?.firstItem(): T? = this?.firstOrNull()
