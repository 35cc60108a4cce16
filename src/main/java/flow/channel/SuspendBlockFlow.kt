/*
 * Producer-block flow with defaults, rebuilt through the override with a new context, capacity and
 * overflow strategy while keeping the same block, so each rebuilt flow runs the same producer
 * code.
 */
package flow.channel

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A flow built from only a block gets an empty context, Channel.BUFFERED capacity and a producer
 * that suspends when the buffer is full.
 */
class SuspendBlockFlow<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : BlockFlow<T>(block, context, capacity, onBufferOverflow) {
    // Creates a copy of this flow with the given context, capacity and overflow strategy
    override fun c(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): i4.a_2<T> = SuspendBlockFlow(block, context, capacity, onBufferOverflow)
}
