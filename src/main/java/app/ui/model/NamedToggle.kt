/*
 * Holds an item name together with whether that item is checked.
 */
package app.ui.model

class NamedToggle (val itemName: String, val isChecked: Boolean)
