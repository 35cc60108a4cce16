/*
 * Reports this device's details to a remote endpoint at most about once every two hours, unless a
 * cached force flag asks for it sooner. pushDeviceInfo first asks isUpdateDue, which reads the
 * force flag and a last-check timestamp from the shared cache. When the request finishes, whether
 * it succeeds or fails, markUpdateChecked clears the flag and stamps the current time. The
 * subscription goes into the caller's CompositeDisposable, so disposing it before completion
 * cancels the request and skips the stamp.
 */
package app.config

import app.remote.PublicClient
import app.util.formatDate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import vn.com.cyretro.qlnh.kdsbarcom.model.UpdateDeviceManagement
import vn.com.cyretro.qlnh.kdsbarcom.model.request.UpdateDeviceManagementParam
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.NetworkUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DeviceManagementUpdater(mCompositeDisposable: CompositeDisposable) {

    private val disposables = mCompositeDisposable

    /**
     * Due when a forced update is flagged, when no check was recorded yet,
     * or when the last check is more than two hours old.
     */
    fun isUpdateDue(): Boolean {
        val versionFlag = CacheManager.getDefault()
            .getBoolean("Cache_ForceUpdateVersionDMS", false)
        if (versionFlag) return true

        val lastUpdateString = CacheManager.getDefault()
            .getString("LAST_CHECK_DATE_UPDATE_DEVICE_MANAGEMENT", "")
        if (lastUpdateString.isEmpty()) return true

        // Example: last check stored as 10:00 and now 12:30 gives a cutoff of 10:30, and 10:00 is
        // before it, so an update is due.
        return SystemUtils.parseDate(lastUpdateString, DateFormats.usDateTimeFormat)
            .before((Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -2) }).time)
    }

    fun markUpdateChecked() {
        with (CacheManager.getDefault()) {
            // Clearing the flag here stops isUpdateDue from returning true on every call after a
            // forced update.
            putBoolean("Cache_ForceUpdateVersionDMS", false)
            putString("LAST_CHECK_DATE_UPDATE_DEVICE_MANAGEMENT",
                SystemUtils.getCurrentGmtDate().formatDate(DateFormats.usDateTimeFormat))
        }
    }

    fun pushDeviceInfo() {
        if (isUpdateDue()) {
            // Build model
            val updateDeviceManagement = UpdateDeviceManagementParam()

            val deviceManagement = UpdateDeviceManagement()
            deviceManagement.hardwareID = SystemUtils.getAndroidId()
            deviceManagement.ipAddress = NetworkUtils.getLocalIpAddress(true)
            deviceManagement.macAddress = NetworkUtils.getMacAddress("wlan0")
            deviceManagement.productVersionInfo = "127.0.0.0"
            deviceManagement.deviceType = 3
            deviceManagement.productType = 3

            // If the first lookup throws, serialNr is never set, and the report is still sent with
            // whatever values the fields already hold.
            try {
                deviceManagement.imei = SystemUtils.getDeviceId()
                deviceManagement.serialNr = SystemUtils.getDeviceSerial()
            } catch (ex: Exception) {
                // Nothing
            }

            // The model is sent as a JSON string inside param rather than as a nested object.
            val deviceManagementJson = GsonHelper.getInstance().toJson(
                deviceManagement, UpdateDeviceManagement::class.java)

            updateDeviceManagement.param = deviceManagementJson

            // Send it
            val sendDeviceInfoObs = PublicClient.getInstance()
                .updateDeviceManagement(updateDeviceManagement)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // The check is recorded whether the request succeeds or fails
            disposables.add(sendDeviceInfoObs.subscribe(
                { this.onUpdateFinished() },
                { this.onUpdateFinished() }
            ))
        }
    }

    /**
     * A failed request is not retried until the two-hour window passes or the force flag is set
     * again.
     */
    private fun onUpdateFinished() {
        markUpdateChecked()
    }

}
