/*
 * Carries the kitchen, print and area-service IDs of a returned item as read-only nullable strings
 * that start null, so only Gson can fill them from the matching JSON keys.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class ReturnItemWrapper {
    @SerializedName("ReturnAreaServiceID")
    val returnAreaServiceID: String? = null
    @SerializedName("PrintKitchenBarID")
    val printKitchenBarID: String? = null
    @SerializedName("AreaServiceIDByKitchen")
    val areaServiceIDByKitchen: String? = null
    @SerializedName("OtherPrintKitchenBarID")
    val otherPrintKitchenBarID: String? = null
    @SerializedName("KitchenID")
    val kitchenID: String? = null
}
