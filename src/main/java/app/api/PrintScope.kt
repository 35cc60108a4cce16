/*
 * Gives each print scope an integer code: 0 for kitchen, 1 for bar, 2 for all and -1 for none.
 */
package app.api

enum class PrintScope(val type: Int) {
    NONE(-1),
    ALL(2),
    ALL_KITCHEN(0),
    ALL_BAR(1)
}
