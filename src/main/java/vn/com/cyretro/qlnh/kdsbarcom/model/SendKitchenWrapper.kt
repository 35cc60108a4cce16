package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * These are the fields of ReturnItemWrapper, with AreaServiceID in place of ReturnAreaServiceID;
 * all start null.
 */
class SendKitchenWrapper {
    val KitchenID: String? = null
    val PrintKitchenBarID: String? = null
    val AreaServiceIDByKitchen: String? = null
    val OtherPrintKitchenBarID: String? = null
    val AreaServiceID: String? = null
}
