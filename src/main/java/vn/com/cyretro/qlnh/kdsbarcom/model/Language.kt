package vn.com.cyretro.qlnh.kdsbarcom.model

import androidx.annotation.DrawableRes

import app.api.LanguageCode

/**
 * Data class representing a language.
 *
 * @param name The name of the language.
 * @param displayName The display name of the language.
 * @param eLanguageType The type of the language.
 * @param languageCode The code of the language.
 * @param languageResourceIcon The resource ID of the language icon.
 */
data class Language(
        var name: String? = null,
        var displayName: String? = null,
        var eLanguageType: LanguageCode? = null,
        var languageCode: String? = null,
        @DrawableRes var languageResourceIcon: Int = 0
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it. It can
     * also hold null.
     */
    var isSelected: Boolean? = false
}
