/*
 * Record of one connection state with an annotated primary key. Each instance gets its own random
 * UUID and the construction time as local yyyy-MM-dd'T'HH:mm:ss text without a zone, since
 * defaults are evaluated per construction; every other field defaults to zero, null or an empty
 * string.
 */
package sync.model

import app.util.formatDate
import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation
import java.util.Date
import java.util.UUID

/**
 * editMode carries both the IEditMode and IIgnoreAnnotation markers.
 */
class ConnectionState2(@IPrimaryKeyAnnotation(isPrimaryKey = true) var ConnectionStateID: String = UUID.randomUUID().toString(),
                       var ConnectionType: String = "",
                       var attempts: Int = 0,
                       var status: Int = 0,
                       var remark: String? = null,
                       var note: String? = null,
                       var extra: String? = null,
                       var CurrentTimeLog: String = Date().formatDate("yyyy-MM-dd'T'HH:mm:ss"),
                       var networkType: String? = null,
                       var signalLevel: Int = 0,
                       var rssi: Int = 0,
                       var syncStatus: String? = null,
                       var data: String? = null,
                       var ssId: String? = null,
                       var mode: Int = 0,
                       @IEditMode @IIgnoreAnnotation var editMode: Int = 0) {

}
