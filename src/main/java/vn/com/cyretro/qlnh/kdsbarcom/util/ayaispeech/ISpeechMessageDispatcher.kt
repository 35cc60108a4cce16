package vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech

/**
 * Exposes the speaking message and player state; quit releases the dispatcher.
 */
interface ISpeechMessageDispatcher {
    /**
     * Get speaking message id.
     */
    fun getSpeakingMessageId(): String?

    /**
     * Is current media playing?
     */
    val isMediaPlaying: Boolean

    /**
     * free object
     */
    fun quit()
}
