@file:JvmMultifileClass
@file:JvmName("FlowBuilders")

package flow.channel

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.Flow

/**
 * Buffers flow emissions via a channel of the given [capacity] and with the given [onBufferOverflow] strategy.
 *
 * The capacity must be non-negative, [BUFFERED] or [CONFLATED]. [CONFLATED] can only be used with
 * [BufferOverflow.SUSPEND] and is turned into a zero capacity that drops the oldest value on overflow.
 */
public fun <T> Flow<T>.buffer(capacity: Int = BUFFERED, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Flow<T> {
    // BUFFERED and CONFLATED are negative constants, so they have to be allowed by name next to
    // the non-negative check.
    require(capacity >= 0 || capacity == BUFFERED || capacity == CONFLATED ) {
        "Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $capacity"
    }
    // CONFLATED already means dropping the oldest value, so it cannot be combined with a different
    // overflow strategy.
    require(capacity != CONFLATED || onBufferOverflow === BufferOverflow.SUSPEND) {
        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
    }
    // desugar CONFLATED capacity to (0, DROP_OLDEST)
    var capacity = capacity
    val onBufferOverflow = when (capacity) {
        CONFLATED -> {
            // For example, buffer(CONFLATED) becomes capacity 0 with DROP_OLDEST, so a new value
            // replaces one the collector has not read yet.
            capacity = 0
            BufferOverflow.DROP_OLDEST
        }
        else -> onBufferOverflow
    }
    return when (this) {
        // fuse with preceding operation if possible
        is i4.d_2 -> fuse(capacity = capacity, onBufferOverflow = onBufferOverflow)
        // create new buffering operator
        else -> i4.c_2(this, capacity = capacity, onBufferOverflow = onBufferOverflow)
    }
}

/**
 * Conflates flow emissions, so that a slow collector only gets the most recent emitted value.
 *
 * This operator is a shortcut for `buffer(CONFLATED)`. See [buffer].
 */
public fun <T> Flow<T>.conflate(): Flow<T> = buffer(CONFLATED)
