/*
 * Builds one-shot sequences from iterators and wraps other sequences so a second iteration fails.
 */
package sequence

object SequenceFactory {

   /**
    * An iterator cannot be restarted, so the wrapper returns the same iterator every time.
    * constrainOnce turns a second use into an exception instead of an already-drained iterator.
    */
   fun <T> asSequence(iterator: Iterator<T>): Sequence<T> = constrainOnce(object: Sequence<T> {
      override fun iterator(): Iterator<T> = iterator
   })

   /**
    * A sequence that is already consumable is returned as is, avoiding a second wrapper.
    */
   fun <T> constrainOnce(sequence: Sequence<T>): Sequence<T> =
      if (sequence is ConsumableSequence<T>) sequence else ConsumableSequence(sequence)
}
