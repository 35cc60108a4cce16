/*
 * Mutable record for an addition entry, keyed by InventoryItemAdditionID through the primary-key
 * annotation, with branch, category and item links, a unit price and per-channel tax rates and
 * amounts.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class InventoryItemAdditionBase {
    @field:IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemAdditionID: String? = null
    var BranchID: String? = null
    var InventoryItemCategoryAdditionID: String? = null
    var Description: String? = null
    var InventoryItemID: String? = null
    var InventoryItemNameForKitchen: String? = null
    var IsMenu = false
    var InActive = false
    var UnitPrice = 0.0
    /**
     * Rates are nullable, so an unset rate stays null, while the amount fields default to 0.0.
     */
    var TakeAwayTaxRate: Double? = null
    var DeliveryTaxRate: Double? = null
    var ServeAtRestaurantTaxRate: Double? = null
    var PreTaxAmount = 0.0
    var TakeAwayTaxAmount = 0.0
    var DeliveryTaxAmount = 0.0
    var ServeAtRestaurantTaxAmount = 0.0
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
}
