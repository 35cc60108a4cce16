/*
 * Error callback that silently drops failures when posting request-error logs.
 */
package app.http

val IgnoreRequestErrorHandler: (Throwable) -> Unit = { }
