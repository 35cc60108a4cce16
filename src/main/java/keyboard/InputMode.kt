/*
 * Plain enum of six entry kinds, with no values or behaviour of its own.
 */
package keyboard

/**
 * What a numeric keypad dialog is entering; it picks the number format and the limit messages.
 */
enum class InputMode {
    UNIT_PRICE,
    MONEY,
    PERCENTAGE,
    QUANTITY,
    TIME,
    INTEGER
}
