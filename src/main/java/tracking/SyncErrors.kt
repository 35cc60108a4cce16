/*
 * Carries a sync failure message in an Exception so it can be reported to Firebase Crashlytics
 * through send.
 */
package tracking

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * A sync failure reported as a non-fatal error; [send] records it with the crash reporter.
 */
open class SyncTrackingError(message: String, val isFatal: Boolean) : Exception(message) {
    fun send() {
        // Records this exception object itself, with the stack trace captured when it was
        // constructed; isFatal is not read here.
        FirebaseCrashlytics.getInstance().recordException(this)
    }
}

/**
 * The subclasses add nothing but their type, which tells upload, download and group failures apart
 * in reports.
 */
class SyncUploadDataError(message: String, isFatal: Boolean) : SyncTrackingError(message, isFatal)

class SyncDownloadDataError(message: String, isFatal: Boolean) : SyncTrackingError(message, isFatal)

class SyncDownloadGroupError(message: String, isFatal: Boolean) : SyncTrackingError(message, isFatal)
