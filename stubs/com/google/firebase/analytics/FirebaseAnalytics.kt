// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). No analytics
// service is reachable from this build, so events, screens and user properties are dropped.
package com.google.firebase.analytics

import android.app.Activity
import android.os.Bundle

/**
 * Empty methods; the real class records and uploads these.
 */
class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {}

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {}

    fun setUserProperty(name: String, value: String?) {}

    companion object {
        internal val instance = FirebaseAnalytics()
    }
}
