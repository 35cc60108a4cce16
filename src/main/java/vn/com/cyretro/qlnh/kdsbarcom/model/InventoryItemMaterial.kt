package vn.com.cyretro.qlnh.kdsbarcom.model

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * One component row under InventoryItemID that points to ChildItemID, with Quantity, Price and
 * SortOrder. IsChildOfComBoOrMaterial is computed, not stored.
 */
class InventoryItemMaterial {
    var InventoryItemMaterialID: String? = null //ID
    var InventoryItemID: String? = null //ID hang hoa
    var ChildItemID: String? = null //ID hang hoa con
    var UnitID: String? = null //DVT
    var Quantity //So luong
            = 0.0
    var Price //Gia
            = 0.0
    var AcceptExchange //Cho phép thay thế hàng
            = false
    var SortOrder //Thứ tự
            = 0

    /**Tự tính toán không lưu xuống CSDL(dùng cho combo, chế biến đặc biệt)*/
    @MISADraftField
    var IsChildOfComBoOrMaterial //Có phải là combo
            = false
}
