/*
 * Describes one change made to an order, read by Gson from JSON. Order number, table name,
 * customer name and order type each come as an old and new pair, with the affected item name, unit
 * and quantity. Missing numeric keys default to 0.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

class LastChangeInfo {
    /**
     * Plain Int with no mapping in this class, so a missing key reads as 0.
     */
    @SerializedName("ActionType")
    var actionType: Int = 0
    @SerializedName("OldOrderNo")
    var oldOrderNo: String? = null
    @SerializedName("NewOrderNo")
    var newOrderNo: String? = null
    @SerializedName("OldTableName")
    var oldTableName: String? = null
    @SerializedName("NewTableName")
    var newTableName: String? = null
    @SerializedName("OldCustomerName")
    var oldCustomerName: String? = null
    @SerializedName("NewCustomerName")
    var newCustomerName: String? = null
    @SerializedName("InventoryItemName")
    var inventoryItemName: String? = null
    @SerializedName("UnitName")
    var unitName: String? = null
    /**
     * Double defaulting to 0.0, so an absent quantity cannot be told apart from a zero quantity.
     */
    @SerializedName("Quantity")
    var quantity: Double = 0.0
    @SerializedName("OldOrderType")
    var oldOrderType: Int = 0
    @SerializedName("NewOrderType")
    var newOrderType: Int = 0
}
