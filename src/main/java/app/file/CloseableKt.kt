package app.file

import java.io.Closeable

@PublishedApi
internal fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    // With no earlier failure, an exception from close reaches the caller directly.
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            // The original failure is kept; a failure while closing is attached as suppressed.
            cause.addSuppressed(closeException)
        }
}
