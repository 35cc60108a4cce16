/*
 * Mutable holder for one sync record: every string and the date start null, while syncState and
 * version start at zero.
 */
package app.sync2

import java.util.Date

class SyncRecord {
    var remoteId: String? = null
    var syncState: Int = 0
    var payload: String? = null
    var name: String? = null
    var description: String? = null
    var version: Int = 0
    var code: String? = null
    var label: String? = null
    var lastSyncDate: Date? = null
    var note: String? = null
    var tag: String? = null
}
