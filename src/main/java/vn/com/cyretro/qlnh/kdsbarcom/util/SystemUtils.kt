/*
 * Gathers app-wide helpers in a companion object: device identifiers, date and booking-time
 * calculations, order colour thresholds, reflective mapping of database options into
 * DBOptionValues, logging, help links, email sending and HTTPS setup. Most helpers catch their own
 * exceptions, pass them to logError and return null, empty or default values instead of throwing.
 * The one shared state is the trust-manager array. On first use allowAllSsl fills it with a
 * TrustAllManager, which delegates to the platform's default trust store. It then installs a TLS
 * socket factory built from that array as the process-wide default for later HttpsURLConnection
 * requests.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.api.Country
import app.api.LoginType
import app.core.AppController
import app.core.PermissionManager
import app.setting.SettingManager
import org.jetbrains.anko.windowManager
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOptionValues
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.math.abs

class SystemUtils {

    companion object helper {

        /**
         * Exposed as a plain static field so Java callers reach the same logger object that
         * logError, logMessage and the warning aliases write to.
         */
        @JvmField
        val AppLogger = vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

        /**
         * Null until setTrustManagers runs; allowAllSsl fills it with a TrustAllManager only while
         * it is still null, so an array set earlier by a caller is kept.
         */
        private var trustManagers: Array<TrustManager>? = null

        /**
         * Fills the crash file name format string with six values in this order: company code from
         * cache, today's date as yyyyMMdd in the default time zone, a fixed version literal, brand
         * plus device, Android release and the Android ID.
         */
        fun buildCrashFileName(context: Context): String {
            val companyCode = AppCache.getDefault().getString("Cache_Sync_CompanyCode")

            val dateTimeNow =
                SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())

            val deviceBrand = Build.BRAND + " " + Build.DEVICE

            val androidVersion = "Android " + Build.VERSION.RELEASE

            val simpleAndroidId = getAndroidId()

            return String.format(
                context.getString(R.string.more_setting_log_crash_file_name),
                companyCode,
                dateTimeNow,
                "R127.0.0.0",
                deviceBrand,
                androidVersion,
                simpleAndroidId
            )
        }

        /**
         * Returns a two-element array spanning one 24-hour business day. Index 0 is the configured
         * start time for currentDate, and index 1 is one minute short of a day later with seconds
         * forced to 59, so a 06:00:00 start gives an end of 05:59:59 the next day. If any step
         * throws, the error is logged and both slots stay null.
         */
        fun getBookingTimeRange(currentDate: Date): Array<Date?> {
            val dates = arrayOfNulls<Date>(2)

            try {
                val startDate =
                    DLDBOption.getInstance().getStartDateTime(currentDate)

                // Copies the instant into a new Date so index 0 is not the same object that
                // getStartDateTime returned.
                val fromDate = Date().apply {
                    time = startDate.time
                }

                val instance = Calendar.getInstance().apply {
                    time = startDate
                    add(
                        Calendar.HOUR_OF_DAY,
                        24
                    )
                    add(Calendar.MINUTE, -1)
                    set(Calendar.SECOND, 59)
                }

                dates.set(0, fromDate)
                dates.set(1, instance.time)
            } catch (e: Exception) {
                logError(e)
            }

            return dates
        }

        /**
         * Builds the booking offset label from the absolute hour and minute parts, skipping any
         * part that is zero. Hour -2 and minute 30 give 2h30', which goes into the early string
         * when priority is zero or more and into the over string otherwise. With both parts zero
         * the label gets an empty time text.
         */
        fun formatBookingTimeDiff(priority: Int, diffInHour: Int, diffInMinute: Int): String {
            var strTime = ""

            if (diffInHour != 0) {
                strTime = strTime + String.format(
                    "%sh",
                    abs(diffInHour)
                )
            }

            if (diffInMinute != 0) {
                strTime = strTime + String.format(
                    "%s'",
                    abs(diffInMinute)
                )
            }

            val s = App.applicationContext().getString(
                if (priority >= 0) {
                    R.string.order_list_label_booking_time_early
                } else {
                    R.string.order_list_label_booking_time_over
                }
            )

            return String.format(s, strTime)
        }

        /**
         * Compares minutes against the two configured thresholds: with normal 10 and high 20, a
         * diff of 15 gives the immediate colour, 20 or more gives the high colour and anything
         * under 10 gives the low colour. If normal is not below high, the middle band can never
         * match.
         */
        fun getOrderTitleColor(diffInMinutes: Int): Int {
            val settingManager = SettingManager.getInstance()

            val timePriorityNormal = settingManager.getTimePriorityNormal()
            val timePriorityRush = settingManager.getTimePriorityHigh()

            return if (timePriorityNormal <= diffInMinutes && diffInMinutes < timePriorityRush) {
                R.color.color_immediate_order_title
            } else if (diffInMinutes >= timePriorityRush) {
                R.color.color_high_order_title
            } else {
                R.color.color_low_order_title
            }
        }

        fun getTrustManagers(): Array<TrustManager>? {
            return trustManagers
        }

        /**
         * Returns an empty string when READ_PHONE_STATE is not granted, null when the telephony id
         * is null or empty or when any call throws, and the id otherwise.
         */
        fun getDeviceId(): String? {
            var deviceId: String? = null

            try {
                val telephonyManager = App.applicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                if (ContextCompat.checkSelfPermission(
                        App.applicationContext(),
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return ""
                }

                val id = telephonyManager.deviceId

                deviceId = if (id == null || id.length == 0) {
                    null
                } else {
                    id
                }
            } catch (e: Exception) {
                logError(e)
            }

            return deviceId
        }

        /**
         * Sends one handled exception to four sinks in turn: Crashlytics as a non-fatal, standard
         * error, logcat under the tag Exception, and AppLogger.
         */
        @JvmStatic
        fun logError(e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            Log.e("Exception", "Error: $e")

            AppLogger.logException(e)
        }

        // Other names callers use for logging a handled exception.
        @JvmStatic fun handleException(e: Throwable) = logError(e as? Exception ?: Exception(e))
        /**
         * Throwables that are not Exceptions, such as Errors, are wrapped in a new Exception so
         * logError can accept them.
         */
        @JvmStatic fun logException(e: Throwable) = logError(e as? Exception ?: Exception(e))
        @JvmStatic fun writeException(e: Throwable) = logError(e as? Exception ?: Exception(e))
        @JvmStatic fun logE(e: Throwable) = logError(e as? Exception ?: Exception(e))
        @JvmStatic fun printStack(e: Throwable) = logError(e as? Exception ?: Exception(e))
        /**
         * These four warning aliases bypass logError and go only to AppLogger.w, so nothing from
         * them reaches Crashlytics or logcat.
         */
        @JvmStatic fun w(e: Throwable) = AppLogger.w(e)
        @JvmStatic fun warn(e: Throwable) = AppLogger.w(e)
        @JvmStatic fun warning(e: Throwable) = AppLogger.w(e)
        @JvmStatic fun logW(e: Throwable) = AppLogger.w(e)

        /**
         * Null messages are dropped; others go to logcat at error level and to AppLogger, but not
         * to Crashlytics.
         */
        @JvmStatic
        fun logMessage(msg: String?) {
            if (msg == null) {
                return
            }

            Log.e("Exception", msg)

            AppLogger.logMessage(msg)
        }

        /**
         * Kiểm tra theo dõi thời gian phục vụ theo bếp
         *
         * **/
        fun isKitchenTrackingProcessingTime(kitchenID: String): Boolean {
            // Reads the option from the cached data store; a missing dbOption or option value
            // yields false rather than an error.
            val kitchensTrackingOfProcessingTime =
                AppController.getInstance().getDataStore().dbOption?.kitchensTrackingOfProcessingTime

            return if (kitchensTrackingOfProcessingTime != null) kitchensTrackingOfProcessingTime.contains(
                kitchenID
            ) else false
        }

        /**
         * get android Id
         */
        @SuppressLint("HardwareIds")
        fun getAndroidId(): String {
            // Reads the ANDROID_ID secure setting through the app's content resolver; the value is
            // also the last part of the crash file name.
            return Settings.Secure.getString(
                App.getApp().contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

        /**
         * Picks the company code cache key from the cached login type, defaulting to ONLINE when
         * none is stored. Any other type reads the remote key, and a missing value becomes an
         * empty string.
         */
        fun getCompanyCodeByLoginType(): String {
            val valueOf = LoginType.fromValue(
                AppCache.getDefault().getInt(
                    "Cache_Sync_LoginType",
                    LoginType.ONLINE.value
                )
            )

            val cacheKey = if (valueOf == LoginType.ONLINE) {
                "Cache_Sync_CompanyCode"
            } else {
                "Cache_Sync_CompanyCode_Remote"
            }

            return AppCache.getDefault().getString(cacheKey) ?: ""
        }

        /**
         * The GMT zone affects field reads such as HOUR_OF_DAY on the returned calendar, not the
         * instant it holds.
         */
        fun getGmtCalendar(): Calendar {
            return Calendar.getInstance(
                TimeZone.getTimeZone("GMT"),
                Locale.getDefault()
            )
        }

        /**
         * A Date carries only an instant, so this returns the current time just as new Date()
         * would; GMT matters only for the calendar's fields.
         */
        fun getCurrentGmtDate(): Date {
            return Calendar.getInstance(
                TimeZone.getTimeZone("GMT"),
                Locale.getDefault()
            ).time
        }

        /**
         * Parses with English month and day names. On any failure the error is logged and the
         * current time is returned, so a caller cannot tell a bad string from now.
         */
        fun parseDate(strTime: String, format: String): Date {
            val simpleDateFormat = SimpleDateFormat(format, Locale.ENGLISH)

            return try {
                simpleDateFormat.parse(strTime)
            } catch (e: Exception) {
                logError(e)
                Date()
            }
        }

        /**
         * Trims characters at or below space from both ends, moving firstIndex forward to the
         * first non-blank character and then strLength backward, and reports whether anything is
         * left. For "  a " both indices end at 2, leaving "a", so the result is false; an
         * all-space string ends with firstIndex past strLength, giving an empty slice and true.
         */
        @JvmStatic
        fun isBlank(value: String?): Boolean {
            if (value == null) {
                return true
            }
            var strLength = value.length - 1
            var firstIndex = 0
            var startFound = false

            loop@ while (firstIndex <= strLength) {
                // Characters up to ' ' count as blank
                val whiteSpace = if (startFound) {
                    value[strLength] <= ' '
                } else {
                    value[firstIndex] <= ' '
                }

                if (!startFound) {
                    if (whiteSpace) {
                        firstIndex++
                    } else {
                        startFound = true
                    }
                } else if (whiteSpace) {
                    strLength--
                } else {
                    break@loop
                }
            }

            return value.subSequence(firstIndex, strLength + 1).toString().isEmpty()
        }

        /**
         * Fills a fresh DBOptionValues by reflection. For each declared field, the first option
         * whose optionID matches the field name ignoring case, and which passes the branch filter,
         * sets that field before the search moves to the next field. Fields of other types, fields
         * with no matching option and values that fail to parse keep their defaults.
         */
        fun buildDbOptionValues(branchID: String, dbOptions: List<DBOption>?): DBOptionValues {
            val result = DBOptionValues()

            // Options named here are taken only when their branchID equals the given one, even
            // when their own branchID is blank.
            val blackList = hashSetOf("RestaurantType")

            try {
                if (!dbOptions.isNullOrEmpty()) {
                    val fields = DBOptionValues::class.java.declaredFields
                    for (field in fields) {
                        for (dbOption in dbOptions) {
                            // Options of other branches are skipped, shared ones only when not black-listed
                            if ((!isBlank(dbOption.branchID) || blackList.contains(dbOption.optionID)) &&
                                !TextUtils.equals(branchID, dbOption.branchID)
                            ) {
                                continue
                            }

                            val optionValue = dbOption.optionValue

                            if (field.name.equals(dbOption.optionID, ignoreCase = true)) {
                                // Declared fields are usually private, so access must be opened
                                // before set.
                                field.isAccessible = true

                                when {
                                    // isAssignableFrom on a primitive TYPE is true only for a
                                    // primitive field of that type, so boxed Double or Integer
                                    // fields match none of these branches.
                                    field.type.isAssignableFrom(java.lang.Double.TYPE) -> {
                                        try {
                                            // A value such as "2.5" becomes 2.5. Text that is not
                                            // a number throws NumberFormatException, which is
                                            // logged and leaves the field unchanged; a null value
                                            // handed to a primitive field also throws.
                                            field.set(result, optionValue?.let { it.toDouble() })
                                        } catch (e: Exception) {
                                            logError(e)
                                        }
                                    }
                                    field.type.isAssignableFrom(Integer.TYPE) -> {
                                        try {
                                            field.set(result, optionValue?.let { it.toInt() })
                                        } catch (e: Exception) {
                                            logError(e)
                                        }
                                    }
                                    field.type.isAssignableFrom(java.lang.Boolean.TYPE) -> {
                                        try {
                                            // Only the exact text "1" gives true; "0", "2", "true"
                                            // and null all give false.
                                            field.set(
                                                result,
                                                TextUtils.equals(optionValue, "1")
                                            )
                                        } catch (e: Exception) {
                                            logError(e)
                                            // If the set itself failed, a numeric value is retried
                                            // as true when above zero.
                                            try {
                                                val valueOf = optionValue?.toInt()
                                                if (valueOf != null) {
                                                    field.set(result, valueOf > 0)
                                                }
                                            } catch (ex1: Exception) {
                                                logError(ex1)
                                            }
                                        }
                                    }
                                    field.type.isAssignableFrom(String::class.java) -> {
                                        // A null option value is stored as null here.
                                        field.set(result, optionValue)
                                    }
                                }

                                // Stops at the first matching option for this field, so a later
                                // duplicate optionID is ignored.
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logError(e)
            }

            return result
        }

        /**
         * Joins manufacturer and model with a space; the empty-string fallback applies only if
         * reading them throws.
         */
        fun getDeviceModel(): String? {
            return try {
                Build.MANUFACTURER + " " + Build.MODEL
            } catch (e: Exception) {
                logError(e)
                ""
            }
        }

        /**
         * Replacing the array affects only the SSL contexts built by later allowAllSsl calls.
         */
        fun setTrustManagers(tm: Array<TrustManager>?) {
            this.trustManagers = tm
        }

        /**
         * Chooses the help link from the language country held by PermissionManager: Vietnam and
         * Germany have their own pages, and every other country gets the general one.
         */
        fun getHelpUrl(): String {
            val curCountry = PermissionManager.getInstance().language

            return when (curCountry) {
                Country.VIETNAM -> "http://help.restaurant-vn.example/vi/kb/r103"

                Country.GERMANY -> "http://help.restaurant-de.example/en/r103_de.htm"

                else -> "https://helpv2.restaurant.example/vi/kb/r108"
            }
        }

        fun getDefaultHelpUrl(): String {
            return getHelpUrl()
        }

        /**
         * Both links come from string resources, so they follow the app's locale-specific
         * resources.
         */
        fun getInformationUrl(): String = App.applicationContext().getString(R.string.about_label_link_cukcuk_help)

        fun getNewFeatureUrl(): String = App.applicationContext().getString(R.string.about_label_link_cukcuk_what_is_new)

        /**
         * Gives width x height in pixels of the default display, for example 1080x1920.
         */
        fun getScreenResolution(): String {
            val metrics = DisplayMetrics()
            App.applicationContext()
                .windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels.toString() + "x" + metrics.heightPixels
        }

        /**
         * Lấy serial thiết bị
         * */
        fun getDeviceSerial(): String? {
            // Starts as empty so a thrown exception returns "" rather than null, unless a serial
            // had already been read.
            var serialNumber: String? = ""

            try {
                // From Android 8 the serial needs READ_PHONE_STATE; without it the empty result
                // falls through to the system-property lookup below.
                serialNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ContextCompat.checkSelfPermission(
                            App.applicationContext(),
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        Build.getSerial()
                    } else ""
                } else {
                    Build.SERIAL
                }

                // A blank serial, or the text unknown in any letter case, triggers the fallback,
                // whose result may be null.
                if (isBlank(serialNumber) ||
                    TextUtils.equals(serialNumber!!.lowercase(), "unknown")
                ) {
                    serialNumber = getSerialFromSystemProperties()
                }
            } catch (e: Exception) {
                logError(e)
            }

            return serialNumber
        }

        /**
         * Reads hidden SystemProperties through reflection, trying gsm.sn1, ril.serialnumber,
         * ro.serialno and sys.serialnumber in that order and then Build.SERIAL, each only while
         * the previous result is empty. An unknown result becomes null. If reflection throws, the
         * stack trace is printed and the last value found, or null, is returned.
         */
        fun getSerialFromSystemProperties(): String? {
            var serialNumber: String? = null

            try {
                val c = Class.forName("android.os.SystemProperties")
                val get: Method = c.getMethod("get", String::class.java)
                // get is static, so the receiver passed to invoke is ignored.
                serialNumber = (get.invoke(c, "gsm.sn1") as String)
                if (serialNumber == "") serialNumber = (get.invoke(c, "ril.serialnumber") as String)
                if (serialNumber == "") serialNumber = (get.invoke(c, "ro.serialno") as String)
                if (serialNumber == "") serialNumber =
                    (get.invoke(c, "sys.serialnumber") as String)
                if (serialNumber == "") serialNumber = Build.SERIAL

                // If none of the methods above worked
                if (serialNumber == Build.UNKNOWN) {
                    serialNumber = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return serialNumber
        }

        /**
         * All three aliases return a new random UUID in its 36-character hyphenated text form.
         */
        @JvmStatic fun generateUuid() = createUuid()
        @JvmStatic fun generateId() = createUuid()
        @JvmStatic fun newId() = createUuid()

        @JvmStatic
        fun createUuid(): String {
            return UUID.randomUUID().toString()
        }

        // The login/service URL is set up for HTTPS before a request to it.
        @JvmStatic fun setBaseUrl(url: String) = allowAllSsl(url)

        /**
         * Cấu hình xác thực chứng chỉ cho HTTPS
         *
         * **/
        fun allowAllSsl(strURL: String) {
            // Leaves HTTPS settings untouched for URLs that do not start with lower-case https or
            // that fail to parse. Otherwise it makes sure a trust-manager array exists, builds a
            // TLS context from it and installs its socket factory as the default for every
            // HttpsURLConnection created afterwards in the process. If the context cannot be
            // built, the previous default stays.
            var sslContext: SSLContext? = null
            val url: URL

            // Check url
            try {
                if (!strURL.startsWith("https")) {
                    return
                }
                url = URL(strURL)
            } catch (e: MalformedURLException) {
                e.printStackTrace()

                return
            }

            // Set hostname verifier
            try {
                // openConnection creates the connection object without connecting; the verifier
                // delegates each check to the platform default verifier.
                val connection = (url.openConnection() as HttpsURLConnection)
                val hostnameVerifier =
                    HostnameVerifier { hostname: String?, session: SSLSession? ->
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                    }

                connection.hostnameVerifier = hostnameVerifier
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // init TrustManagers
            if (getTrustManagers() == null) {
                // The first call installs a TrustAllManager, and later calls reuse the same array.
                setTrustManagers(arrayOf<TrustManager>(TrustAllManager()))
            }

            // set sslContext
            try {

                // A fresh SecureRandom seeds the context; any failure is only logged and leaves
                // sslContext null.
                sslContext = SSLContext.getInstance("TLS").apply {

                    init(
                        null,
                        getTrustManagers(),
                        SecureRandom()
                    )
                }
            } catch (e: NoSuchAlgorithmException) {
                Log.e("allowAllSSL", e.toString())
            } catch (e: KeyManagementException) {
                Log.e("allowAllSSL", e.toString())
            }

            if (sslContext != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
            }
        }

        /**
         * True only when the language country is Vietnam and the cached option
         * allowTrackingOfProcessingTime is true; a missing dbOption gives false.
         */
        fun isTrackingProcessingTime(): Boolean {
            return if (PermissionManager.getInstance().language == Country.VIETNAM) {
                AppController.getInstance().getDataStore()
                    .dbOption?.allowTrackingOfProcessingTime == true
            } else false
        }

        /**
         * Opens a chooser for a Gmail send intent, attaching each listed file that exists; a null
         * activity does nothing.
         */
        fun sendEmail(
            activity: Activity?,
            toEmail: String,
            subject: String,
            body: String,
            attachedFiles: List<File>?
        ) {
            if (activity == null) {
                return
            }

            val uris = arrayListOf<Uri>()

            if (!attachedFiles.isNullOrEmpty()) {
                attachedFiles.forEach { file ->
                    if (file.exists()) {
                        // From Android 7, file URIs cannot be shared with other apps, so a content
                        // URI from the FileProvider whose authority is the package name plus
                        // .provider is used instead.
                        val uriString: Uri = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                activity,
                                activity.packageName + ".provider",
                                file
                            )
                        } else {
                            Uri.fromFile(file)
                        }

                        uris.add(uriString)
                    }
                }
            }

            // Two or more attachments need ACTION_SEND_MULTIPLE with a URI list; zero or one use
            // ACTION_SEND with at most a single stream extra.
            val emailIntent: Intent = if (uris.isNotEmpty() && uris.size > 1) {
                Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                }
            } else {
                Intent(Intent.ACTION_SEND).apply {
                    if (uris.isNotEmpty()) {
                        putExtra(Intent.EXTRA_STREAM, uris[0])
                    }
                }
            }

            val emailPackageName = "com.google.android.gm"

            val mimeType = "message/rfc822"

            emailIntent.run {
                type = mimeType

                // Restricts intent resolution to the Gmail package.
                setPackage(emailPackageName)

                // Several recipients are separated by semicolons: a;b becomes the two-element
                // array [a, b].
                if (toEmail.isNullOrEmpty().not()) {
                    putExtra(
                        Intent.EXTRA_EMAIL,
                        toEmail.split(";").toTypedArray()
                    )
                }

                if (subject.isNullOrEmpty().not()) {
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                }

                if (body.isNullOrEmpty().not()) {
                    putExtra(Intent.EXTRA_TEXT, body)
                }

                activity.startActivity(Intent.createChooser(this, "Email"))
            }
        }
    }

    /**
     * Trust manager that validates certificates with the platform default trust store.
     */
    class TrustAllManager : X509TrustManager {

        /**
         * The default trust manager is built once, on first use, from the default algorithm with a
         * null KeyStore, which loads the platform's installed CA certificates; the first X509
         * trust manager found is kept.
         */
        companion object {
            private val defaultTrustManager: X509TrustManager by lazy {
                val factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            }
        }

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate?>, authType: String) {
            defaultTrustManager.checkClientTrusted(chain, authType)
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate?>, authType: String) {
            // The default manager throws CertificateException when the server chain does not lead
            // to a trusted CA, and that makes the handshake fail.
            defaultTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return defaultTrustManager.acceptedIssuers
        }
    }
}
