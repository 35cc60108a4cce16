/*
 * Holds one queued utterance: its text, optional id, priority, arrival sequence, a cancel flag and
 * the owning queue. It orders itself for use in a priority queue.
 */
package app.speech

import vn.com.cyretro.qlnh.kdsbarcom.util.ayaispeech.ISpeechMessage

class SpeechMessage<T> : ISpeechMessage,
    Comparable<SpeechMessage<T>> {

    /**
     * Reading the message or the queue before its setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSpeechMessage: String
    private var done = false
    private lateinit var mSpeechMessageQueue: SpeechMessageQueue
    private var sequence = 0
    private var id: String? = null
    private var priority: SpeechPriority = SpeechPriority.NORMAL


    fun markDone() {
        this.done = true
    }

    override fun compareTo(other: SpeechMessage<T>): Int {
        // Equal priorities fall back to sequence, giving FIFO order. Otherwise the higher ordinal
        // sorts first: this HIGH (2) against other LOW (0) gives 0 - 2 = -2, so HIGH is taken
        // first.
        if (this.priority == other.priority) return this.sequence - other.sequence
        return other.priority.ordinal - priority.ordinal
    }

    fun isDone(): Boolean {
        return this.done
    }

    fun getId(): String? {
        return this.id
    }

    fun getMessage(): String {
        return this.mSpeechMessage
    }

    fun getMessageQueue(): SpeechMessageQueue {
        return this.mSpeechMessageQueue
    }

    override fun finish() {
        this.getMessageQueue().finishSpeechMessage(this)
    }

    fun setSequence(sequence: Int) {
        this.sequence = sequence
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun setPriority(priority: SpeechPriority) {
        this.priority = priority
    }

    fun setMessage(message: String) {
        this.mSpeechMessage = message
    }

    fun setMessageQueue(messageQueue: SpeechMessageQueue) {
        this.mSpeechMessageQueue = messageQueue
    }
}
