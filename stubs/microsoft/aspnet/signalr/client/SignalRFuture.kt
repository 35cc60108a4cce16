// Stand-in for the old ASP.NET SignalR 2.x Java client as modified for this app
// (microsoft.aspnet.signalr.client), written from the calls in app/signalr/CukCukSignalR.kt.
package microsoft.aspnet.signalr.client

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/** The outcome of an asynchronous operation; get blocks until a result or an error is set. */
class SignalRFuture<V> {
    private val done = CountDownLatch(1)
    private var result: V? = null
    private var error: Throwable? = null

    val isDone: Boolean
        get() = done.count == 0L

    /** Only the first result or error counts. */
    @Synchronized
    fun setResult(value: V) {
        if (isDone) return
        result = value
        done.countDown()
    }

    @Synchronized
    fun setError(throwable: Throwable) {
        if (isDone) return
        error = throwable
        done.countDown()
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): V {
        done.await()
        error?.let { throw ExecutionException(it) }
        return result as V
    }
}
