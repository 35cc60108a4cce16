package b2

import androidx.annotation.IntRange

/**
 * Lets items of one class pick among delegates by position and item value.
 */
interface Linker<T> {

    /**
     * @return index of the linked delegate for [item] at [position]
     */
    @IntRange
    fun index(position: Int, item: T): Int

}
