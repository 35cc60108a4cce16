/*
 * Mutable record of a national name for a language and a location, with audit fields; every
 * property starts as null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class NationalBase
{

    var CreatedBy : String? = null

    var CreatedDate : Date? = null

    // The key annotation is given here with no argument, so whether Language counts as key rests
    // on the annotation's default.
    @IPrimaryKeyAnnotation

    var Language : String? = null

    var LocationID : String? = null

    var ModifiedBy : String? = null

    var ModifiedDate : Date? = null

    var NationalName : String? = null

}
