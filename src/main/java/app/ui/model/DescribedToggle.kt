/*
 * Holds a description text together with whether it is selected.
 */
package app.ui.model

class DescribedToggle (val description: String, val isSelected: Boolean)
