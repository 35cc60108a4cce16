/*
 * Error callback that silently drops failures when posting response logs.
 */
package app.http

val IgnoreResponseErrorHandler: (Throwable) -> Unit = { }
