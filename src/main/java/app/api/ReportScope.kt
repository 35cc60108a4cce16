/*
 * Gives each report scope an integer value, from ALL at 0 to TRANSACTION at 2.
 */
package app.api

enum class ReportScope(val value: Int) {
    ALL(0),
    CATEGORY(1),
    TRANSACTION(2)
}
