/*
 * An Application subclass that holds process-wide objects: its own instance, set while it is being
 * constructed; lazily built SQLite DALs for the main, connection-log and event-sourcing databases;
 * and a command bus with its order and sync handlers. onCreate runs in a fixed order: crash
 * handler, logger, AppInitializer, and then database setup. All three DALs share one
 * DateTimeParser, so dates are written and read with the same patterns. resetSingletons tears down
 * only those remote service instances that already exist.
 */
package vn.com.cyretro.qlnh.kdsbarcom.app

import android.app.Application
import android.content.Context
import android.os.Process
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatDelegate
import k4.AppInitializer
import libraries.sqlite.IDAL
import libraries.sqlite.IPaserDateTime
import libraries.sqlite.SQLiteDAL
import misa.com.vn.androidcqrs.FakeBus
import org.jetbrains.annotations.NotNull
import t0.BaseContextInitializer
import app.core.FirebaseLogConfig
import app.sync.handler.OrderChangedHandler
import app.sync.handler.SyncDownloadDataHandler
import app.sync.handler.SyncStartGetChangeHandler
import app.sync.handler.SyncUploadDataHandler
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import app.remote.ChangePasswordService
import app.remote.ClientAuthenticateService
import app.remote.CustomDataService
import app.remote.ElkService
import app.remote.FeedBackService
import app.remote.MobileClient
import app.remote.PublicClient
import app.remote.SynchronizeServiceDown
import app.remote.SynchronizeServiceRouter
import app.remote.SynchronizeServiceUp
import app.util.formatDate
import app.util.parseDate
import java.util.Date
import kotlin.system.exitProcess

class App : Application() {

    /**
     * One parser is shared by every DAL. Its patterns decide how Date values become text in SQLite
     * and how that text is read back.
     */
    private val dateTimeParser = DateTimeParser()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Runs on the incoming context as soon as the framework attaches it, which happens before
        // onCreate.
        BaseContextInitializer.initialize(newBase)
    }

    private var mainDal: IDAL? = null

    @NotNull
    fun getMainDal(): IDAL? {
        // Built from the main database path on the first call, and the same object is returned
        // after that. Unlike getLogDal and getEventDal, this check takes no lock.
        if (mainDal == null) {
            // Stored procedures are read from the proc/ folder, and generic CRUD is switched off.
            mainDal = SQLiteDAL.DaoBuilder(
                MSDBManager.getInstance().dbPath,
                applicationContext
            )
                .setProcFolder("proc/").setUseCRUD(false).setPaserDateTime(dateTimeParser).build()
        }
        return mainDal
    }

    private var logDal: IDAL? = null

    fun getLogDal(): IDAL {
        if (logDal == null) {
            // Double-checked locking: the outer test skips the lock once the DAL is built, and the
            // inner test stops a thread that waited on the lock from building a second DAL.
            synchronized(this) {
                if (logDal == null) {
                    logDal = SQLiteDAL.DaoBuilder(
                        ConnectionLogManager.getConnectionLogInstance().dbPath,
                        applicationContext
                    )
                        .setProcFolder("proc/").setUseCRUD(false)
                        .setPaserDateTime(dateTimeParser).build()
                }
            }
        }
        // Nothing in this class sets logDal back to null, so it is assigned by the time this line
        // runs.
        return logDal as IDAL
    }

    private var eventDal: IDAL? = null

    fun getEventDal(): IDAL {
        if (eventDal == null) {
            synchronized(this) {
                if (eventDal == null) {
                    // The same pattern as getLogDal, for the event-sourcing database. The lock is
                    // this App instance, which getLogDal and getBus also use.
                    eventDal = SQLiteDAL.DaoBuilder(
                        EventSourcingDbManager.getEventSourceInstance().dbPath,
                        applicationContext
                    )
                        .setProcFolder("proc/").setUseCRUD(false)
                        .setPaserDateTime(dateTimeParser).build()
                }
            }
        }
        return eventDal as IDAL
    }


    private var bus: FakeBus? = null

    fun getBus(): FakeBus {
        if (bus == null) {
            synchronized(this) {
                if (bus == null) {
                    // Handlers are registered before the bus is published
                    val newBus = FakeBus()
                    newBus.registerHandler(OrderChangedHandler())
                    newBus.registerHandler(SyncStartGetChangeHandler())
                    newBus.registerHandler(SyncDownloadDataHandler())
                    newBus.registerHandler(SyncUploadDataHandler())
                    bus = newBus
                }
            }
        }
        return bus as FakeBus
    }

    init {
        try {
            // Runs during construction, so the companion's instance can be used from
            // attachBaseContext onward.
            instance = this
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun installExceptionHandler() {
        // An uncaught exception on any thread is logged, and then the process is killed.
        // exitProcess(10) follows as a second way to stop it.
        Thread.setDefaultUncaughtExceptionHandler { _thread, _throwable ->
            AppLogger.logException(Exception(_throwable))
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }
    }

    fun initLogger() {
        try {
            AppLogger.init(applicationContext)

            AppLogger.setLevel(3)
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    /**
     * Each service is touched only if its instance already exists, so a reset creates nothing. The
     * router is reset rather than destroyed. One exception skips every call after it.
     */
    fun resetSingletons() {
        try {
            ClientAuthenticateService.getInstanceOrNull()?.destroy()
            CustomDataService.getInstanceOrNull()?.destroy()
            FeedBackService.getInstanceOrNull()?.destroy()
            MobileClient.getInstanceOrNull()?.destroy()
            SynchronizeServiceRouter.getInstanceOrNull()?.reset()
            SynchronizeServiceDown.getInstanceOrNull()?.destroy()
            SynchronizeServiceUp.getInstanceOrNull()?.destroy()
            ChangePasswordService.getInstanceOrNull()?.destroy()
            PublicClient.getInstanceOrNull()?.destroy()
            ElkService.getInstanceOrNull()?.destroy()
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The crash handler is installed first, so uncaught failures in the later startup steps
        // also go through it.
        installExceptionHandler()
        initLogger()
        AppInitializer.init(this)
        try {
            // Database setup failures are logged and do not stop startup. The connection log is
            // opened only when FirebaseLogConfig enables it.
            MSDBManager.getInstance().copyDatabaseIfNotExists()

            if (FirebaseLogConfig.isConnectionLogEnabled()) {
                ConnectionLogManager.initForCurrentCompany(true)
            }
            EventSourcingDbManager.initConnection(true)
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    companion object AppAccessor {

        @JvmStatic
        @get:JvmName("instance")
        lateinit var instance : App
            private set

        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        @JvmStatic
        @get:JvmName("appContext")
        val appContext: Context
            get() = instance.applicationContext

        @JvmStatic
        @get:NonNull
        @get:JvmName("app")
        val app: App
            get() = instance

        // The same accessors in the call forms callers use.
        @JvmStatic fun getInstance() = instance
        @JvmStatic fun getApp() = instance
        @JvmStatic fun getAppContext() = appContext
        @JvmStatic fun getContext() = appContext
        @JvmStatic fun applicationContext() = appContext
    }

    /**
     * Each format method has a matching parse method that uses the same pattern, so a value
     * written with one reads back with the other. Milliseconds are kept only by the WithMinisecond
     * pair.
     */
    class DateTimeParser: IPaserDateTime {
        override fun parserDateTimeToString(date: Date?): String {
            return date.formatDate("yyyy-MM-dd HH:mm:ss")
        }

        override fun parserDateTimeToStringWithMinisecond(date: Date?): String {
            return date.formatDate("yyyy-MM-dd HH:mm:ss.SSS")
        }

        override fun parserDateToString(date: Date?): String {
            return date.formatDate("yyyy-MM-dd")
        }

        /**
         * Uses the same date-only pattern as parserDateToString.
         */
        override fun parserStringToDate(date: String?): Date? {
            return date.parseDate("yyyy-MM-dd")
        }

        override fun parserStringToDateTime(date: String?): Date? {
            return date.parseDate("yyyy-MM-dd HH:mm:ss")
        }

        override fun parserStringToDateTimeWithMinisecond(date: String?): Date? {
            return date.parseDate("yyyy-MM-dd HH:mm:ss.SSS")
        }
    }
}
