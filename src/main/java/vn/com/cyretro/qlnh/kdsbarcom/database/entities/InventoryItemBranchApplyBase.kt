/*
 * Row linking a branch, an inventory item and an apply entry.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

class InventoryItemBranchApplyBase {
    var BranchID: String? = null
    var InventoryItemID: String? = null
    var ItemApplyID: String? = null
}
