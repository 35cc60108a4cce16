/*
 * Every helper and Tagged method passes a priority and a tag to writeLog, so a change to
 * formatting or filtering there affects them all. init must run before anything reaches the file,
 * because logFolder stays null until then and writeLog stops after logcat. setLevel moves only the
 * file threshold; logcat always receives every line.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import android.content.Context
import android.util.Log
import app.util.formatDate
import java.io.File
import java.util.Date
import java.util.concurrent.Executors

/**
 * App log: every line goes to logcat, and lines at or above the set level are also appended to a
 * daily file (Log_yyyyMMdd.txt) in the log folder, which the bug report and the log upload zip.
 */
object AppLogger {

    private const val TAG = "KDS-Log"

    private var logFolder: File? = null

    /**
     * Compared against android.util.Log priorities, so the default of DEBUG keeps only VERBOSE
     * lines out of the file.
     */
    private var level = Log.DEBUG

    // File writes run one at a time off the calling thread.
    private val writer = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun init(context: Context) {
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        logFolder = File(getLogFolderPath(context)).apply { mkdirs() }
    }

    /** Lowest android.util.Log priority written to the file. */
    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }

    @JvmStatic
    fun getDocumentPath(context: Context): String = context.filesDir.absolutePath

    @JvmStatic
    fun getLogFolderPath(context: Context): String = getDocumentPath(context) + "/Document/Log"

    @JvmStatic
    fun getDbZipFolderPath(context: Context): String = getDocumentPath(context) + "/Document/DBZip"

    @JvmStatic
    fun formatDate(date: Date?, pattern: String): String = date.formatDate(pattern)

    @JvmStatic
    fun writeLog(priority: Int, tag: String, message: String?) {
        val text = message ?: "null"
        Log.println(priority, tag, text)
        val folder = logFolder ?: return
        if (priority < level) return
        // The letter is found from the priority's offset from Log.VERBOSE (2), e.g. Log.WARN (5)
        // picks index 3, 'W'; priorities outside 2..7 show '?'.
        val line = "${formatDate(Date(), "yyyy-MM-dd HH:mm:ss.SSS")} ${"VDIWEA".getOrElse(priority - 2) { '?' }}/$tag: $text\n"
        // The timestamp is fixed when the line is built, but the file-name date is computed when
        // the queued write runs.
        writer.execute {
            try {
                File(folder, "Log_${formatDate(Date(), "yyyyMMdd")}.txt").appendText(line)
            } catch (e: Exception) {
                // A failed write is reported only to logcat and never goes back through writeLog.
                Log.e(TAG, "Cannot write log file", e)
            }
        }
    }

    @JvmStatic
    fun writeLog(message: String?) = writeLog(Log.INFO, TAG, message)

    @JvmStatic
    fun log(message: String?) = writeLog(Log.DEBUG, TAG, message)

    /**
     * Shares its priority and tag with writeLog(message), so both produce identical lines.
     */
    @JvmStatic
    fun logMessage(message: String?) = writeLog(Log.INFO, TAG, message)

    @JvmStatic
    fun logSyncData(message: String?) = writeLog(Log.INFO, "KDS-Sync", message)

    @JvmStatic
    fun logError(message: String?) = writeLog(Log.ERROR, TAG, message)

    @JvmStatic
    fun logErrorJson(json: String?) = writeLog(Log.ERROR, TAG, json)

    /**
     * Every Throwable overload logs the full stack trace at ERROR through logException.
     */
    @JvmStatic
    fun logError(e: Throwable) = logException(e)

    @JvmStatic
    fun logException(e: Throwable) = writeLog(Log.ERROR, TAG, Log.getStackTraceString(e))

    @JvmStatic
    fun handleException(e: Throwable) = logException(e)

    @JvmStatic
    fun printError(e: Throwable) = logException(e)

    /** Warning with the stack trace of a handled exception. */
    @JvmStatic
    fun w(e: Throwable) = writeLog(Log.WARN, TAG, Log.getStackTraceString(e))

    /**
     * tag, forTag and getLogger each return a new Tagged; the instances share nothing but
     * AppLogger itself.
     */
    @JvmStatic
    fun tag(tag: String) = Tagged(tag)

    @JvmStatic
    fun forTag(tag: String) = Tagged(tag)

    @JvmStatic
    fun getLogger(tag: String) = Tagged(tag)

    /** Writes under a caller-chosen tag. */
    class Tagged(private val tag: String) {
        fun log(message: String?) = writeLog(Log.DEBUG, tag, message)
        fun d(message: String?) = writeLog(Log.DEBUG, tag, message)
        fun debug(message: String?) = writeLog(Log.DEBUG, tag, message)
        fun i(message: String?) = writeLog(Log.INFO, tag, message)
        fun info(message: String?) = writeLog(Log.INFO, tag, message)
    }
}

/**
 * Delegates to AppLogger.getLogFolderPath, so both always give the same path.
 */
fun getLogFolderPath(context: Context): String = AppLogger.getLogFolderPath(context)
