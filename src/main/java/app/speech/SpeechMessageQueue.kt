/*
 * Owns the priority queue of speech messages, the set of pending messages and the set of spoken
 * ids, and starts or stops the SpeechMessageDispatcher that consumes the queue.
 * setMediaPlayerConfig must be called before startQueue, and startQueue, which resets the sequence
 * generator, must run before addMessage, since both fields are lateinit. Cancelling marks pending
 * messages done rather than removing them, and the dispatcher discards them when it takes them.
 */
package app.speech

import android.content.Context
import android.text.TextUtils
import java.util.HashSet
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMediaPlayerConfig
import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMessageQueue

class SpeechMessageQueue : ISpeechMessageQueue {

    private val context: Context
    private lateinit var mMediaPlayerConfig : ISpeechMediaPlayerConfig
    private val pendingMessages: MutableSet<SpeechMessage<*>>
    private val priorityQueue: PriorityBlockingQueue<SpeechMessage<*>>
    private var dispatcher: SpeechMessageDispatcher? = null
    private lateinit var mSequenceGenerator: AtomicInteger
    private val spokenIds = HashSet<String>()

    constructor(mContext: Context){
        this.context = mContext
        priorityQueue = PriorityBlockingQueue<SpeechMessage<*>>()
        pendingMessages = HashSet<SpeechMessage<*>>()
    }

    /**
     * Messages still in the priority queue are not removed here. stopQueue has already marked them
     * done, so a new dispatcher finishes and skips them.
     */
    fun reset() {
        this.stopQueue()
        this.mSequenceGenerator = AtomicInteger()
        this.spokenIds.clear()
        this.pendingMessages.clear()
    }

    override fun <T> addMessage(speechMessage: SpeechMessage<T>): SpeechMessageQueue {
        speechMessage.setMessageQueue(this)

        // Track the message.
        synchronized(this.pendingMessages) {
            this.pendingMessages.add(speechMessage)
        }

        // Assign sequence number to this message for FIFO ordering of messages of the same priority.
        speechMessage.setSequence(this.mSequenceGenerator.incrementAndGet())
        this.priorityQueue.add(speechMessage)
        return this
    }

    override fun cancelAllSpeech() {
        synchronized(this.pendingMessages) {
            for (message in this.pendingMessages) {
                message.markDone()
            }
        }
    }

    override fun <T> finishSpeechMessage(speechMessage: SpeechMessage<T>) {
        synchronized(this.pendingMessages) {
            pendingMessages.remove(speechMessage)
        }
    }

    override val messageSpeaking: String?
        get() = dispatcher?.getSpeakingMessageId()

    override fun hasMessageSpoke(id: String): Boolean {
        synchronized(this.spokenIds) {
            for (s in this.spokenIds) {
                // A stored empty id never matches, even when the id passed in is also empty.
                if (!s.isEmpty() && TextUtils.equals(s, id)) {
                    return true
                }
            }
            return false
        }
    }

    override fun setMediaPlayerConfig(config : ISpeechMediaPlayerConfig) {
        this.mMediaPlayerConfig = config
    }

    override fun startQueue() {
        // A dispatcher whose quit has run reports that it is not running, so starting again after
        // stopQueue builds a new dispatcher.
        if (dispatcher == null || !dispatcher!!.isRunning()) {
            reset()
            dispatcher = SpeechMessageDispatcher(priorityQueue, spokenIds, mMediaPlayerConfig)
            dispatcher!!.start()
        }
    }

    override fun stopQueue() {
        cancelAllSpeech()
        if (dispatcher != null) {
            dispatcher!!.quit()
        }
    }
}
