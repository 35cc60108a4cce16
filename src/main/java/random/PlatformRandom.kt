/*
 * Supplies AbstractRandom's Random by asking a per-instance RandomHolder on every call.
 */
package random

import java.util.Random

class PlatformRandom : AbstractRandom() {
    private val randomHolder = RandomHolder()

    override fun getRandom(): Random {
        return randomHolder.get()
    }
}
