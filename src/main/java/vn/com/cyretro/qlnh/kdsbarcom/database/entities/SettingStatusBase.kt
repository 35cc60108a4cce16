/*
 * Pairs an area service and a kitchen with an integer Status that defaults to 0.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

class SettingStatusBase {
    var SettingStatusID: String? = null

    var AreaServiceID: String? = null

    var KitchenID: String? = null

    var Status: Int = 0

    var RefID: String? = null
}
