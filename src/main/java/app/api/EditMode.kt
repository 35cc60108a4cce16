/*
 * Integer-coded edit mode whose codes equal those of the same-position EditAction entries.
 */
package app.api

/**
 * Edit mode stored in an object's @IEditMode field; the values match libraries.sqlite.entities.EnumEditMode.
 */
enum class EditMode(val value: Int) {
    ADD(1),
    EDIT(2),
    DELETE(3)
}
