/*
 * Gives each thread its own Random, so no two threads share one instance.
 */
package random

import java.util.Random

/**
 * One java.util.Random per thread, created on the thread's first get().
 */
class RandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
