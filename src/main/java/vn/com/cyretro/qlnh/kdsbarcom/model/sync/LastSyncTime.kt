/*
 * Records the last sync time for each feature group, mapped to a SQLite row and to JSON under the
 * same names.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

import libraries.sqlite.IFieldAnnotation

class LastSyncTime {
    @IFieldAnnotation("GroupID")
    @SerializedName("GroupID")
    var groupID: Int = 0
    @IFieldAnnotation("LastSyncTime")
    @SerializedName("LastSyncTime")
    var lastSyncTime: String? = null
}
