package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Out-of-stock mark for one inventoryItemID, scoped by kitchenID and branchID. Same shape as
 * InventoryItemMaterialOutOfStock apart from the key.
 */
class InventoryItemOutOfStock {
    @SerializedName("InventoryItemOutOfStockID")
    var inventoryItemOutOfStockID: String? = null
    @SerializedName("InventoryItemID")
    var inventoryItemID //ID mặt hàng
            : String? = null
    @SerializedName("CreatedDate")
    var createdDate //Ngày tạo
            : Date? = null
    @SerializedName("CreatedBy")
    var createdBy // Tạo bới
            : String? = null
    @SerializedName("ModifiedDate")
    var modifiedDate //Ngày cập nhật
            : Date? = null
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null
    @SerializedName("KitchenID")
    var kitchenID //ID phân khu
            : String? = null
    @SerializedName("BranchID")
    var branchID //ID chi nhánh
            : String? = null

    /**
     * EditMode holds the unsaved add, edit or delete state, with default 0.
     */
    @IEditMode
    @MISADraftField
    @SerializedName("EditMode")
    var editMode //trạng thái : Thêm sửa xóa chưa lưu
            = 0
}
