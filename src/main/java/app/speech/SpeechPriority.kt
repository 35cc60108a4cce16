/*
 * Speech priorities in ascending order; later constants are spoken first.
 */
package app.speech

enum class SpeechPriority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
