package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * One component row under inventoryItemID that points to childItemID, with quantity, price and
 * sortOrder. isChildOfComBoOrMaterial is computed, not stored.
 */
class InventoryItemMaterial {
    @SerializedName("InventoryItemMaterialID")
    var inventoryItemMaterialID: String? = null //ID
    @SerializedName("InventoryItemID")
    var inventoryItemID: String? = null //ID hang hoa
    @SerializedName("ChildItemID")
    var childItemID: String? = null //ID hang hoa con
    @SerializedName("UnitID")
    var unitID: String? = null //DVT
    @SerializedName("Quantity")
    var quantity //So luong
            = 0.0
    @SerializedName("Price")
    var price //Gia
            = 0.0
    @SerializedName("AcceptExchange")
    var acceptExchange //Cho phép thay thế hàng
            = false
    @SerializedName("SortOrder")
    var sortOrder //Thứ tự
            = 0

    /**Tự tính toán không lưu xuống CSDL(dùng cho combo, chế biến đặc biệt)*/
    @MISADraftField
    @SerializedName("IsChildOfComBoOrMaterial")
    var isChildOfComBoOrMaterial //Có phải là combo
            = false
}
