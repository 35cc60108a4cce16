/*
 * Minimal sequence contract: a source that supplies an iterator, usable directly in for loops.
 */
package sequence

interface Sequence<out T> {
  open operator fun iterator(): Iterator<T>
}
