/*
 * Mutable record of a unit entry for an inventory item, holding a rate with an operator string, a
 * sale-unit flag and a sort order, plus audit fields.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import java.util.Date

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class InventoryItemUnitConvertBase {
    /**
     * Nullable, unlike the defaulted Double fields in the other records, so an unset rate stays
     * distinct from 0.0.
     */
    var ConvertRate: Double? = null
    var ConvertRateOperator: String? = null
    var CreatedBy: String? = null
    var CreatedDate: Date? = null
    var InventoryItemID: String? = null
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var InventoryItemUnitConvertID: String? = null
    var IsSaleUnit: Boolean = false
    var ModifiedBy: String? = null
    var ModifiedDate: Date? = null
    var SortOrder: Int = 0
    var UnitID: String? = null
}
