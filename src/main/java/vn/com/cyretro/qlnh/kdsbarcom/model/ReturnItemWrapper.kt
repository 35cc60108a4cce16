package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * All fields are read-only and start null; no constructor sets them.
 */
class ReturnItemWrapper {
    val ReturnAreaServiceID: String? = null
    val PrintKitchenBarID: String? = null
    val AreaServiceIDByKitchen: String? = null
    val OtherPrintKitchenBarID: String? = null
    val KitchenID: String? = null
}
