@file:JvmMultifileClass
@file:JvmName("FlowBuilders")

package flow.channel

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

import kotlin.BuilderInference

/**
 * Creates a [Flow] whose elements are produced by [block] through a channel,
 * using an empty context, the buffered capacity and the suspending overflow strategy.
 */
public fun <T> channelFlow(@BuilderInference block: suspend ProducerScope<T>.() -> Unit): Flow<T> =
    SuspendBlockFlow(block)
