/*
 * Plain two-value enum: the lower bound or the upper bound.
 */
package keyboard

/**
 * Which bound an entered value broke.
 */
enum class LimitType {
    MIN_INPUT,
    MAX_INPUT
}
