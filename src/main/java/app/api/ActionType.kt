/*
 * Enum of history actions, each carrying its integer code.
 */
package app.api

/**
 * Action recorded in the served-dish history.
 */
enum class ActionType(val type: Int) {
    SERVE(1)
}
