/*
 * Holds option name lists, and getOptions returns the full list, not defaultOptions.
 */
package app.options

object OptionNames {

    val defaultOptions = arrayOf(
        "DBOption"
    )

    val allOptions = arrayOf(
        "AutoID",
        "DBOption",
        "InventoryItemDetailAddition",
        "InventoryItemOutOfStock"
    )

    fun getOptions(): Array<String> {
        return allOptions
    }
}
