package app.flow.channel

import g4.a_2
import flow.channel.c_2
import n3.g_2

/**
 * Fusible flow built on top of its [upstream] flow.
 */
abstract class ChannelFlowOperator<S, T> constructor(
    @JvmField
    val upstream: c_2<S>,
    context: g_2,
    capacity: Int,
    onBufferOverflow: a_2
) : AbstractChannelFlow<T>(context, capacity, onBufferOverflow) {

    /**
     * Shows the chain with the upstream first, as "upstream -> Name[...]".
     */
    override fun toString() = "$upstream -> ${super.toString()}"
}
