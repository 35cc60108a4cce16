package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Lưu danh sách các [InventoryItem] mà có [MaterialID] giống nhau
 */
class InventoryItemMaterialOutOfStockReference {
    /**
     * One row per InventoryItemID that shares a MaterialID, scoped by KitchenID and BranchID, so a
     * material marked out of stock can reach every item using it.
     */
    var InventoryItemMaterialOutOfStockReferenceID: String? = null
    var MaterialID //ID [InventoryItemMaterial]
            : String? = null
    var CreatedDate //Ngày tạo
            : Date? = null
    var CreatedBy // Tạo bới
            : String? = null
    var ModifiedDate //Ngày cập nhật
            : Date? = null
    var ModifiedBy: String? = null
    var KitchenID //ID phân khu
            : String? = null
    var BranchID //ID chi nhánh
            : String? = null
    var InventoryItemID //ID [InventoryItem]
            : String? = null

    /**
     * EditMode holds the unsaved add, edit or delete state and starts at 0, as in the other
     * out-of-stock classes.
     */
    @IEditMode
    @MISADraftField
    var EditMode: Int = 0
}
