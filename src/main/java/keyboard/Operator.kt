/*
 * Plain two-value enum with no data of its own.
 */
package keyboard

/**
 * Sign applied to a segment of an entered expression.
 */
enum class Operator {
    PLUS,
    MINUS
}
