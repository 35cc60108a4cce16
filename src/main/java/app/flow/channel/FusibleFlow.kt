/*
 * Flow that can merge a later context, capacity and overflow request into itself through fuse; the
 * defaults -3 and SUSPEND keep the flow's own settings.
 */
package app.flow.channel

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@InternalCoroutinesApi
public interface FusibleFlow<out T> : Flow<T> {

    public fun fuse(context: CoroutineContext = EmptyCoroutineContext, capacity: Int = -3, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Flow<T>
}
