/*
 * Pairs each dish sort option with an integer code, with NONE as 0.
 */
package app.api

enum class DishSortType(val type: Int) {
    NONE(0),
    SORT_BY_NAME(1),
    SORT_BY_TIME(2),
    SORT_BY_TYPE(3);

    companion object
}
