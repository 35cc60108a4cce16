/*
 * Holds two mutable view-type codes: itemType is 1, otherType is 2.
 */
package app.ui.language

object LanguageViewTypes {
    var itemType: Int = 1
    var otherType: Int = 2
}
