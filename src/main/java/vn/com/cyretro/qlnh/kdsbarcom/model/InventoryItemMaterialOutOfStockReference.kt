package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date

import libraries.sqlite.IEditMode

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Lưu danh sách các [InventoryItem] mà có [materialID] giống nhau
 */
class InventoryItemMaterialOutOfStockReference {
    /**
     * One row per inventoryItemID that shares a materialID, scoped by kitchenID and branchID, so a
     * material marked out of stock can reach every item using it.
     */
    @SerializedName("InventoryItemMaterialOutOfStockReferenceID")
    var inventoryItemMaterialOutOfStockReferenceID: String? = null
    @SerializedName("MaterialID")
    var materialID //ID [InventoryItemMaterial]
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
    @SerializedName("InventoryItemID")
    var inventoryItemID //ID [InventoryItem]
            : String? = null

    /**
     * EditMode holds the unsaved add, edit or delete state and starts at 0, as in the other
     * out-of-stock classes.
     */
    @IEditMode
    @MISADraftField
    @SerializedName("EditMode")
    var editMode: Int = 0
}
