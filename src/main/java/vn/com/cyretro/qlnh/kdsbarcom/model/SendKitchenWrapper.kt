package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * These are the fields of ReturnItemWrapper, with areaServiceID in place of ReturnAreaServiceID;
 * all start null.
 */
class SendKitchenWrapper {
    @SerializedName("KitchenID")
    val kitchenID: String? = null
    @SerializedName("PrintKitchenBarID")
    val printKitchenBarID: String? = null
    @SerializedName("AreaServiceIDByKitchen")
    val areaServiceIDByKitchen: String? = null
    @SerializedName("OtherPrintKitchenBarID")
    val otherPrintKitchenBarID: String? = null
    @SerializedName("AreaServiceID")
    val areaServiceID: String? = null
}
