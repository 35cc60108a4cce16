/*
 * Names printer connection kinds, coded 0–2, with an empty companion object.
 */
package app.api

enum class PrinterConnection(val value: Int) {
    WIFI(0),
    BLUETOOTH(1),
    SUNMI(2);

    companion object PrinterConnectionFactory
}
