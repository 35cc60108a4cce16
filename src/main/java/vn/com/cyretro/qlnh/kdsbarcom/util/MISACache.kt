/*
 * Stores key-value data in a private SharedPreferences file, with typed reads that fall back to
 * defaults and writes that either commit (synchronous, blocking) or apply (asynchronous). The
 * companion keeps one shared instance, built lazily from the application context on the first
 * getCache call and guarded by @Synchronized. createCache instead builds a separate wrapper for
 * any file name.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.NonNull
import vn.com.cyretro.qlnh.kdsbarcom.app.App

/**
 * Lưu trữ dữ liệu cache bằng SharedPreferences
 */
class MISACache(context: Context, prefName: String) {
    private val sharePreference: SharedPreferences =
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

    companion object {
        private var instance: MISACache? = null

        @JvmStatic
        @NonNull
        @JvmOverloads
        @Synchronized
        fun getCache(prefName: String = "BepBarCache"): MISACache {
            // Only the first call's prefName picks the shared file. Later calls return that same
            // instance whatever name they pass.
            if (instance == null) {
                instance = MISACache(
                    App.getApp(),
                    prefName
                )
            }
            return instance!!
        }

        // The other call forms of the shared cache, and of a cache of its own for a given name.
        @JvmStatic fun getInstance() = getCache()
        @JvmStatic fun getDefault() = getCache()
        @JvmStatic fun getCacheByName(prefName: String) = createCache(prefName)

        @JvmStatic
        @NonNull
        @JvmOverloads
        @Synchronized
        fun createCache(prefName: String): MISACache {
            // Each call returns a new wrapper that is never stored in instance, so callers holding
            // it do not share it with getCache.
            return MISACache(
                App.getApp(),
                prefName
            )
        }
    }

    /**
     * With commit true the clear is written before returning; with false apply returns at once and
     * writes in the background.
     */
    fun clearAll(commit: Boolean) {
        val editor = sharePreference.edit()
        editor.clear()
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    fun removeByKey(keyCache: String, commit: Boolean) {
        val prefEntries = sharePreference.all
        // Walks every stored key and removes only exact matches, opening a fresh editor and write
        // for each match.
        for ((key) in prefEntries) {
            if (key.contentEquals(keyCache)) {
                val editor = sharePreference.edit()
                editor.remove(key)
                if (commit) {
                    editor.commit()
                } else {
                    editor.apply()
                }
            }
        }
    }

    fun removeByPrefix(prefixKey: String, commit: Boolean) {
        val prefEntries = sharePreference.all
        for ((key) in prefEntries) {
            // For example, prefix "order_" removes both "order_1" and "order_2", each with its own
            // write; an empty prefix matches and removes every key.
            if (key.startsWith(prefixKey)) {
                val editor = sharePreference.edit()
                editor.remove(key)
                if (commit) {
                    editor.commit()
                } else {
                    editor.apply()
                }
            }
        }
    }

    fun getBoolean(key: String): Boolean {
        return sharePreference.getBoolean(key, false)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharePreference.getBoolean(key, defaultValue)
    }

    fun getInt(key: String): Int {
        // A missing key reads as -1, so callers cannot tell it apart from a stored -1.
        return getInt(key, -1)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharePreference.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = -1L): Long {
        return sharePreference.getLong(key, defaultValue)
    }

    fun getString(key: String): String? {
        return sharePreference.getString(key, null)
    }

    fun getString(key: String, defaultValue: String): String {
        return sharePreference.getString(key, defaultValue) as String
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor = sharePreference.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun putBooleanAsync(key: String, value: Boolean) {
        val editor = sharePreference.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putInt(key: String, value: Int) {
        val editor = sharePreference.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun putIntAsync(key: String, value: Int) {
        val editor = sharePreference.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun putLong(key: String?, value: Long) {
        // A null key is silently ignored. Unlike the other put methods, this one always writes
        // asynchronously.
        if (key == null) return
        val editor = sharePreference.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun putString(key: String, value: String?) {
        val editor = sharePreference.edit()
        // Per SharedPreferences.Editor, a null value removes the key, so a later getString returns
        // its default.
        editor.putString(key, value)
        editor.commit()
    }

    fun putStringAsync(key: String, value: String?) {
        val editor = sharePreference.edit()
        editor.putString(key, value)
        editor.apply()
    }

}
