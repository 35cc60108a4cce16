package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Out-of-stock mark for one InventoryItemID, scoped by KitchenID and BranchID. Same shape as
 * InventoryItemMaterialOutOfStock apart from the key.
 */
class InventoryItemOutOfStock {
    var InventoryItemOutOfStockID: String? = null
    var InventoryItemID //ID mặt hàng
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

    /**
     * EditMode holds the unsaved add, edit or delete state, with default 0.
     */
    @IEditMode
    @MISADraftField
    var EditMode //trạng thái : Thêm sửa xóa chưa lưu
            = 0
}
