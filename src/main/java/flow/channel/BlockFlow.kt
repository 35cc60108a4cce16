/*
 * Base flow that holds a producer block, passes the context, capacity and overflow strategy to its
 * parent, and shows the block in its string form.
 */
package flow.channel

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope

import kotlin.coroutines.CoroutineContext

open class BlockFlow<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : i4.a_2<T>(context, capacity, onBufferOverflow) {

    override fun toString(): String {
        return "block[$block] -> ${super.toString()}"
    }
}
