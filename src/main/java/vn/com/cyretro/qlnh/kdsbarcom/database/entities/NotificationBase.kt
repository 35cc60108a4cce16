/*
 * Mutable notification record with title, content, links, target IDs, dates and status fields; the
 * numeric fields start at 0, IsForceRead starts false and all others start as null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class NotificationBase
{

    var AreaServiceID : String? = null

    var ContentDetail : String? = null

    var CreatedBy : String? = null

    var CreatedDate : Date? = null

    var DetailUri : String? = null

    // EditMode carries both IEditMode and IIgnoreAnnotation, whereas NationalLanguageBase marks
    // its EditMode with IEditMode alone.
    @IEditMode
    @IIgnoreAnnotation

    var EditMode : Int = 0

    var ISMACID : Int = 0

    var IsForceRead : Boolean = false

    var KitchenID : String? = null

    var ModifiedBy : String? = null

    var ModifiedDate : Date? = null

    // NotificationID takes the key annotation without arguments, so the annotation's default
    // applies.
    @IPrimaryKeyAnnotation

    var NotificationID : String? = null

    var NotificationType : Int = 0

    var ObjectID : String? = null

    // PushDate and ReceiptDate are separate nullable dates that stay null until assigned.
    var PushDate : Date? = null

    var ReceiptDate : Date? = null

    var Status : Int = 0

    var SubContent : String? = null

    var ThumbnailsImage : String? = null

    var Title : String? = null

}
