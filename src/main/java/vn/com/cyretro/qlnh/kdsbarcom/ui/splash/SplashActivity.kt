/*
 * Runs the startup screen. It updates the security provider and asks for runtime permissions, then
 * LoadDataTask copies and migrates the database off the main thread and resyncs orders for older
 * cached versions, and finally opens the main or login screen. A denied permission shows a dialog
 * that opens the app's system settings. Returning from there with overlayRequestCode starts
 * loading anyway. startTime, remainingDelay and splashDelay decide how long the splash stays
 * before navigation.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.security.ProviderInstaller

import app.ui.base.BaseActivity
import app.core.AppMigration
import app.api.LanguageCode
import app.util.formatDate
import app.util.nullToEmpty
import app.kitchen.data.KitchenOrderDL
import permissions.PermissionRequester
import vn.com.cyretro.qlnh.kdsbarcom.R

import org.jetbrains.anko.intentFor

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNational
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.National
import vn.com.cyretro.qlnh.kdsbarcom.sync.handle.HandleSyncDataByDateTimeSendKitchen
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.main.MainActivity
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

class SplashActivity : BaseActivity() {

    private var startTime = 0L
    private var remainingDelay = 0L

    /**
     * Minimum time in milliseconds that the splash should stay, counted from startTime.
     */
    private val splashDelay = 1000L


    override fun initData() {
        // Loading starts only from the permission result or from onActivityResult, never directly
        // from here.
        updateSecurityProvider()
        requestPermissions()
    }

    override fun initView() {
        LanguageHandler.getInstance().wrapContext(this)
    }

    override fun getLayoutId(): Int {
        try {
            // The Vietnamese layout is used only when the stored National language equals
            // LanguageCode.VIETNAMESE.value. A null record, any other language or a load error
            // falls back to activity_splash.
            val national: National? = DLNational.getInstance().loadNational()
            if (null != national && TextUtils.equals(
                    LanguageCode.VIETNAMESE.value, national.language
                )
            ) return R.layout.activity_splash_vi
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
        return R.layout.activity_splash
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // From Android 13 the storage pair is dropped and POST_NOTIFICATIONS is added; below that
        // the storage pair is requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+ (API 33)
            // true starts LoadDataTask, and false opens the dialog leading to app settings.
            PermissionRequester(this)
                .request(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
                )
                .subscribe { granted: Boolean -> if (granted) startLoadingTask() else showOverlayPermissionDialog() }
        } else {
            PermissionRequester(this)
                .request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                .subscribe { granted: Boolean -> if (granted) startLoadingTask() else showOverlayPermissionDialog() }
        }
    }


    private fun startLoadingTask() {
        LoadDataTask().execute()
    }

    private fun syncDataIfNeeded(oldAppVersion: Int) {
        // Only cached versions below 71 other than -1 trigger the resync. For example, 65 resyncs,
        // while 71 and -1 skip it.
        if (oldAppVersion != -1 && oldAppVersion < 71) {
            try { // Coming from an older app version: stamp the send-to-kitchen date on these orders and resync them
                // A null list skips the step. Every order is stamped with the same current
                // yyyy-MM-dd HH:mm:ss time before the whole list is passed once to the handler.
                val listOrder = KitchenOrderDL.getInstance().paidOrderNotUseInDtskb
                if (null != listOrder) {
                    val dtskb = Date().formatDate("yyyy-MM-dd HH:mm:ss")
                    for (order in listOrder) {
                        DLOrderDetail.getInstance().updateSendKitchenBarDate(dtskb, order.OrderID.nullToEmpty())
                    }
                    HandleSyncDataByDateTimeSendKitchen().executeGenDTSKForOrder(
                        listOrder
                    )
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
    }

    inner class LoadDataTask :
        AsyncTask<Void?, Void?, Int>() {
        /**
         * The cached app version is read before the database copy, migration and update steps run.
         */
        override fun doInBackground(vararg arg0: Void?): Int? {
            val cached = MISACache.createCache("Cukcuk_Cached")
                .getInt("Cached_AppVersion")
            try {
                // The three steps run in this order, and a failure in any one is logged and skips
                // the rest. syncDataIfNeeded still runs afterwards.
                MSDBManager.getInstance().copyDatabaseIfNotExists()
                AppMigration.getInstance().migrateFromOldVersion()
                MSDBManager.getInstance().updateDatabase()
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
            syncDataIfNeeded(cached)
            // The result is always 1, and onPostExecute does not read it.
            return 1
        }

        override fun onPostExecute(resultCode: Int) {
            // Runs on the main thread, so the Handler in waitAndProceed binds to the main looper.
            waitAndProceed()
        }
    }

    private fun showOverlayPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.splash_msg_explain_draw_overlay_app_setting))
        builder.setPositiveButton(
            getString(R.string.splash_btn_open_settings)
        ) { _: DialogInterface?, _: Int ->
            try {
                // Opens this app's details page in system settings, and the result returns through
                // onActivityResult under overlayRequestCode.
                val intent = Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, overlayRequestCode)
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
        builder.show()
    }

    private fun waitAndProceed() {
        try {
            // For example, 400 ms elapsed since startTime leaves 600 ms, so navigation is delayed.
            // With 1200 ms elapsed the result is -200, so navigation happens at once.
            remainingDelay = splashDelay - (System.currentTimeMillis() - startTime)
            if (remainingDelay > 0) {
                Handler().postDelayed({ navigateToNextScreen() }, remainingDelay)
            } else {
                navigateToNextScreen()
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    private fun navigateToNextScreen() {
        try {
            // The Cache_Sync_Is_Login flag picks MainActivity when true and LoginActivity
            // otherwise.
            val intent = if (MISACache.getCache()
                    .getBoolean("Cache_Sync_Is_Login")
            ) {
                intentFor<MainActivity>()
            } else {
                intentFor<LoginActivity>()
            }
            // NEW_TASK with CLEAR_TASK drops this splash from the back stack, and NO_ANIMATION
            // together with overridePendingTransition(0, 0) removes the transition.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    private val overlayRequestCode = 10


    private fun updateSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            GooglePlayServicesUtil.getErrorDialog(e.connectionStatusCode, this, 0)
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.e("SecurityException", "Google Play Services not available.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Loading starts on return whatever the resultCode is and whether or not permissions were
        // granted in settings.
        if (requestCode == overlayRequestCode) {
            startLoadingTask()
        }
    }
}
