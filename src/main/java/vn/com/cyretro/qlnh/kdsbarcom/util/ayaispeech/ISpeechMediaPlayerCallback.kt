package vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech

/**
 * Events a speech player reports: prepared, started, finished or failed.
 */
interface ISpeechMediaPlayerCallback {
    /**
     * prepare done
     */
    fun onPrepareSpeech()

    /**
     * start speech
     */
    fun onSpeech()

    /**
     * finish speech
     */
    fun onSpoke()

    /**
     * error speech
     */
    fun onErrorSpeech()
}
