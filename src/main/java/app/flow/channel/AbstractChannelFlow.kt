package app.flow.channel

import g4.a_2
import flow.channel.c_2
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.q0_2
import n3.g_2
import n3.h_2

/**
 * Base class for a [FusibleFlow] that keeps a context, a buffer capacity and an overflow strategy,
 * and rebuilds itself through [copyWith] when fused.
 */
@InternalCoroutinesApi
abstract class AbstractChannelFlow<T>(
    @JvmField
    val context: g_2,
    @JvmField
    val capacity: Int,
    @JvmField
    val onBufferOverflow: a_2
) : FusibleFlow<T> {

    /**
     * Called by fuse only when the context, capacity or overflow strategy actually changed.
     */
    abstract fun copyWith(context: g_2, capacity: Int, onBufferOverflow: a_2): AbstractChannelFlow<T>

    open fun describe(): String? = null


    /**
     * Any overflow strategy other than SUSPEND replaces this flow's capacity and strategy
     * outright. SUSPEND keeps this flow's strategy and merges the two capacities.
     */
    override fun fuse(context: g_2, capacity: Int, onBufferOverflow: a_2): c_2<T> {
        val newContext = context.g(this.context) // compute new context
        var newCapacity: Int
        var newOverflow: a_2
        if (onBufferOverflow != a_2.SUSPEND) {
            // the requested capacity and overflow strategy are taken as they are
            newCapacity = capacity
            newOverflow = onBufferOverflow
        } else {
            // combine capacities
            newCapacity = when {
                // -3 on either side yields the other side's value. -2 is checked next the same
                // way. Only two other values are added together.
                this.capacity == -3 -> capacity
                capacity == -3 -> this.capacity
                this.capacity == -2 -> capacity
                capacity == -2 -> this.capacity
                else -> {
                    val sum = this.capacity + capacity
                    // A negative sum is clamped. For example, Int.MAX_VALUE plus 1 wraps to
                    // Int.MIN_VALUE, so the result is Int.MAX_VALUE. Likewise 16 plus 32 gives 48.
                    if (sum < 0) Int.MAX_VALUE else sum // check for overflow
                }
            }
            newOverflow = this.onBufferOverflow
        }
        // Nothing changed: keep this instance
        if (newContext == this.context && newCapacity == this.capacity && newOverflow == this.onBufferOverflow)
            // An unchanged configuration returns this same instance instead of a copy.
            return this
        // Reconstruct with the new config
        return copyWith(newContext, newCapacity, newOverflow)
    }


    /**
     * Settings left at their defaults are omitted, and `first` decides whether a comma separator
     * is needed. For example, "...[capacity=64]".
     */
    override fun toString() = buildString {
        append(q0_2.a(this@AbstractChannelFlow))
        append('[')
        var first = true
        describe()?.let {
            append(it)
            first = false
        }
        // This is a reference comparison, so only that exact instance is left out.
        if (context !== h_2.b) {
            if (!first) append(", ")
            first = false
            append("context=")
            append(context)
        }
        if (capacity != -3) {
            if (!first) append(", ")
            first = false
            append("capacity=")
            append(capacity)
        }
        if (onBufferOverflow != a_2.SUSPEND) {
            if (!first) append(", ")
            first = false
            append("onBufferOverflow=")
            append(onBufferOverflow)
        }
        append(']')
    }
}
