/*
 * Wraps the app's default SharedPreferences behind one lazily created shared instance. Its readers
 * fill in defaults: false for booleans, 0 for ints and null for strings.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.annotation.NonNull
import vn.com.cyretro.qlnh.kdsbarcom.app.App

class PrefCache(context: Context) {
    private var preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    companion object {
        private var Instance: PrefCache? = null

        /**
         * Synchronized, so concurrent first calls build only one instance; App.appContext must be
         * ready before the first call.
         */
        @JvmStatic
        @NonNull
        @JvmOverloads
        @Synchronized
        fun getInstance(): PrefCache {
            if (Instance == null) {
                Instance = PrefCache(App.appContext)
            }
            return Instance as PrefCache
        }
    }
}
