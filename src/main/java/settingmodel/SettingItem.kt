package settingmodel

import app.api.PrinterType as SettingType

/**
 * One row of the settings master list: which detail page it opens, whether it is highlighted,
 * its title and its icon (a drawable resource id).
 */
class SettingItem(
    val type: SettingType,
    var isSelected: Boolean,
    val name: String,
    val iconResId: Int
)
