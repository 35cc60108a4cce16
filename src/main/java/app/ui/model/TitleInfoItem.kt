/*
 * Holds a title paired with its info text, both read-only.
 */
package app.ui.model

class TitleInfoItem (val title: String, val info: String)
