/*
 * Gives platform-dependent helpers overridable defaults: attaching suppressed exceptions by
 * reflection, and a factory for the random generator.
 */
package app.platform

import random.PlatformRandom
import random.RandomDefault

/**
 * Base platform implementation: subclasses replace these with direct calls where the platform
 * level allows.
 */
open class ThrowableSuppressor {

    /**
     * Attaches exception to cause as suppressed through Throwable.addSuppressed found by
     * reflection; nothing happens where that method does not exist.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The method lookup runs on every call. When nothing matches, ?. skips invoke.
        Throwable::class.java.methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
            ?.invoke(cause, exception)
    }

    /** The random generator for this platform; by default one java.util.Random per thread. */
    open fun createStrategy(): RandomDefault = PlatformRandom()

    /**
     * Each call goes through createStrategy, so the default returns a new PlatformRandom every
     * time.
     */
    fun defaultRandom(): RandomDefault = createStrategy()
}
