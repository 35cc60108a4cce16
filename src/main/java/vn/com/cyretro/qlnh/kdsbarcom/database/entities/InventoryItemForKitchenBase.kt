/*
 * Plain mutable record tying an inventory item to a kitchen within a branch, with audit fields;
 * every field starts null, so readers must handle unset values.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

class InventoryItemForKitchenBase {
    var BranchID: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    var InventoryItemForKitchenID: String? = null
    var InventoryItemID: String? = null
    var KitchenID: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
}
