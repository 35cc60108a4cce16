/*
 * Plain enum of swipe directions, including ALL and NONE.
 */
package app.api

enum class SwipeDirection {
    ALL,
    LEFT,
    RIGHT,
    NONE
}
