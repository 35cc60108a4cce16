/*
 * Implements both nextInt variants by delegating to whatever Random the subclass returns from
 * getRandom.
 */
package random

import java.util.Random

abstract class AbstractRandom : RandomDefault() {
    override fun nextInt(): Int {
        return this.getRandom().nextInt()
    }

    override fun nextInt(until: Int): Int {
        return this.getRandom().nextInt(until)
    }

    abstract fun getRandom(): Random
}
