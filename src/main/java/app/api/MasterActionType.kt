/*
 * Plain enum of master-button actions that carries no codes.
 */
package app.api

/**
 * Action offered by an order card's master button.
 */
enum class MasterActionType {
    SERVER_ALL,
    RETURN_ORDER,
    CLOSE
}
