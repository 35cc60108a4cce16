/*
 * Extension shortcuts that forward to SequenceFactory and SequenceUtils for the package's own
 * Sequence type.
 */
package sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> = SequenceFactory.asSequence(this)

fun <T> Sequence<T>.asIterable(): Iterable<T> = SequenceUtils.asIterable(this)

fun <T> Sequence<T>.toList(): List<T> = SequenceUtils.toList(this)
