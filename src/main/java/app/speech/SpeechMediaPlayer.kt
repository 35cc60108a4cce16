/*
 * Speaks one text string at a time by URL-encoding it into a text-to-speech HTTP query and
 * streaming the audio through an Android MediaPlayer. startSpeech builds the URL, prepares the
 * player asynchronously and sets completion and error listeners, and onPrepared starts playback. A
 * finished or failed clip ends in onCompletion, which releases the player and then reports
 * onSpoke, so a later startSpeech begins with a new player. The registered callback is the only
 * link back to the caller.
 */
package app.speech

import android.media.MediaPlayer
import app.util.ListUtils
import java.net.URLEncoder
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayer
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerCallback
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerConfig

class SpeechMediaPlayer : ISpeechMediaPlayer {
    private var player: MediaPlayer? = null
    private var callback: ISpeechMediaPlayerCallback? = null
    private var config: ISpeechMediaPlayerConfig? = null

    companion object

    fun setConfig(config: ISpeechMediaPlayerConfig?) {
        this.config = config
    }

    /**
     * An existing player is reused, but both listeners are attached again on every call.
     */
    override fun initMediaPlayer() {
        if (player == null) {
            player = MediaPlayer()
        }
        player?.setOnPreparedListener { mp -> onPrepared(mp) }
        player?.setOnErrorListener { mp, what, extra -> onError(mp, what, extra) }
    }

    override val isPlaying: Boolean get() = player?.isPlaying ?: false

    override fun registerCallBack(callback: ISpeechMediaPlayerCallback?) {
        this.callback = callback
    }

    private fun onPrepared(mediaPlayer: MediaPlayer?) {
        callback?.onPrepareSpeech()
        player?.start()
    }

    private fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        callback?.onErrorSpeech()
        return false
    }

    /**
     * The language code comes from config through ListUtils.orDefault with "vi" as the fallback,
     * and it fills both the target and source slots. The text is form-encoded as UTF-8, so "ban 5"
     * becomes "ban+5".
     */
    private fun buildTtsUrl(text: String): String {
        val languageCode = ListUtils.orDefault(config?.languageCode, "vi")
        val encodedText = URLEncoder.encode(text, "UTF-8")
        val url = "https://tts.example/api/tts?query=%s&targetLang=%s&sourceLang=%s"
        return String.format(url, encodedText, languageCode, languageCode)
    }

    override fun startSpeech(content: String) {
        initMediaPlayer()
        val url = buildTtsUrl(content)
        player?.setDataSource(url)
        player?.prepareAsync()
        // These listeners are set after prepareAsync and replace, for this clip, the error
        // listener that initMediaPlayer attached.
        player?.setOnCompletionListener { mp -> onCompletion(url, mp) }
        player?.setOnErrorListener { mp, what, extra -> logMediaError(url, mp, what, extra) }
    }

    private fun onCompletion(url: String, mediaPlayer: MediaPlayer?) {
        try {
            // stopSpeech runs first, so the player is released and nulled before the dispatcher
            // hears that the message was spoken.
            stopSpeech()
            callback?.onSpoke()
        } catch (e: Exception) {
            AppLogger.log("startSpeech_error with url : $url error : $e")
        }
    }

    // Returning false lets MediaPlayer go on to the completion listener
    private fun logMediaError(url: String, mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        val whatStr = when (what) {
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "MEDIA_ERROR_SERVER_DIED"
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> "MEDIA_ERROR_UNKNOWN"
            else -> ""
        }
        val extraStr = when (extra) {
            MediaPlayer.MEDIA_ERROR_IO -> "MEDIA_ERROR_IO"
            MediaPlayer.MEDIA_ERROR_MALFORMED -> "MEDIA_ERROR_MALFORMED"
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "MEDIA_ERROR_TIMED_OUT"
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "MEDIA_ERROR_UNSUPPORTED"
            else -> ""
        }
        AppLogger.log("setOnErrorListener with url : $url $whatStr $extraStr")
        return false
    }

    override fun stopSpeech() {
        try {
            // stop() is not allowed in the error state; reset and release still are.
            player?.stop()
        } catch (e: IllegalStateException) {
            AppLogger.log("stopSpeech_error : $e")
        }
        // reset and release free the native player, and nulling the field makes the next
        // initMediaPlayer create a new one.
        player?.reset()
        player?.release()
        player = null
    }
}
