/*
 * Does no loading work: initialize only writes one info log line naming the package.
 */
package t0

import android.content.Context
import android.util.Log

/**
 * Runs on the base context before anything else in the process, for loading the secondary dex
 * files. From API 21 (the app's minimum) the runtime loads every classes*.dex itself, so there is
 * nothing left to install and only the fact is logged.
 */
object BaseContextInitializer {

    @JvmStatic
    fun initialize(context: Context?) {
        // A null context is allowed; the string template then prints null as the package name.
        Log.i("MultiDex", "VM has multidex support, nothing to install for ${context?.packageName}")
    }
}
