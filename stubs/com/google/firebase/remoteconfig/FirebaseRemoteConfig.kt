// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). The
// config service is not reachable from this build: every fetch completes unsuccessfully, so the
// callers keep their cached values, and reads return the empty default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var settings: FirebaseRemoteConfigSettings? = null

    /**
     * Stored only; nothing here throttles fetches.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /**
     * Always fails; the real call fetches and activates values.
     */
    fun fetchAndActivate(): Task<Boolean> =
        Tasks.forException(IllegalStateException("Firebase Remote Config is not available"))

    /** No value is ever fetched, so every key reads as the empty string. */
    fun getString(key: String): String = ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
