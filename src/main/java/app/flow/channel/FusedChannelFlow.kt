/*
 * Concrete fusible flow that wraps its upstream flow unchanged and, when fused, rebuilds itself
 * with the merged context, capacity and overflow strategy.
 */
package app.flow.channel

import g4.a_2
import flow.channel.c_2
import n3.g_2
import n3.h_2

class FusedChannelFlow<T> constructor(
    upstream: c_2<T>,
    context: g_2 = h_2.b,
    capacity: Int = -3,
    onBufferOverflow: a_2 = a_2.SUSPEND
) : ChannelFlowOperator<T, T>(upstream, context, capacity, onBufferOverflow) {

    override fun copyWith(context: g_2, capacity: Int, onBufferOverflow: a_2): AbstractChannelFlow<T> =
        FusedChannelFlow(upstream, context, capacity, onBufferOverflow)
}
