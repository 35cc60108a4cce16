/*
 * Gives the speech player a language code taken from the app's current language, limited to
 * German, English or Vietnamese.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerConfig

class SpeechLanguageConfig : ISpeechMediaPlayerConfig {
    override val languageCode: String get() {
        // Any other current code, such as a language outside these three, falls back to
        // Vietnamese.
        return when (LanguageHandler.getInstance().getCurrentLanguageCode()) {
            LanguageHandler.getGermanCode() -> LanguageHandler.getGermanCode()
            LanguageHandler.getEnglishCode() -> LanguageHandler.getEnglishCode()
            else -> LanguageHandler.getVietnameseCode()
        }
    }
}
