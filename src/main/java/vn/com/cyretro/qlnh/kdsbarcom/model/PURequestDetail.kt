/*
 * One line of a request, mapped by Gson to PascalCase keys, with every field mutable and given a
 * default.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

class PURequestDetail {
    @SerializedName("RefID")
    var refID: String? = null

    @SerializedName("RefDetailID")
    var refDetailID: String? = null

    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null

    @SerializedName("InventoryItemName")
    var inventoryItemName: String? = null

    @SerializedName("ItemCategoryName")
    var itemCategoryName: String? = null

    @SerializedName("UnitID")
    var unitID: String? = null

    @SerializedName("UnitName")
    var unitName: String? = null

    /**
     * Quantity, QuantityOnBook, QuantityTemp and QuantityNeed are non-null Doubles starting at
     * 0.0, and the class can be built with no arguments, so a JSON key absent on parsing leaves
     * 0.0 rather than null.
     */
    @SerializedName("Quantity")
    var quantity: Double = 0.toDouble()

    @SerializedName("QuantityOnBook")
    var quantityOnBook: Double = 0.toDouble()

    @SerializedName("QuantityTemp")
    var quantityTemp: Double = 0.toDouble()

    @SerializedName("QuantityNeed")
    var quantityNeed: Double = 0.toDouble()

    @SerializedName("CreatedBy")
    var createdBy: String? = null

    /**
     * SortOrder and EditMode likewise fall back to 0 when absent.
     */
    @SerializedName("SortOrder")
    var sortOrder: Int = 0

    @SerializedName("EditMode")
    var editMode: Int = 0

    /**
     * Both Date fields start null, and their JSON text depends on the date format of whichever
     * Gson instance serializes them.
     */
    @SerializedName("CreatedDate")
    var createdDate: Date? = null

    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null

    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null
}
