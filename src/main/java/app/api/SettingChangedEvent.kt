package app.api

/**
 * Posted when the screens shown on the main page change.
 */
class SettingChangedEvent(
    val isDisplayOrderList: Boolean,
    val isDisplayTotalInventoryItem: Boolean,
    val isDisplayReturnOrder: Boolean
)
