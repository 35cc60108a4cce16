/*
 * Error consumer whose only action is printing the throwable's stack trace.
 */
package app.sync

object StackTraceLogger : (Throwable) -> Unit {

    override fun invoke(ex: Throwable) {

        ex.printStackTrace()
    }
}
