package vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech

/**
 * Supplies the language code the speech media player should use.
 */
interface ISpeechMediaPlayerConfig {
    /**
     * get language
     *
     * @return language
     */
    val languageCode: String
}
