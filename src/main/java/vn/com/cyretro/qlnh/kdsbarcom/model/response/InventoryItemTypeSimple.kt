/*
 * Pairs an integer item-type code with its display name for JSON mapping.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class InventoryItemTypeSimple {
    /**
     * Loại hàng
     */
    @SerializedName("InventoryItemTypeSimple")
    var inventoryItemTypeSimple = 0

    /**
     * tên loại hàng
     */
    @SerializedName("InventoryItemTypeSimpleName")
    var inventoryItemTypeSimpleName: String

    /**
     * Both values are required, and the 0 initializer on the code is always replaced here.
     */
    constructor(inventoryItemTypeSimple: Int, inventoryItemTypeSimpleName: String) {
        this.inventoryItemTypeSimple = inventoryItemTypeSimple
        this.inventoryItemTypeSimpleName = inventoryItemTypeSimpleName
    }
}
