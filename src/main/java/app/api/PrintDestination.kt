package app.api

/**
 * Uses the same numbers as PrintScope: -1, 0, 1 and 2.
 */
enum class PrintDestination(val type: Int) {
    NONE(-1),
    KITCHEN(0), //Bếp món => in bếp
    BAR(1),//Bar món => in bar
    ALL(2)
}
