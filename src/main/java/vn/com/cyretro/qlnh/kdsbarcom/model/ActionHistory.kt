/*
 * Holds one action-history record as mutable properties that Gson fills from, or writes to, the
 * PascalCase JSON keys named by each SerializedName; the class has no logic of its own.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every field but actionType may be null; actionType defaults to 0 when unset.
 */
class ActionHistory {
    @SerializedName("ActionHistoryID")
    var actionHistoryID: String? = null
    /**
     * The Date fields are parsed and written with whatever date format the Gson instance in use is
     * set up with.
     */
    @SerializedName("CreatedDate")
    var createdDate: Date? = null
    @SerializedName("CreatedBy")
    var createdBy: String? = null
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null
    @SerializedName("ActionType")
    var actionType: Int = 0
    @SerializedName("KitchenID")
    var kitchenID: String? = null
    @SerializedName("RefDate")
    var refDate: Date? = null
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null
    @SerializedName("SenderName")
    var senderName: String? = null
    /**
     * DataContent stays a raw string here; nothing in this class parses what it holds.
     */
    @SerializedName("DataContent")
    var dataContent: String? = null
}
