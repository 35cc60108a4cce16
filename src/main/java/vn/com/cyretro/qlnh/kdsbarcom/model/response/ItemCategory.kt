/*
 * Maps a category ID and name from JSON and defines identity by the ID alone, so sets, map keys
 * and distinct() treat categories with the same ID as one.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class ItemCategory {
    /**
     * ID nhóm hàng
     */
    @SerializedName("InventoryItemCategoryID")
    var inventoryItemCategoryID: String

    /**
     * Tên nhóm hàng
     */
    @SerializedName("ItemCategoryName")
    var itemCategoryName: String

    constructor(inventoryItemCategoryID: String, itemCategoryName: String) {
        this.inventoryItemCategoryID = inventoryItemCategoryID
        this.itemCategoryName = itemCategoryName
    }

    /**
     * For example, ("A", "Drinks") and ("A", "Bar") compare equal. Any object that is not an
     * ItemCategory, null included, compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ItemCategory) {
            other.inventoryItemCategoryID == inventoryItemCategoryID
        }else{
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return inventoryItemCategoryID.hashCode()
    }

}
