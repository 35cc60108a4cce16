/*
 * Decides whether to offer an app update from a cached JSON live-update config, and if so shows a
 * dialog whose install action opens the store page. checkForUpdate reads and parses the cached
 * entry. tryShowUpdate then filters the offer by version fields, allowed company codes, installed
 * version code and allowed device IDs, in that order. Each stage logs its own exceptions, so a
 * malformed config results in no dialog rather than a crash.
 */
package app.config

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentManager

import aboutdialog.UpdateDialog

import app.api.LoginType

import app.util.StringUtils2

import vn.com.cyretro.qlnh.kdsbarcom.model.LiveUpdateInfo
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.IUpdateDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as CacheManager
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

object UpdateChecker {
    fun checkForUpdate(activity: Activity, fragmentManager: FragmentManager) {
        try {
            val cacheManager = CacheManager.getCache()
            val liveUpdateServiceConfig = cacheManager.getString("KEY_FIREBASE_LIVE_UPDATE_CONFIG")
            // A blank or missing cache entry skips parsing entirely, and no update is offered.
            if (!SystemUtils.helper.isBlank(liveUpdateServiceConfig)) {
                val updateConfig: LiveUpdateInfo = GsonHelper.getInstance().fromJson(
                    liveUpdateServiceConfig,
                    LiveUpdateInfo::class.java
                )

                tryShowUpdate(
                    context = activity,
                    supportFragmentManager = fragmentManager,
                    liveUpdateServiceConfig = updateConfig
                )
            }
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    fun tryShowUpdate(context: Activity, supportFragmentManager: FragmentManager, liveUpdateServiceConfig: LiveUpdateInfo?): Boolean {
        var bShowUpdate = false
        try {
            if (liveUpdateServiceConfig != null) {
                val domainAllowed = liveUpdateServiceConfig.domain ?: ""
                val newVersion = liveUpdateServiceConfig.versionCode ?: ""
                // A non-numeric versionCode makes toInt throw. The catch below logs it, and the
                // method returns false.
                val newVersionCode = if (SystemUtils.helper.isBlank(newVersion)) 0 else newVersion.toInt()
                val versionText = liveUpdateServiceConfig.lastestVersion ?: ""
                val deviceAllowed = liveUpdateServiceConfig.hardwareID ?: ""
                // A zero version code or blank version text means the config carries no offer.
                if (newVersionCode != 0 && !SystemUtils.helper.isBlank(versionText)) {
                    // Only offer the update when the current company code is in the allowed list
                    if (!SystemUtils.helper.isBlank(domainAllowed)) {
                        // domain is a comma-separated list. Splitting keeps trailing empty
                        // entries, and dropLastWhile removes them, so "A, B," yields "A" and " B".
                        val domainsAllow =
                            Regex(",").split(domainAllowed, 0)
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        val dbPath = CacheManager.getCache()
                            .getInt(
                              "Cache_Sync_LoginType"
                            )
                        var domainCurrent = ""
                        // The current company code comes from a different cache key, depending on
                        // whether the stored login type is online.
                        if (LoginType.getLoginType(dbPath) == LoginType.ONLINE) {
                            domainCurrent =
                                CacheManager.getCache()
                                    .getString("Cache_Sync_CompanyCode") ?: ""
                        } else {
                            domainCurrent =
                                CacheManager.getCache()
                                    .getString("Cache_Sync_CompanyCode_Remote") ?: ""
                        }
                        // Each entry is trimmed before comparison, so " B" from the split is
                        // tested as "B".
                        if (domainsAllow.any {
                                StringUtils2.sameText(
                                    StringUtils2.trimText(it).toString(),
                                    domainCurrent,
                                    true
                                )
                            }) {

                        } else {
                            // No allowed entry matched the current company code, so no dialog is
                            // shown.
                            return bShowUpdate;
                        }
                    }
                    val currentAppVersionCode =
                        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

                    // Only a strictly higher configured code triggers an offer. For example, 42
                    // against an installed 41 shows the dialog, while 41 against 41 does not.
                    if (newVersionCode > currentAppVersionCode) {
                        // A blank hardwareID list admits every device. Otherwise the Android ID
                        // must be found in it by containsText.
                        if (
                            !SystemUtils.helper.isBlank(deviceAllowed) && !StringUtils2.containsText(
                                deviceAllowed,
                                SystemUtils.helper.getAndroidId()
                            )
                        ) {
                            return bShowUpdate;
                        } else {
                            // showInstallDialog logs its own failures, so true is still returned
                            // even if the dialog could not be shown.
                            showInstallDialog(context, supportFragmentManager, versionText)
                            bShowUpdate = true;
                        }
                    }
                }
            }
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
        return bShowUpdate;
    }

    fun showInstallDialog(context: Activity,supportFragmentManager: FragmentManager, currentVersionText: String) {
        try {
            val updateDialogFragment = UpdateDialog(
                currentVersionText,
                InstallCallback(activity = context)
            )
            updateDialogFragment.show(supportFragmentManager, "InstallUpdateDialog")
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    /**
     * Opens the store listing for the app's own package through a market URI. If no activity
     * handles the intent, startActivity throws and the error is logged.
     */
    class InstallCallback(private val activity: Activity) : IUpdateDialog {
        override fun install() {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=" + activity.packageName)
                activity.startActivity(intent)
            } catch (e: Exception) {
                SystemUtils.helper.logError(e)
            }
        }

        /**
         * Dismissing the dialog requires no action.
         */
        override fun onDismiss() {
        }

    }
}
