/*
 * Copies Firebase Remote Config values into MISACache and, when the cached send-log settings ask
 * for it, collects zipped logs, database and cache backups and uploads them to Firebase Storage.
 * It also forwards analytics events, screen names and user properties. fetchRemoteConfig leads to
 * applyRemoteConfig, whose save steps write cache keys. scheduleLogUpload later reads
 * KEY_FIREBASE_HOT_LOG_CONFIG back, so it only sees what an earlier fetch stored. Its four
 * collectors run in parallel on the IO dispatcher, and missing results are dropped before
 * uploadFiles sends the rest under one dated storage path.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.api.LoginType
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import vn.com.cyretro.qlnh.kdsbarcom.app.FirebaseHotLogConfig
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.ZipHelper

class FirebaseTracker {
    companion object {
        /**
         * Shared instance, created on the first getTracker call and reused afterwards, so the job
         * field below is common to every caller.
         */
        private var tracker: FirebaseTracker? = null
        fun getTracker(): FirebaseTracker {
            if (tracker == null) {
                tracker = FirebaseTracker()
            }
            return tracker!!
        }

        /**
         * Java callers can reach the same object through getInstance() or through the instance
         * property.
         */
        @JvmStatic fun getInstance() = getTracker()

        @JvmStatic
        @get:JvmName("instance")
        val instance get() = getTracker()
    }

    /**
     * Each save step catches and logs its own exceptions, so one malformed value does not stop the
     * later steps. The callback always runs after all four.
     */
    fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig, callback: () -> Unit) {
        saveDomainDailyLog(remoteConfig)
        saveSendLogConfig(remoteConfig)
        saveConnectionLogConfig(remoteConfig)
        saveLiveUpdateConfig(remoteConfig)
        callback()
    }

    private fun saveLiveUpdateConfig(config: FirebaseRemoteConfig) {
        try {
            val liveUpdateConfig = config.getString("live_update_config").trim()
            MISACache.getCache().putString("KEY_FIREBASE_LIVE_UPDATE_CONFIG", liveUpdateConfig)
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * Fetches may repeat after one minute. The callback runs only when fetchAndActivate succeeds,
     * so on failure the caller is never called back.
     */
    fun fetchRemoteConfig(callback: () -> Unit) {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.MINUTES.toSeconds(1))
                .build()
            remoteConfig.setConfigSettingsAsync(settings)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            applyRemoteConfig(remoteConfig, callback)
                        }
                    } catch (ex: Exception) {
                        SystemUtils.helper.logError(ex)
                    }
                }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * A blank value returns early and leaves the previously cached values in place. Missing keys
     * default to "" or false. For example, {"Ignore URL":"a,b","Enable Connection Log":true}
     * stores "a,b", "", true and false. Malformed JSON throws inside JSONObject and nothing is
     * written.
     */
    private fun saveConnectionLogConfig(config: FirebaseRemoteConfig) {
        try {
            val connectionLogStr = config.getString("CONNECTION_LOG_CONFIG")
            val connectionLog = connectionLogStr.trim()
            if (SystemUtils.helper.isBlank(connectionLog)) return
            val json = JSONObject(connectionLog)
            val ignoreUrl = if (json.has("Ignore URL")) json.getString("Ignore URL") else ""
            val domainTracking =
                if (json.has("Tracking Domain")) json.getString("Tracking Domain") else ""
            val enableConnectionLog =
                json.has("Enable Connection Log") && json.getBoolean("Enable Connection Log")
            val enableSyncLog = json.has("Enable Sync Log") && json.getBoolean("Enable Sync Log")
            MISACache.getCache().putString("KEY_FIREBASE_LIST_IGNORE_URL", ignoreUrl)
            MISACache.getCache().putString("KEY_FIREBASE_LIST_DOMAIN_TRACKING", domainTracking)
            MISACache.getCache().putBoolean("KEY_FIREBASE_GET_CONNECTION_LOG", enableConnectionLog)
            MISACache.getCache().putBoolean("KEY_FIREBASE_GET_SYNC_LOG", enableSyncLog)
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * Stored as raw trimmed text and parsed only later, by readHotLogConfig.
     */
    private fun saveSendLogConfig(config: FirebaseRemoteConfig) {
        try {
            val sendLogStr = config.getString("SEND_LOG_CONFIG")
            val sendLog = sendLogStr.trim()
            MISACache.getCache().putString("KEY_FIREBASE_HOT_LOG_CONFIG", sendLog)
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * Unlike the other values, this one is stored without trimming or checking.
     */
    private fun saveDomainDailyLog(config: FirebaseRemoteConfig) {
        try {
            MISACache.getCache().putString(
                "KEY_FIREBASE_LIST_DOMAIN_DAILY_LOG",
                config.getString("DOMAIN_DAILY_LOG")
            )
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * The most recent upload coroutine; scheduleLogUpload cancels it before starting a new one.
     */
    private var job: Job? = null

    /**
     * Returns null when the cached text is blank or fails to parse, and scheduleLogUpload then
     * does nothing.
     */
    private fun readHotLogConfig(): FirebaseHotLogConfig? {
        try {
            val config = MISACache.getCache().getString("KEY_FIREBASE_HOT_LOG_CONFIG")
            if (!SystemUtils.helper.isBlank(config)) {
                return GsonHelper.getGson().fromJson(
                    MISACache.getCache().getString(
                        "KEY_FIREBASE_HOT_LOG_CONFIG"
                    ), FirebaseHotLogConfig::class.java
                )
            }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
        return null
    }


    /**
     * Runs on the main dispatcher and moves only the file collection to IO. markAsLogged is called
     * only when every upload has succeeded.
     */
    fun scheduleLogUpload(context: Context) {
        job?.cancel()
        this.job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val hotLogConfig = readHotLogConfig()
                if (hotLogConfig != null && hotLogConfig.isLogNow()) {
                    val file = ArrayList<File>()
                    // withContext waits for all four children. If zipLogFiles, getCacheFile or
                    // getDbFile throws, the block fails and the outer catch logs the error, so
                    // nothing is uploaded. createDbZip catches its own errors and returns null
                    // instead.
                    withContext(Dispatchers.IO) {
                        // The collectors run as children of the IO context scope
                        val jobs = listOf(
                            async {
                                zipLogFiles(context)
                            }, async {
                                createDbZip(context)
                            }, async {
                                getCacheFile()
                            }, async {
                                getDbFile()
                            })
                        // Null results and files that do not exist are left out. An empty list
                        // skips the upload entirely.
                        jobs.awaitAll().forEach { ret ->
                            if (ret?.exists() == true) {
                                file.add(ret)
                            }
                        }
                    }
                    if (file.isNotEmpty()) {
                        uploadFiles(file) { result ->
                            if (result) {
                                hotLogConfig.markAsLogged()
                            } else {
                                AppLogger.logMessage("Upload file to firebase storage fail")
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                SystemUtils.helper.logError(ex)
            }
        }
    }

    /**
     * Zips the whole log folder under the crash file name built from the context.
     */
    private suspend fun zipLogFiles(context: Context): File? {
        return ZipHelper.getInstance().zipDirectory(
            AppLogger.getLogFolderPath(context),
            SystemUtils.helper.buildCrashFileName(context)
        )
    }

    /**
     * The zip folder is created if missing and emptied first, so each run leaves only the new zip
     * there. The name is DBCukcuk_, then the current yyyyMMdd date, then .zip.
     */
    private suspend fun createDbZip(context: Context): File? {
        try {
            val dbFiles: MutableList<File> = ArrayList<File>()
            dbFiles.add(
                File(
                    MSDBManager.getInstance().dbPath
                )
            )
            val path = AppLogger.getDbZipFolderPath(context)
            val folder = File(path)
            folder.mkdirs()
            MSDBManager.getInstance().deleteAllFiles(folder)
            val zipFileName = "DBCukcuk" + "_" + AppLogger.formatDate(
                    Date(), "yyyyMMdd"
                ) + ".zip"
            return ZipHelper().zipFiles(dbFiles, path, zipFileName)
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
        return null
    }

    private suspend fun getCacheFile(): File? {
        return EventSourcingDbManager.getInstance5().createZipBackup()
    }

    /**
     * Suspends until exportLogZip resumes the continuation. If it is never resumed, the IO block
     * above keeps waiting.
     */
    private suspend fun getDbFile(): File {
        return suspendCancellableCoroutine { continuation ->
            ConnectionLogManager.getConnectionLogInstance().exportLogZip(continuation)
        }
    }

    /**
     * Builds the path Error/<yyyy-MM-dd>/<company code>/<Android ID>/<device ID>/<yyyy-MM-dd
     * HH:mm:ss>. Both dates are taken from separate Date() calls.
     */
    private fun getErrorLogReference(): StorageReference? {
        try {
            val loginType = MISACache.getCache().getInt(
                "Cache_Sync_LoginType", LoginType.ONLINE.value
            )

            // Online logins use the local company code and any other login type uses the remote
            // one. A missing value becomes "".
            var companyCode =
                if (LoginType.fromValue(loginType) == LoginType.ONLINE)
                    MISACache.getCache().getString("Cache_Sync_CompanyCode") ?: ""
                else
                    MISACache.getCache().getString("Cache_Sync_CompanyCode_Remote") ?: ""


            val keyForOffline = MISACache.getCache().getString("CACHE_COMPANY_CODE_FOR_OFFLINE")
            if (!SystemUtils.helper.isBlank(keyForOffline)) {
                // For example, company code "ABC" with offline key "X1" gives "ABC-X1".
                companyCode += "-$keyForOffline"
            }

            val deviceID = MISACache.getCache().getString("Cache_Sync_DeviceID") ?: "Empty Device"

            val storage = FirebaseStorage.getInstance()
            val storageRef = storage.reference

            return storageRef.child("Error")
                .child(AppLogger.formatDate(Date(), "yyyy-MM-dd"))
                .child(companyCode)
                .child(SystemUtils.helper.getAndroidId())
                .child(deviceID)
                .child(
                    AppLogger.formatDate(
                        Date(),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                )
        } catch (ex: Exception) {
            // On any failure the reference is null, so uploadFiles uploads nothing and never calls
            // its callback.
            ex.printStackTrace()
            return null
        }
    }

    /**
     * Each file goes under the shared reference using its own file name, so two files with the
     * same name map to the same object. The callback fires only after completion listeners have
     * counted outcomes.
     */
    suspend fun uploadFiles(files: List<File>, callback: (Boolean) -> Unit) {
        try {
            val metadata = StorageMetadata.Builder()
                .setContentType("application/zip")
                .build()

            val storageRef = getErrorLogReference()
            storageRef?.let { reference ->
                val totalSuccessFile = AtomicInteger()
                val totalFailFile = AtomicInteger()
                files.forEach { file ->
                    val fileRef = reference.child(file.name)
                    fileRef.putFile(Uri.fromFile(file), metadata)
                        .addOnCompleteListener {
                            if (it.isSuccessful) {
                                // The returned value is discarded; only the increment matters.
                                totalSuccessFile.andIncrement
                            } else {
                                totalFailFile.andIncrement
                            }
                            val totalSuccess = totalSuccessFile.get()
                            // True is reported once the success count equals the number of files.
                            if (totalSuccess == files.size) {
                                callback(true)
                            }
                            val totalFail = totalFailFile.get()
                            // False is reported only once every upload has finished and at least
                            // one failed. For 3 files with 2 successes and 1 failure, this fires
                            // on the third completion.
                            if (totalSuccess + totalFail == files.size && totalSuccess != files.size) {
                                callback(false)
                            }
                        }
                }
            }
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
    }

    /**
     * Appends "_android", turns every non-word character into "_" and keeps at most the first 40
     * characters. For example, "open menu" becomes "open_menu_android". Errors are logged, and the
     * tracker is returned for chaining.
     */
    fun logEvent(name: String, params: Bundle): FirebaseTracker {
        try {
            val nameToLog = Regex("\\W").replace("${name}_android", "_")
            val eventName = if (nameToLog.length > 40) {
                // The range 0..39 is inclusive, so this keeps exactly 40 characters.
                nameToLog.substring(0..39)
            } else {
                nameToLog
            }
            Firebase.analytics.logEvent(eventName, params)
        } catch (ex: Exception) {
            SystemUtils.helper.logError(ex)
        }
        return this
    }

    fun setCurrentScreen(
        activity: Activity,
        screenName: String,
        screenClassOverride: String
    ): FirebaseTracker {
        // There is no try/catch here, so exceptions reach the caller, unlike in logEvent.
        Firebase.analytics.setCurrentScreen(activity, screenName, screenClassOverride)
        return this
    }

    // Other names callers use for logEvent and setCurrentScreen.
    fun logEvent2(name: String, params: Bundle) = logEvent(name, params)

    fun setCurrentScreen2(activity: Activity, screenName: String, screenClassOverride: String) =
        setCurrentScreen(activity, screenName, screenClassOverride)

    fun trackScreen(activity: Activity, screenName: String, screenClassOverride: String) =
        setCurrentScreen(activity, screenName, screenClassOverride)

    fun logScreenView(activity: Activity, screenName: String, screenClassOverride: String) =
        setCurrentScreen(activity, screenName, screenClassOverride)

    fun setUserProperty(name: String, value: String) {
        // Passed straight to Firebase Analytics without any renaming or length limit.
        Firebase.analytics.setUserProperty(name, value)
    }
}
