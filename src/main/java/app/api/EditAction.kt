/*
 * Integer-coded edit action. The codes start at 1, not 0.
 */
package app.api

/**
 * Action written to a SynchronizeData row; the values match libraries.sqlite.entities.EnumEditMode.
 */
enum class EditAction(val value: Int) {
    INSERT(1),
    UPDATE(2),
    DELETE(3)
}
