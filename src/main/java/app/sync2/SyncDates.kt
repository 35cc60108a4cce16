/*
 * Holds an old and a new sync date, null until set, which Gson maps to the JSON keys
 * LastSyncDateOld and LastSyncDateNew.
 */
package app.sync2

import com.google.gson.annotations.SerializedName

import java.util.Date

class SyncDates {
    @SerializedName("LastSyncDateOld")
    private var lastSyncDateOld: Date? = null

    @SerializedName("LastSyncDateNew")
    private var lastSyncDateNew: Date? = null

    fun setLastSyncDateNew(lastSyncDateNew: Date?) {
        this.lastSyncDateNew = lastSyncDateNew
    }

    fun setLastSyncDateOld(lastSyncDateOld: Date?) {
        this.lastSyncDateOld = lastSyncDateOld
    }
}
