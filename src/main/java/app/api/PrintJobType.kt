/*
 * Holds a single print job kind, label printing, coded as 16.
 */
package app.api

enum class PrintJobType(val value: Int) {
    PRINT_LABEL(16)
}
