/*
 * Names print modes 0–2; the companion object declares no members.
 */
package app.api

enum class PrintMode(val value: Int) {
    PRINT_DEFAULT(0),
    PRINT_BITMAP(1),
    PRINT_BARCODE(2);

    companion object PrintModeFactory
}
