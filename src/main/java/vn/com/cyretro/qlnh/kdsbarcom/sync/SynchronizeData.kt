/*
 * Holds one synchronization record, mapped under identical names to JSON through Gson and to
 * SQLite columns through IFieldAnnotation.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync

import com.google.gson.annotations.SerializedName
import libraries.sqlite.IFieldAnnotation

class SynchronizeData {
    /**
     * synchronizeID is lateinit, so reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("SynchronizeID")
    @IFieldAnnotation("SynchronizeID")
    lateinit var synchronizeID: String

    @SerializedName("ObjectID")
    @IFieldAnnotation("ObjectID")
    var objectID: String? = null

    @SerializedName("TableName")
    @IFieldAnnotation("TableName")
    var tableName: String? = null

    @SerializedName("RefID")
    @IFieldAnnotation("RefID")
    var refID: String? = null

    /**
     * action stays 0 when no value is assigned.
     */
    @SerializedName("Action")
    @IFieldAnnotation("Action")
    var action = 0

    @SerializedName("Data")
    @IFieldAnnotation("Data")
    var data: String? = null
}
