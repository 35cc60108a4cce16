/*
 * Backs AbstractRandom with the JDK's per-thread generator instead of a Random instance held by
 * this class.
 */
package app.random

import random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider: AbstractRandom() {

    /**
     * ThreadLocalRandom.current() returns the calling thread's own generator, so each caller
     * should use the result on that thread rather than keep it for sharing.
     */
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
