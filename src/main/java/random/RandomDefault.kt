/*
 * Declares the two nextInt operations. Its serializable companion forwards both to a default
 * implementation fetched once from PlatformSupport when the companion initializes.
 */
package random

import java.io.Serializable

import platform.PlatformSupport

abstract class RandomDefault {
    abstract fun nextInt(): Int
    abstract fun nextInt(until: Int): Int

    companion object SerializedDefault : RandomDefault(), Serializable {
        private val defaultInstance: RandomDefault = PlatformSupport.implementations.defaultRandom()

        override fun nextInt() = defaultInstance.nextInt()
        override fun nextInt(until: Int) = defaultInstance.nextInt(until)
    }
}
