package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

/**
 * ParentID, IsLeaf and Grade are plain stored values; nothing in this class keeps them consistent
 * with each other.
 */
class InventoryItemCategoryBase {
    /**
     * The field: target places the key marker on the backing field.
     */
    @field:IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemCategoryID: String? = null

    /// <summary>
    /// Mã danh mục
    /// </summary>
    var ItemCategoryCode: String? = null

    /// <summary>
    /// Tên danh mục vật tư
    /// </summary>
    var ItemCategoryName: String? = null

    /// <summary>
    /// Nhóm hàng gốc
    /// </summary>
    var ParentID: String? = null

    /// <summary>
    /// Là nút lá
    /// </summary>
    var IsLeaf: Boolean = false

    /// <summary>
    /// Loại hàng hóa
    /// </summary>
    var ItemType: Int = 0

    /// <summary>
    /// Loại danh mục
    /// </summary>
    var CategoryType: Int = 0

    /// <summary>
    /// Mô tả
    /// </summary>
    var Description: String? = null

    /// <summary>
    /// Ngưng sử dụng
    /// </summary>
    var Inactive: Boolean = false

    /// <summary>
    /// Cấp bậc
    /// </summary>
    var Grade: Int = 0

    /// <summary>
    /// Mã nhóm trong MISA
    /// </summary>
    var MISACode: String? = null

    /// <summary>
    /// Mã bếp
    /// </summary>
    var KitchenID: String? = null

    /// <summary>
    /// Thứ tự sắp xếp
    /// </summary>
    var SortOrder: Int = 0
}
