/*
 * Mutable record for a national language row with audit dates and an edit state; only EditMode and
 * IsDefault have non-null starting values.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class NationalLanguageBase
{

    var CreatedBy : String? = null

    var CreatedDate : Date? = null

    // EditMode carries IEditMode from the sqlite library and starts at 0.
    @IEditMode

    var EditMode : Int = 0

    var IsDefault : Boolean = false

    var LanguageID : String? = null

    var LanguageStatus : String? = null

    var ModifiedBy : String? = null

    var ModifiedDate : Date? = null

    // The primary key is set explicitly here, while NationalBase gives its key annotation no
    // argument.
    @IPrimaryKeyAnnotation(isPrimaryKey = true)

    var NationalLanguageID : String? = null

}
