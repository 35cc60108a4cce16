/*
 * Wraps a sequence so it can be iterated only once; a second iterator() call throws
 * IllegalStateException.
 */
package sequence

import java.util.concurrent.atomic.AtomicReference

class ConsumableSequence<T>(sequence: Sequence<T>) : Sequence<T> {

   val remaining = AtomicReference<Sequence<T>?>(sequence)

   override fun iterator(): Iterator<T> {
      // getAndSet(null) is atomic, so when threads race, exactly one receives the wrapped iterator
      // and the rest throw.
      return remaining.getAndSet(null)?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
   }
}
