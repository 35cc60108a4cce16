package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerConfig

class SpeechLanguageConfig : ISpeechMediaPlayerConfig {
    override fun getLanguageCode(): String {
        // Only German and English pass through; any other current language is spoken as
        // Vietnamese.
        return when (LanguageHandler.instance.currentLanguageCode) {
            LanguageHandler.germanCode -> LanguageHandler.germanCode
            LanguageHandler.englishCode -> LanguageHandler.englishCode
            else -> LanguageHandler.vietnameseCode
        }
    }
}
