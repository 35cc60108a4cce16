/*
 * Groups the cashier, category, item type, kitchen, shift and unit lists carried alongside the
 * kitchen quantity rows. Gson fills each list by its JSON key and leaves any absent list null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class DataQuantityInventoryItemFromKitchen {
    @SerializedName("lstCashier")
    var lstCashier: List<ListCashier>? = null

    @SerializedName("lstItemCategory")
    var lstItemCategory: List<ItemCategory>? = null

    /**
     * Elements, not just the list, may be null here and in the lists below.
     */
    @SerializedName("lstItemType")
    var lstItemType: List<InventoryItemTypeSimple?>? = null

    @SerializedName("lstKitchen")
    var lstKitchen: List<ListKitchen?>? = null

    @SerializedName("lstQuantityItemFromKitchen")
    var lstQuantityItemFromKitchen: List<QuantityInventoryItemFromKitchen?>? = null

    @SerializedName("lstShift")
    var lstShift: List<ListShift?>? = null

    @SerializedName("lstUnit")
    var lstUnit: List<ListUnit?>? = null
}
