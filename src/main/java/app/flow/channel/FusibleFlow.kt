package app.flow.channel

import g4.a_2
import flow.channel.c_2
import kotlinx.coroutines.InternalCoroutinesApi
import n3.g_2
import n3.h_2

@InternalCoroutinesApi
public interface FusibleFlow<out T> : c_2<T> {

    /**
     * These defaults are values AbstractChannelFlow treats as neutral. Capacity -3 takes the other
     * side's capacity, and SUSPEND keeps the existing strategy.
     */
    public fun fuse(context: g_2 = h_2.b, capacity: Int = -3, onBufferOverflow: a_2 = a_2.SUSPEND): c_2<T>
}
