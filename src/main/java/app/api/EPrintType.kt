/*
 * Enum of print job types, each carrying its integer code.
 */
package app.api

enum class EPrintType(val type: Int) {
    CANCEL_ITEM_BAR(4)
}
