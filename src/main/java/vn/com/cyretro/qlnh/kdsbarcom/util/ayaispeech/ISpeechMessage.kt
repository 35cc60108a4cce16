package vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech

/**
 * A queued speech item that can be marked finished early.
 */
interface ISpeechMessage {
    /**
     * Finish current message.
     */
    fun finish()
}
