/*
 * Moves settings and login data from older storage into the current cache layout.
 * migrateFromOldVersion reads the stored app and DB versions, preferring the old named cache and
 * falling back to the current one. For stored versions 1 to 126 it records 127 and forces a DMS
 * version reload; below 70 it first runs migrateCacheData. That method copies identifiers, tokens
 * and login info into "Cache_Sync_*" keys, calls saveSettings to turn preference values into
 * current setting keys, and clears the old cache last.
 */
package app.core

import android.util.Log
import app.api.LoginType
import app.api.PortionSize
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.PrefCache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class AppMigration {


    companion object {
        private var instance: AppMigration? = null

        /**
         * Lazily creates one shared instance on the first call and returns that same instance on
         * later calls.
         */
        fun getInstance(): AppMigration {
            if (instance == null) {
                instance = AppMigration()
            }
            return instance as AppMigration
        }

    }

    /**
     * Reads each legacy preference, using the given default when it was never stored, and writes
     * it under its current cache key. An exception stops the remaining writes and goes to
     * SystemUtils.handleException, so keys already written stay written.
     */
    fun saveSettings() {
        try {
            val dontWakeLockSetting = PrefCache.getInstance().getBoolean("Setting_Dont_Wake_Lock")
            // The old flag meant the opposite, so it is negated: a missing or false
            // "NOT_NOTIFY_ORDERCHANGE" gives true, which turns on every notify setting below.
            val notNotifyOrderSetting = !PrefCache.getInstance().getBoolean("NOT_NOTIFY_ORDERCHANGE", false)
            val volumeLevel = PrefCache.getInstance().getInt("PREF_KEY_SOUND_SETTING_DATA", 100)
            val newNotifySetting =
                PrefCache.getInstance().getBoolean("NOTICE_ORDER_SEND_KITCHEN_POC")
            val showHiddenOrderSetting = PrefCache.getInstance().getBoolean("is_hide_order_detail_return")
            // Defaults 5, 10 and 3 apply when a preference is absent; pref3 is not copied as is
            // but converted to a portion size further down.
            val pref1 = PrefCache.getInstance().getInt("Pref_PriorityNormal", 5)
            val pref2 = PrefCache.getInstance().getInt("Pref_PriorityHigh", 10)
            val pref3 = PrefCache.getInstance().getInt("Pref_CookingItemDisplayAmount", 3)

            // Thêm new setting
            val changeColorSetting = PrefCache.getInstance().getBoolean("is_change_order_color")
            val timeAppetiser = PrefCache.getInstance().getInt("TIME_APPETISER", 5)
            val timeMainCourse = PrefCache.getInstance().getInt("TIME_MAIN_COURSE", 10)
            val timeDessert = PrefCache.getInstance().getInt("TIME_DESSERT", 15)
            val showModifierLine = PrefCache.getInstance().getBoolean("CACHE_SETTING_SHOW_MODIFIERS_IN_MULTI_LINE")
            System.out.print("NOT_NOTIFY_ORDERCHANGE : $notNotifyOrderSetting, NOTICE_ORDER_SEND_KITCHEN_POC : $newNotifySetting")
            System.out.print("is_hide_order_detail_return : $showHiddenOrderSetting")
            System.out.print("Pref_PriorityNormal : $pref1")
            System.out.print("Pref_PriorityHight : $pref2")
            System.out.print("is_change_order_color : $changeColorSetting")
            System.out.print("TIME_APPETISER : $timeAppetiser")
            System.out.print("TIME_MAIN_COURSE : $timeMainCourse")
            System.out.print("TIME_DESSERT : $timeDessert")
            System.out.print("CACHE_SETTING_SHOW_MODIFIERS_IN_MULTI_LINE : $showModifierLine")

            AppCache.getCache().putBooleanAsync("CACHE_SETTING_ALWAYS_ON_SCREEN", dontWakeLockSetting)
            // Set setting tắt bật notification
            AppCache.getCache().putBoolean("CACHE_SETTING_NOTIFY_ORDER_CHANGE", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_NEW_ORDER", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_CANCEL_ORDER", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_NEW_ITEM", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_MOVE_ITEM", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_RETURN_ITEM", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_CANCEL_ITEM", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_MOVE_TABLE", notNotifyOrderSetting)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_NOTIFY_MERGE_TABLE", notNotifyOrderSetting)

            // Save thêm setting
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_VOICE_NOTIFY", newNotifySetting)
            AppCache.getCache().putInt("CACHE_SETTING_NOTIFY_VOLUME", volumeLevel)
            AppCache.getCache().putBooleanAsync("CACHE_SETTING_HIDE_SERVED_ITEM", showHiddenOrderSetting)
            // Đổi màu order khi có order phục vụ xong
            AppCache.getCache().putBoolean("CACHE_SETTING_CHANGE_COLOR_ITEM", changeColorSetting)
            AppCache.getCache().putInt("CACHE_SETTING_TIME_APPETISER", timeAppetiser)
            AppCache.getCache().putInt("CACHE_SETTING_TIME_MAIN_COURSE", timeMainCourse)
            AppCache.getCache().putInt("CACHE_SETTING_TIME_DESSERT", timeDessert)
            AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_MODIFIER_MULTI_LINE", showModifierLine)
            // The stored display amount, defaulting to 3, goes through PortionSize.fromValue, and
            // only the resulting type is kept.
            AppCache.getCache().putInt("CACHE_SETTING_ORDER_SIZE", PortionSize.fromValue(pref3).type)
            AppCache.getCache().putInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", pref1)
            AppCache.getCache().putInt("CACHE_SETTING_TIME_PRIORITY_HIGH", pref2)

        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }


    /**
     * Kiểm tra để nâng cấp app nếu cần thiết
     */
    fun migrateFromOldVersion() {
        try {
            val oldCache = AppCache.getCacheByName("Cukcuk_Cached")
            var storageAppVersion = oldCache.getInt("Cached_AppVersion")
            var storageDbVersion = oldCache.getInt("Cached_DB_VersionCode")
            // A value of 0 or below in the old cache counts as nothing stored, so the current
            // cache's keys are read instead.
            if (storageAppVersion <= 0)
                storageAppVersion = AppCache.getCache().getInt("Cache_App_AppVersion")
            if (storageDbVersion <= 0)
                storageDbVersion = AppCache.getCache().getInt("Cache_App_DBVersion")
            Log.d("KDS-Migration", "Kiểm tra để nâng cấp app nếu cần thiết...")
            Log.d("KDS-Migration", "Phiên bản Bếp Bar cũ: $storageAppVersion")
            Log.d("KDS-Migration", "Phiên bản DB Bếp Bar cũ: $storageDbVersion")

            // Only versions 1 to 126 migrate. For example, stored 65 gets the cache copy plus the
            // version bump, stored 100 gets only the bump and DMS flag, stored 127 just logs, and
            // 0 or anything above 127 does nothing.
            if (storageAppVersion > 0 && storageAppVersion < 127) {
                Log.d("KDS-Migration", "Chuẩn bị migrate với từng phiên bản...")
                if (storageAppVersion < 70) {
                    // Phiên bản ứng dụng < 70 => migrate cache
                    Log.d("KDS-Migration", "Migrate từ ${storageAppVersion} => 70...")
                    // migrateCacheData has no try of its own, so a failure there lands in the
                    // catch below before 127 is recorded, and the next run sees the old version
                    // again.
                    migrateCacheData(oldCache)
                    AppCache.getCache().putIntAsync("Cache_App_DBVersion", storageDbVersion)
                }
                // Recording 127 is what sends later starts into the up-to-date branch instead of
                // migrating again.
                AppCache.getCache().putInt("Cache_App_AppVersion", 127)

                // Thực hiện tải lại phiên bản DMS
                AppCache.getCache().putBoolean("Cache_ForceUpdateVersionDMS", true)
                Log.d("KDS-Migration", "Migrate Bếp Bar thành công!")
            } else if (storageAppVersion == 127) {
                Log.d("KDS-Migration", "Bếp Bar đã là phiên bản mới nhất!")
            }
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
            Log.d("KDS-Migration", "Migrate Bếp Bar lỗi!")
        }
    }

    /**
     * Migrate cache dữ liệu cũ
     */
    fun migrateCacheData(oldCache: AppCache) {
        // Dữ liệu cũ
        val branchId = oldCache.getString("Cache_BranchID")
        // companyCodeCache below reads the same key, and its unconditional write to
        // "Cache_Sync_CompanyCode" comes after this guarded one, so the later write decides the
        // stored value.
        val companyCode = oldCache.getString("Cache_CompanyCode")
        val loginType = oldCache.getInt("Cache_LoginType")
        val companyCodeCache = oldCache.getString("Cache_CompanyCode")
        val companyCodeOffline = oldCache.getString("Cache_CompanyCode_Offline")
        val companyCodeOnline = oldCache.getString("Cache_CompanyCode_Online")
        val token = oldCache.getString("Cache_Token")
        val lastSyncDate = oldCache.getString("Cache_LastSyncDate")
        val deviceId = oldCache.getString("Cache_DeviceID")
        val serviceDeviceId = oldCache.getString("Cache_ServiceDeviceID")
        // The offline user name comes from a separate named cache, not from oldCache, and that
        // cache is not cleared at the end.
        val offlineUserName = AppCache.getCacheByName("vn.com.cyretro.qlnh.kds.WEB_SERVICES").getString("pref_username")
        val pref = PrefCache.getInstance().getString("Pref_KitchenMap")
        // The kitchen map is copied only when the preference holds text, so a missing or empty map
        // leaves the new key as it was.
        if (!pref.isNullOrEmpty()) {
            AppCache.getCache().putStringAsync("Cache_Sync_Branch_Map_Kitchen", pref)
        }

        // Migrate cache mới
        if (!branchId.isNullOrEmpty())
            AppCache.getCache().putStringAsync("Cache_Sync_BranchID", branchId)
        // Guarded copies write only non-empty values, so a blank old value never overwrites an
        // existing new one.
        if (!companyCode.isNullOrEmpty())
            AppCache.getCache().putStringAsync("Cache_Sync_CompanyCode", companyCode)
        AppCache.getCache().putIntAsync("Cache_Sync_LoginType", loginType)
        // Login info
        AppCache.getCache().putIntAsync("Cache_Sync_LoginType", loginType)
        // These login writes have no guard, so null or empty old values are written as they are.
        AppCache.getCache().putStringAsync("Cache_Sync_CompanyCode", companyCodeCache)
        AppCache.getCache().putStringAsync("Cache_Sync_CompanyCode_Online", companyCodeOnline)
        AppCache.getCache().putStringAsync("Cache_Sync_CompanyCode_Offline", companyCodeOffline)
        // Login info
        val loginInfo = UserLoginInfo(companyCodeCache, offlineUserName, null)
        val strLogin = GsonHelper.getInstance().toJson(loginInfo, UserLoginInfo::class.java)
        // The serialized login info goes under the online key only when the old login type equals
        // LoginType.ONLINE.value. Any other stored value selects the offline key.
        if (loginType == LoginType.ONLINE.value) {
            AppCache.getCache().putStringAsync("CACHE_LOGIN_USER_LOGIN_INFO_ONLINE", strLogin)
        } else {
            AppCache.getCache().putStringAsync("CACHE_LOGIN_USER_LOGIN_INFO_OFFLINE", strLogin)
        }

        if (!token.isNullOrEmpty())
            AppCache.getCache().putStringAsync("Cache_Sync_Token", token)
        // This logs the current cache's sync date, not the lastSyncDate read from oldCache above.
        Log.d("KDS-Migration", "Dữ liệu migrate: LastSyncDate " + AppCache.getCache().getString("Cache_Sync_LastSyncDate"))
        if (!deviceId.isNullOrEmpty())
            AppCache.getCache().putStringAsync("Cache_Sync_DeviceID", deviceId)
        if (!serviceDeviceId.isNullOrEmpty())
            AppCache.getCache().putStringAsync("Cache_Sync_ServiceDeviceID", serviceDeviceId)
        // Settings are translated from PrefCache before the old cache is cleared; saveSettings
        // catches its own errors, so a failure there does not stop the clear.
        saveSettings()
        // Xóa toàn bộ dữ liệu cache cũ
        oldCache.clearAll(false)
    }

}
