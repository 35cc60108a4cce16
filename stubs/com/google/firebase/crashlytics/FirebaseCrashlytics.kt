// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics). No crash
// reporting service is reachable from this build; recorded exceptions are not sent anywhere (the
// callers also print and log them themselves).
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Empty; real Crashlytics saves it as a non-fatal report.
     */
    fun recordException(throwable: Throwable) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
