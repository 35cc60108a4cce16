/*
 * Converts sequences to iterables and collections by draining their iterators.
 */
package sequence

object SequenceUtils {

   fun <T> asIterable(sequence: Sequence<T>): Iterable<T> {

      class SequenceIterable: Iterable<T> {

         /**
          * Each iterator() call asks the sequence again, so a one-shot sequence behind this
          * Iterable throws on the second loop.
          */
         override operator fun iterator(): Iterator<T> = sequence.iterator()

      }

      return SequenceIterable()
   }

   /**
    * Appends to whatever destination already holds and returns that same instance; the sequence is
    * consumed.
    */
   fun<T, C: MutableCollection<in T>> toCollection(sequence: Sequence<T>, destination: C): C{
      for (element in sequence) {
         destination.add(element)
      }
      return destination
   }

   fun <T> toList(sequence: Sequence<T>): List<T> = toMutableList(sequence).toList()

   fun <T> toMutableList(sequence: Sequence<T>): MutableList<T> = toCollection(sequence, ArrayList<T>())

}
