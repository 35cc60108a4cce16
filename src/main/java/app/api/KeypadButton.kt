/*
 * Tags keypad button kinds with a private integer type that code outside the enum cannot read.
 */
package app.api

enum class KeypadButton(private val type:Int) {

    TEXT_BUTTON(1),
    COMMA_BUTTON(2),
    CLEAR_BUTTON(999)
}
