/*
 * A mutable record linking a RefID, area and kitchen to a first-send time, a last-serve-all time
 * and a recall flag; no field has a primary-key annotation.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

class DateTimeSendKitchenBarReferenceBase {
    var DateTimeSendKitchenBarRefID: String? = null

    var FirstSendDateTime: Date? = null

    var LastServeAllDateTime: Date? = null

    var AreaServiceID: String? = null

    var RefID: String? = null

    var KitchenID: String? = null

    var IsRecall: Boolean = false

    @IEditMode
    @IIgnoreAnnotation
    var EditMode: Int = 0
}
