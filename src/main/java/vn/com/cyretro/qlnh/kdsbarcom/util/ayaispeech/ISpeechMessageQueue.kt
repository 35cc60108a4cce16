package vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech

import app.speech.SpeechMessage
import app.speech.SpeechMessageQueue

/**
 * Queue of speech messages played through a media player. addMessage returns the queue so calls
 * can be chained. Set the player config before startQueue, and call stopQueue once the queue is no
 * longer needed.
 */
interface ISpeechMessageQueue {
    /**
     * Get speaking message.
     *
     * @return String
     */
    val messageSpeaking: String?

    /**
     * Check message id was speaked
     * @param messageId
     */
    fun hasMessageSpoke(messageId: String): Boolean

    /**
     * Add message to queue, return message queue for subsequence methods.
     *
     * @param mess message
     * @return SpeechMessageQueue
     */
    fun <T> addMessage(mess: SpeechMessage<T>): SpeechMessageQueue

    /**
     * Cancel all messages.
     */
    fun cancelAllSpeech()

    /**
     * Set config for media player.
     *
     * @param speechMediaPlayerConfig config
     */
    fun setMediaPlayerConfig(speechMediaPlayerConfig: ISpeechMediaPlayerConfig)

    /**
     * start queue
     */
    fun startQueue()

    /**
     * free object when we don't need it anymore.
     */
    fun stopQueue()

    /**
     * finish message of current message queue.
     */
    fun <T> finishSpeechMessage(mess: SpeechMessage<T>)
}
