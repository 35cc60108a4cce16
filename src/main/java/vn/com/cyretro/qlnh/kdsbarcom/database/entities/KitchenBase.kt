/*
 * Plain kitchen record with no annotations or dates; type, device and print-stamp integers default
 * to 0 and Inactive to false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

class KitchenBase {
    var BranchID: String? = null
    var ColorCode: String? = null
    var Description: String? = null
    var Inactive: Boolean = false
    var KitchenDevice: Int = 0
    var KitchenID: String? = null
    var KitchenName: String? = null
    var KitchenType: Int = 0
    var PrintStampTime: Int = 0
}
