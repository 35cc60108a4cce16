/*
 * Declares three retention levels: SOURCE, BINARY and RUNTIME, in that order.
 */
package annotation

enum class RetentionPolicy2 {
    SOURCE,
    BINARY,
    RUNTIME
}
