/*
 * Maps paper size values to sizes; value 2 is unused and, like any unlisted value, decodes to K58.
 */
package app.api

enum class PaperSize(val value: Int) {
    K58(0),
    K80(1),
    A6(3);

    companion object PaperSizeFactory {
        fun fromValue(value: Int): PaperSize {
            return when (value) {
                1    -> K80
                3    -> A6
                else -> K58
            }
        }
    }
}
