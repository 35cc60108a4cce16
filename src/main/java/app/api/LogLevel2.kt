/*
 * Enum whose string value equals each entry's own name.
 */
package app.api

/**
 * Level sent with an API log entry.
 */
enum class LogLevel2(val value: String) {
    DEBUG("DEBUG"),
    ERROR("ERROR")
}
