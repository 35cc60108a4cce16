package vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech

/**
 * Plays speech from a URL and reports progress to the registered callback.
 */
interface ISpeechMediaPlayer {
    /**
     * Init player
     */
    fun initMediaPlayer()

    /**
     * Stop speaking and finish all message immediately.
     */
    fun stopSpeech()

    /**
     * Is player currently speaking?
     *
     * @return player speaking status
     */
    val isPlaying: Boolean

    /**
     * register callback message
     *
     * @param callback callback
     */
    fun registerCallBack(callback: ISpeechMediaPlayerCallback?)

    /**
     * Start speaking process.
     *
     * @param url url
     */
    fun startSpeech(url: String)
}
