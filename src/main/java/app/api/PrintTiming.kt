/*
 * Chooses whether printing follows sending to the kitchen or follows serving.
 */
package app.api

enum class PrintTiming(val value: Int) {
    PRINT_AFTER_SEND_KITCHEN(0),
    PRINT_AFTER_SERVE(1)
}
