/*
 * Runs a background loop that takes speech messages from a shared blocking priority queue and
 * speaks them one at a time through its own SpeechMediaPlayer. The speaking flag gates the loop:
 * it is set when a message is taken and cleared by the player callbacks, so the next take waits
 * until the current clip ends or fails. Cancelled messages are finished and skipped, and the ids
 * of spoken messages go into a set shared with the queue. quit sets the flags and interrupts the
 * thread to end the loop.
 */
package app.speech

import android.util.Log
import java.util.concurrent.BlockingQueue
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerCallback
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerConfig
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMessageDispatcher

class SpeechMessageDispatcher : Thread, ISpeechMessageDispatcher {

    /**
     * Both the loop and the player callbacks set this flag. It is volatile so that each pass of
     * the loop sees a change made from a callback.
     */
    @Volatile
    private var speaking = false
    private var quitting = false

    private val queue: BlockingQueue<SpeechMessage<*>>
    private val config: ISpeechMediaPlayerConfig
    private val mediaPlayer: SpeechMediaPlayer
    private var running = false
    private var speakingMessageId: String? = null
    /**
     * This is the same set object that the queue checks in hasMessageSpoke, so ids added in
     * onSpoke are visible there.
     */
    private val spokenIds: MutableSet<String>

    constructor(
        mMessageQueue: BlockingQueue<SpeechMessage<*>>,
        mIdOfItemSpoke: MutableSet<String>,
        mediaConfig: ISpeechMediaPlayerConfig
    ) : super() {
        this.queue = mMessageQueue
        this.spokenIds = mIdOfItemSpoke
        this.config = mediaConfig
        this.mediaPlayer = SpeechMediaPlayer()
        mediaPlayer.setConfig(config)
    }

    fun isRunning(): Boolean {
        return this.running
    }

    override fun getSpeakingMessageId(): String? {
        return this.speakingMessageId
    }

    override val isMediaPlaying: Boolean
        get() = mediaPlayer.isPlaying

    override fun quit() {
        quitting = true
        running = false
        // interrupt wakes a blocked take(). If a clip is playing, the interrupt flag stays set, so
        // the next take() throws at once and the loop breaks after the current message.
        interrupt()
        Log.d("SpeechMessageDispatcher", "SpeechMessageDispatcher was interrupted...")
    }

    override fun run() {
        super.run()
        Log.d("SpeechMessageDispatcher", "SpeechMessageDispatcher is running...")
        while (true) {
            // Once quit is called the dispatcher no longer counts as running, even while it waits
            // for the current speech to end.
            running = !quitting

            // Vẫn đang đọc khi thread chuyển trạng thái => bỏ qua đợt này
            if (speaking) continue

            // Lấy message tiếp theo từ queue
            var currentMessage: SpeechMessage<*>?
            try {
                currentMessage = queue.take()
                speaking = true
            } catch (ex: InterruptedException) {
                speaking = false
                if (quitting) break
                continue
            }

            // Nếu message null hoặc đã bị hủy => bỏ
            if (currentMessage == null || currentMessage.isDone()) {
                // finish removes the message from the queue's pending set.
                currentMessage?.finish()
                speaking = false
                speakingMessageId = null
                continue
            }

            // Chuẩn bị message phát mới
            val finalMessage = currentMessage
            val text = currentMessage.getMessage()

            // Đăng ký callback mới
            mediaPlayer.registerCallBack(object : ISpeechMediaPlayerCallback {
                override fun onPrepareSpeech() {
                    speakingMessageId = finalMessage.getId()
                    speaking = true
                    AppLogger.log("onPrepareSpeech : $text")
                }

                override fun onErrorSpeech() {
                    speaking = false
                    speakingMessageId = null
                    AppLogger.log("onErrorSpeech : $text")
                }

                override fun onSpeech() {
                    Log.d("SpeechMessageDispatcher", "onSpeech : $text")
                }

                // Also reached after a playback error, because the player's error listener returns
                // false and MediaPlayer then calls its completion handler.
                override fun onSpoke() {
                    // lưu lịch sử message id đã phát
                    finalMessage.getId()?.let {
                        if (!spokenIds.contains(it)) spokenIds.add(it)
                    }

                    speaking = false
                    finalMessage.finish()
                    Log.d("SpeechMessageDispatcher", "onSpoke : $text")
                }
            })

            // Bắt đầu nói
            mediaPlayer.startSpeech(currentMessage.getMessage())
        }
    }
    
}
